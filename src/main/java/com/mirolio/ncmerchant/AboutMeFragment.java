/*
 * Builds the merchant's "me" tab: onCreateView inflates the layout, styles the top bar and wires
 * rows that dial the service number or open the feedback, about, account manager and shop QR code
 * screens. onResume refreshes the header row from the application's current user. The QR row
 * starts a chain of steps: loadingShow, then an encrypted uid and token posted to the QR query
 * endpoint, then a background download of the returned image location. A final main-thread hop
 * dismisses the shared loading dialog and opens ShopQrCodeOpActivity with the bytes.
 */
package com.mirolio.ncmerchant;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.launcher2.LauncherApplication;
import com.common.LauncherHelper;
import com.mirolio.ncmerchant.http.DesUtil;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.http.hlhttp.ApiCallback;
import com.mirolio.ncmerchant.http.hlhttp.ApiHttp;
import com.mirolio.ncmerchant.http.hlhttp.ApiRequest;
import com.mirolio.ncmerchant.utils.HLImageUtil;
import com.mirolio.ncmerchant.utils.MainHandler;
import com.mirolio.ncmerchant.views.SettingItemView;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.http.CHttpAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AboutMeFragment extends Fragment{

    private SettingItemView about_me;
    CHttpAsyncTask httpAsyncTask;

    /**
     * One loading dialog, built lazily by loadingShow and reused for every QR request; the
     * success, failure and error paths each dismiss it.
     */
    private AlertDialog progressDottomDialog;

    public static AboutMeFragment newInstance(){
        return new AboutMeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(View contentView){
        LauncherApplication.getDefaultApplication().getUserInfo();

        about_me = (SettingItemView) contentView.findViewById(R.id.about_me);

        View item_service = contentView.findViewById(R.id.item_service);
        item_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LauncherHelper.callNumber(getActivity(),getString(R.string.service_phone));
            }
        });

        View item_feedback = contentView.findViewById(R.id.item_feedback);
        item_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), FeedbackAcvitiy.class);
                startActivity(intent);
            }
        });

        View item_about_lamic = contentView.findViewById(R.id.item_about_lamic);
        item_about_lamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), AboutMeAcvitiy.class);
                startActivity(intent);
            }
        });

        View item_setting = contentView.findViewById(R.id.item_account_manager);
        item_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AccountManagerActivity.class);
                startActivity(intent);
            }
        });


        View itemDownload = contentView.findViewById(R.id.item_download);
        itemDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopQrcodeAcReq();
            }
        });
    }

    public void shopQrcodeAcReq() {

        loadingShow();
        final UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String timestamp = dateFormat.format(new Date());

        // The uid is joined with the literal <reqtime> and the 14-digit yyyyMMddHHmmss timestamp
        // before encryption, so uid u1 is encrypted as u1<reqtime> followed by those digits and
        // the result changes every second; the token is encrypted on its own.
        String desUid = DesUtil.encrypt(userDTO.getUid() + "<reqtime>" + timestamp);
        String desToken = DesUtil.encrypt(userDTO.getToken());

        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("uid", desUid);
        reqMap.put("token", desToken);

        // Parameters are stored on the shared ApiHttp singleton and must be set before postToList,
        // which sends them.
        ApiHttp.getInstance().setParamsWithMap(reqMap);
        ApiHttp.getInstance().postToList(HttpUtils.TIANFU_QUERY_QRCODE, null, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData, ApiRequest.RequestFlag flag) {

                // The response is a JSON string whose isResultTrue flag picks the branch; on
                // success resultMsg holds the image location to download, on failure it holds the
                // message to show.
                JSONObject jsonObject = JSONObject.parseObject( (String) resultData);
                boolean isResultTrue = jsonObject.getBoolean("isResultTrue");
                if (isResultTrue) {
                    final String resultMsg = jsonObject.getString("resultMsg");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 子线程下载二维码图片，再回到主线程展示
                            final byte[] data = HLImageUtil.getImageData(resultMsg);
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog is dismissed even if the fragment has detached
                                    // during the download; only opening the QR screen waits on
                                    // getActivity(), which is null once detached and would leave
                                    // the Intent without a context.
                                    progressDottomDialog.dismiss();
                                    if (getActivity() != null) {
                                        showShopQrVc(data);
                                    }
                                }
                            });
                        }
                    }).start();
                } else {
                    progressDottomDialog.dismiss();
                    String resultMsg = jsonObject.getString("resultMsg");
                    // The application context is used for the toast so it can still show if the
                    // fragment is no longer attached.
                    Toast.makeText(LauncherApplication.getDefaultApplication(), resultMsg, Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onError(String errors, ApiRequest.RequestFlag flag) {
                progressDottomDialog.dismiss();
                Toast.makeText(LauncherApplication.getDefaultApplication(), errors, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The downloaded bytes travel under the "imageData" extra key, so the receiving screen must
     * read them by that exact name.
     */
    public void showShopQrVc(byte[] data) {
        Intent intent = new Intent(getActivity(), ShopQrCodeOpActivity.class);
        intent.putExtra("imageData", data);
        startActivity(intent);
    }

    /**
     * Fills the header row with the uid as summary and the merchant name as title, and loads the
     * user's header image into the row's left icon.
     */
    public void initMeInfo(UserDTO userDTO) {
        about_me.setSummary(userDTO.getUid());
        about_me.setTitle(userDTO.getMerchant());
        ImageView imageView = about_me.getLeftIcon();
        LauncherHelper.loadHeaderBitmap(userDTO,imageView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // User info is re-read on every resume so the header reflects the application's current
        // user; a null user leaves the row unchanged.
        UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
        if (userDTO != null) {
            initMeInfo(userDTO);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_about_me, container, false);

        // This fragment does not inherit AbstractTaskActivity.initTopBar, so it applies the same
        // green background here but sets no back button.
        TopBar topBar = (TopBar)v.findViewById(R.id.topBar);
        topBar.setBackgroundResource(R.drawable.green_top_bar_bg);
        topBar.setTitle(R.string.main_tab_list_4);
        initViews(v);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the callback before cancelling keeps a late result from reaching views that no
        // longer exist.
        if (httpAsyncTask != null){
            httpAsyncTask.setHttpCallback(null);
            httpAsyncTask.cancel(true);
        }
    }


    private void loadingShow(){
        // The dialog is created once with the activity current at first use and simply shown again
        // on later requests.
        if (progressDottomDialog == null){
            progressDottomDialog = new HuzAlertDialog.Builder(getActivity())
                    .setMessage(R.string.tip_loading)
                    .create();
            progressDottomDialog.show();
        }else{
            progressDottomDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the destroyed
        // fragment's window.
        if (progressDottomDialog != null){
            progressDottomDialog.dismiss();
        }
    }
}
