/*
 * Contract that gives a page count and an icon resource for each index.
 */
package com.welnerel.commonlibrary.views;

public interface IconPagerAdapter {
    int getIconResId(int index);

    int getCount();
}
