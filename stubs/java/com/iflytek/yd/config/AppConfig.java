package com.iflytek.yd.config;

import android.content.Context;

/** Stand-in for the iFlytek engine's app configuration (channel, screen size): nothing to set up. */
public class AppConfig {
    public AppConfig(Context context) {
    }

    public void init(Context context) {
    }

    public void setChannel(String channel) {
    }

    public void setResolution(String resolution) {
    }
}
