/*
 * Bed occupant kinds (male, female or none), each paired with the drawable id that getDrawableId
 * returns.
 */
package com.welnerel.commonlibrary.hotelviews;

import com.welnerel.commonlibrary.R;

//床位人物：男、女、空床
public enum Sex {
    MALE(R.drawable.male),
    FEMALE(R.drawable.female),
    EMPTY(R.drawable.empty);

    private final int drawableId;

    Sex(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
