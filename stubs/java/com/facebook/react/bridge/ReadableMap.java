package com.facebook.react.bridge;

/** Stand-in for React Native: a map handed between Java and JS. */
public interface ReadableMap {
    String getString(String name);

    int getInt(String name);
}
