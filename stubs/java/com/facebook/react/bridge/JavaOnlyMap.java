/*
 * Stores only strings and ints; React Native's version takes every bridge type.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

/** Stand-in for React Native: the WritableMap kept in Java (what Arguments.createMap gives). */
public class JavaOnlyMap implements WritableMap {
    private final HashMap<String, Object> mMap = new HashMap<String, Object>();

    public String getString(String name) {
        return (String) mMap.get(name);
    }

    public int getInt(String name) {
        return (Integer) mMap.get(name);
    }

    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    public void putInt(String key, int value) {
        mMap.put(key, value);
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
