package com.facebook.react.uimanager;

/** Stand-in for React Native: makes native views for a JS component name. */
public abstract class ViewManager {
    public abstract String getName();
}
