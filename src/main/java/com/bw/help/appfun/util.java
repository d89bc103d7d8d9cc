/*
 * Names the native library that each wrapper in this package loads when constructed.
 */
package com.bw.help.appfun;

class util {
    public static final String SoVersion = "S1009";
}
