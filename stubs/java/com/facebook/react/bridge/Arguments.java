package com.facebook.react.bridge;

/** Stand-in for React Native: makes maps to hand to JS. */
public class Arguments {
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
