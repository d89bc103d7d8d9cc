package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native (a JS host without JS): creates every package's native modules and
 * lets a caller invoke a module's @ReactMethod by name, as JS would.
 */
public class ReactInstanceManager {
    private final ReactApplicationContext mContext;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<String, NativeModule>();

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(mContext)) {
                mModules.put(module.getName(), module);
            }
        }
    }

    public ReactApplicationContext getCurrentReactContext() {
        return mContext;
    }

    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** Calls the @ReactMethod {@code method} of module {@code module} with {@code args}. */
    public void invoke(String module, String method, Object... args) throws Exception {
        NativeModule target = mModules.get(module);
        if (target == null) {
            throw new IllegalArgumentException("no native module " + module);
        }
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)
                    && m.getParameterTypes().length == args.length) {
                m.invoke(target, args);
                return;
            }
        }
        throw new IllegalArgumentException("no @ReactMethod " + module + "." + method);
    }
}
