/*
 * Hosts the cashier keypad as its own screen. It inflates the keypad layout and styles the top bar
 * with a back button that closes the activity. One Logic instance is wired to both the shared key
 * listener and the amount field's editable factory.
 */
package com.mirolio.ncmerchant.cashier;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import com.mirolio.ncmerchant.R;
import com.welnerel.commonlibrary.views.TopBar;

public class CashierActivity extends Activity {
    /**
     * Created with the activity, before setContentView inflates the keys, because the key views
     * read this field from their context in their constructors.
     */
    EventListener mListener = new EventListener();
    private Logic mLogic;
    private TopBar topBar;
    private PayEditText moneyAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keypad_cashier);
        setupViews();
    }

    private void setupViews(){
        topBar = (TopBar) findViewById(R.id.top_bar);
        topBar.setBackgroundResource(R.color.lamic_topbar_bg_color);
        topBar.getLeftButton().setBackgroundResource(R.color.transparent);
        topBar.setLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBar.setTitle(R.string.cashier);
        topBar.setShowRightBtn(false);
        moneyAmount = (PayEditText)findViewById(R.id.money_amount);
        mLogic = new Logic(this, moneyAmount);
        mListener.setHandler(mLogic);

        Editable.Factory factory = new CalculatorEditable.Factory(mLogic);
        moneyAmount.setEditableFactory(factory);
    }

}
