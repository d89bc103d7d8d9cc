/*
 * A LinearLayout subclass that adds no behavior; its two constructors only forward to the
 * superclass so layout XML can inflate it.
 */
package com.mirolio.ncmerchant.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CollectBarView extends LinearLayout {


    public CollectBarView(Context context, AttributeSet attr){
        super(context, attr);
    }

    public CollectBarView(Context context, AttributeSet attr, int defStyle){
        super(context, attr, defStyle);
    }
}
