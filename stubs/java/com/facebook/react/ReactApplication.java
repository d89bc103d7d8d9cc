package com.facebook.react;

/** Stand-in for React Native: an Application that owns the RN host. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
