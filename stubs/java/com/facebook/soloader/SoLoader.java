package com.facebook.soloader;

import android.content.Context;

/** Stand-in for SoLoader (React Native's native library loader): there is nothing to load. */
public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
