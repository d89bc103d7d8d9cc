/*
 * Holds a single integer type field and has no behaviour.
 */
package com.welnerel.commonlibrary.views;

public class TabFrameInfo {
    public int type;
}
