/*
 * Shows the records tab: four tiles that each open a screen and send a Baidu StatService event,
 * under a titled top bar.
 */
package com.mirolio.ncmerchant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.mirolio.ncmerchant.account.ClosingAccountActivity;
import com.mirolio.ncmerchant.card.CardListActivity;
import com.welnerel.commonlibrary.views.TopBar;

public class MainRecordersFragment extends Fragment {
    /**
     * Factory that returns a fragment with no arguments; the fragment reads no arguments.
     */
    public static MainRecordersFragment newInstance() {
        return new MainRecordersFragment();
    }
    
    
    public MainRecordersFragment() {
        // Required empty public constructor
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Starts the given activity through the host activity, so it works only while the fragment is
     * attached; getActivity returns null otherwise.
     */
    private void startLamicActivity(Class<?> targetClass) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetClass);
        getActivity().startActivity(intent);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main_recorders, container, false);
        // Every tile follows the same pattern: open its screen, then record an event with its id,
        // label and a count of 1.
        View feature_message = v.findViewById(R.id.feature_message);
        feature_message.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startLamicActivity(MessageListActivity.class);
                StatService.onEvent(getActivity(), "msgCheckId", "msgCheckLable", 1);
            }
        });
        // Opens the account-closing screen.
        View feature_jiesuan = v.findViewById(R.id.feature_jiesuan);
        feature_jiesuan.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startLamicActivity(ClosingAccountActivity.class);
                StatService.onEvent(getActivity(), "tieOffId", "tieOffLable", 1);
            }
        });
        // Opens the payment history.
        View feature_deal = v.findViewById(R.id.feature_deal);
        feature_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLamicActivity(PayHistoryActivity.class);
                StatService.onEvent(getActivity(), "payHistoryId", "payHistoryLabel", 1);
            }
        });
        // Opens the card list.
        View feature_hexiao = v.findViewById(R.id.feature_hexiao);
        feature_hexiao.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startLamicActivity(CardListActivity.class);
                StatService.onEvent(getActivity(), "cardCheckId", "cardCheckLabel", 1);
            }
        });
        
        // The top bar gets the regular top-bar background and the records title.
        TopBar topBar = (TopBar) v.findViewById(R.id.topbar);
        topBar.setBackgroundResource(R.color.bg_topbar);
        topBar.setTitle(R.string.main_shouxin_stv_text);
        return v;
    }
}
