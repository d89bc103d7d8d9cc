/*
 * Sets up the cashier screen: a top bar whose left button closes the activity, an amount field and
 * a keypad. Clicks and long clicks on each keypad button, plus key events on the amount field, all
 * go to one EventListener, which forwards them to a Logic instance. Logic is built with the
 * activity, the amount field and an intent carrying a fixed action. The field's editable factory
 * also holds that Logic.
 */
package com.welnerel.cashier;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageButton;

import com.welnerel.commonlibrary.R;
import com.welnerel.commonlibrary.views.TopBar;

public class CashierActivity extends Activity {
    private Logic mLogic;
    private TopBar topBar;
    private PayEditText moneyAmount;
    private Intent destinationIntent;

    EventListener mListener = new EventListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cashier_main);
        // Created before setupViews, because Logic receives this intent there.
        destinationIntent = new Intent();
        destinationIntent.setAction("com.lamicos.launcher.union_pay");
        setupViews();
    }

    private void setupViews() {
        topBar = (TopBar) findViewById(R.id.main_topbar);
        topBar.setBackgroundResource(R.color.lamic_collect_bg_bar_color);
        ImageButton leftBtn = topBar.getLeftButton();
        leftBtn.setBackgroundResource(R.drawable.icon_return_common);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitle(R.string.cashier);
        moneyAmount = (PayEditText) findViewById(R.id.money_amount);
        // The field is looked up first because Logic needs it at construction.
        mLogic = new Logic(this, moneyAmount, destinationIntent);

        // The handler must be attached before any button can be tapped, since EventListener calls
        // it without a null check.
        mListener.setHandler(mLogic);
        // Every id must exist in cashier_main; a missing one makes findViewById return null and
        // the listener call throw.
        for (int id : new int[] {R.id.digit0, R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5,
                R.id.digit6, R.id.digit7, R.id.digit8, R.id.digit9, R.id.dot, R.id.del, R.id.clear, R.id.cashier}) {
            findViewById(id).setOnClickListener(mListener);
            findViewById(id).setOnLongClickListener(mListener);
        }
        moneyAmount.setOnKeyListener(mListener);

        // Editables the field creates from now on come from this factory, which is given the same
        // Logic.
        Editable.Factory factory = new CalculatorEditable.Factory(mLogic);
        moneyAmount.setEditableFactory(factory);
    }
}
