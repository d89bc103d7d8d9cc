package com.facebook.react.bridge;

/** Stand-in for React Native: a native module JS reaches by its name. */
public interface NativeModule {
    String getName();
}
