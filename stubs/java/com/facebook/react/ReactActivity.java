package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for React Native: the screen that would run the JS component getMainComponentName()
 * names. It starts the host (creating the native modules), makes itself the context's current
 * activity and shows the component's name, as there is no JS to run.
 */
public abstract class ReactActivity extends Activity {

    protected String getMainComponentName() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) getApplication()).getReactNativeHost();
    }

    protected ReactInstanceManager getReactInstanceManager() {
        return getReactNativeHost().getReactInstanceManager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager().getCurrentReactContext().setCurrentActivity(this);
        TextView view = new TextView(this);
        view.setText(getMainComponentName());
        setContentView(view);
    }

    @Override
    protected void onDestroy() {
        getReactInstanceManager().getCurrentReactContext().setCurrentActivity(null);
        super.onDestroy();
    }
}
