/*
 * Implements NativeModule directly, unlike React Native's, which extends BaseJavaModule.
 */
package com.facebook.react.bridge;

import android.app.Activity;

/** Stand-in for React Native: a native module holding its ReactApplicationContext. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return mReactApplicationContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }
}
