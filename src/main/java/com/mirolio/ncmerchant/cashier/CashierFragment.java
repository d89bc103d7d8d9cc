/*
 * Shows the same cashier keypad inside a LamicPhoneActivity, with an add-bill button in place of a
 * back button. onCreateView inflates the layout and creates a Logic bound to the amount field. It
 * installs that Logic as the handler of the activity's shared EventListener and sets the
 * calculator editable factory. Key presses then reach that Logic through the listener.
 */
package com.mirolio.ncmerchant.cashier;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mirolio.ncmerchant.R;
import com.mirolio.ncmerchant.BillRecordActivity;
import com.mirolio.ncmerchant.LamicPhoneActivity;
import com.welnerel.commonlibrary.views.TopBar;
import com.common.StringUtils;

public class CashierFragment extends Fragment {

    PayEditText moneyAmount;

    public static CashierFragment newInstance() {
        return new CashierFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(
                R.layout.keypad_cashier, container, false);
        TopBar topBar = (TopBar)v.findViewById(R.id.top_bar);
        topBar.setBackgroundResource(R.color.lamic_topbar_bg_color);
        topBar.setTitle(R.string.app_cashier_title);
        topBar.setRightBtnText(R.string.add_bill);
        topBar.setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = moneyAmount.getText().toString();
                // A lone dot is read as zero, an empty string becomes 0 and negative values are
                // clamped to 0, so "" or "." both send amount 0.0 to the bill screen.
                if(money.equals("."))
                    money = "0.0";
                float totalAmount = StringUtils.hasText(money) ? Float.parseFloat(money) : 0.0f;
                totalAmount = totalAmount < 0 ? 0 : totalAmount;

                Intent intent = new Intent(getActivity(), BillRecordActivity.class);
                intent.putExtra("amount", totalAmount);
                getActivity().startActivity(intent);
            }
        });

        moneyAmount = (PayEditText) v.findViewById(R.id.money_amount);
        Logic logic = new Logic(getActivity(), moneyAmount);
        // The cast requires the host to be a LamicPhoneActivity; the keypad keys inflated above
        // already hold its listener, so setting the handler here routes their clicks to this
        // Logic.
        LamicPhoneActivity activity = (LamicPhoneActivity)getActivity();
        activity.mListener.setHandler(logic);

        Editable.Factory factory = new CalculatorEditable.Factory(logic);
        moneyAmount.setEditableFactory(factory);

        return v;

    }



}
