/*
 * Chooses an echo-canceller implementation by version string; only "aec_1.0" is known, and any
 * other value, including null, returns null.
 */
package com.iflytek.yd.aec;

import com.iflytek.yd.log.LogUtil;

public class AecFactory {

    public static AecAccessor create(String version) {
        LogUtil.debug("AecFactory", "createAec : " + version);
        AecAccessor aecAccessor = null;
        if("aec_1.0".equals(version)) {
            aecAccessor = new Aec1p0Accessor();
        }
        return aecAccessor;
    }
    
}
