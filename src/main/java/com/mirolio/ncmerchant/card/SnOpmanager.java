/*
 * Reads and changes the cloud speaker setting of this terminal on the business server, reporting
 * each outcome through SnOpCallBack, and extracts a device sn from scanned text. Both requests
 * take the terminal number from the logged-in user, load their parameters into the shared ApiHttp
 * instance and then post, so the parameters must be set right before each post.
 */
package com.mirolio.ncmerchant.card;

import com.alibaba.fastjson.JSONObject;
import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.http.UserDTO;
import com.mirolio.ncmerchant.http.hlhttp.ApiCallback;
import com.mirolio.ncmerchant.http.hlhttp.ApiHttp;
import com.mirolio.ncmerchant.http.hlhttp.ApiRequest;

import java.util.HashMap;
import java.util.Map;

public class SnOpmanager {

    private static SnOpmanager instance = null;

    private SnOpmanager() {

    }

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * callers from each creating one.
     */
    public static SnOpmanager getInstance() {
        if (instance == null) { // 第一个instance
            synchronized (SnOpmanager.class) {
                if (instance == null) { // 第二个instance
                    instance = new SnOpmanager();
                }
            }
        }
        return instance;
    }

    public void reqYunBugleFlag(final SnOpCallBack snOpCallBack) {
        UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
        String terminalNo = userDTO.getTerminalNo();
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("terminalNo", terminalNo);
        ApiHttp.getInstance().setParamsWithMap(reqMap);
        ApiHttp.getInstance().postToList("https://business.merchant.example/business/device/queryPushType", null, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData, ApiRequest.RequestFlag flag) {
                // The response is expected to be JSON text with isResultTrue, and either data or
                // resultMsg.
                JSONObject jsonObject = JSONObject.parseObject((String)resultData);
                boolean isResultTrue = jsonObject.getBoolean("isResultTrue");
                if (isResultTrue) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    Integer pushTypey = data.getInteger("pushType");
                    // pushType 1 reports success with an empty message, 2 reports success with the
                    // bound sn; any other value calls no callback at all.
                    if (pushTypey == 1) {
                        snOpCallBack.SnOpResult(true, "");
                    }else if (pushTypey == 2) {
                        String sn_num = data.getString("sn");
                        snOpCallBack.SnOpResult(true, sn_num);
                    }
                } else {
                    String resultMsg = jsonObject.getString("resultMsg");
                    snOpCallBack.SnOpResult(false, resultMsg);
                }
            }

            @Override
            public void onError(String errors, ApiRequest.RequestFlag flag) {
                // Any transport failure maps to one fixed failure message; the error text received
                // is not passed on.
                snOpCallBack.SnOpResult(false, "请求异常");
            }
        });
    }

    public void changeYunBugleReq(final boolean isOpen, String sn, final SnOpCallBack snOpCallBack) {
        UserDTO userDTO = LauncherApplication.getDefaultApplication().getUserInfo();
        String terminalNo = userDTO.getTerminalNo();
        Map<String, String> reqMap = new HashMap<>();
        reqMap.put("terminalNo", terminalNo);
        reqMap.put("sn", sn);
        // Opening sends pushtype 2 and closing sends 1, the same codes reqYunBugleFlag reads back.
        reqMap.put("pushtype", isOpen ? "2" : "1");
        ApiHttp.getInstance().setParamsWithMap(reqMap);
        ApiHttp.getInstance().postToList("https://business.merchant.example/business/device/bindVoicebox", null, new ApiCallback() {
            @Override
            public void onSuccess(Object resultData, ApiRequest.RequestFlag flag) {
                JSONObject jsonObject = JSONObject.parseObject((String)resultData);
                boolean isResultTrue = jsonObject.getBoolean("isResultTrue");
                if (isResultTrue) {
                    // The success text only depends on isOpen; the response data is not read.
                    String s = isOpen? "开启云喇叭成功" : "关闭云喇叭成功";
                    snOpCallBack.SnOpResult(true, s);
                } else {
                    String resultMsg = jsonObject.getString("resultMsg");
                    snOpCallBack.SnOpResult(false, resultMsg);
                }
            }

            @Override
            public void onError(String errors, ApiRequest.RequestFlag flag) {
                String s = isOpen? "开启云喇叭失败" : "关闭云喇叭失败";
                snOpCallBack.SnOpResult(false, s);
            }
        });
    }

    /**
     * Plain substring test, so the marker may appear anywhere in the text.
     */
    public boolean isSnNum(String url) {
        return url.contains("?sn=");
    }

    public String getSnNumByUrlCode(String url) {
        // The marker is escaped for the regex split. Example: "scan?sn=ABC" gives ["scan", "ABC"]
        // and returns "ABC"; "scan?sn=" loses its trailing empty part, gives one element and
        // returns "", as does text with the marker twice.
        String[] sns = url.split("\\?sn=");
        return sns.length == 2 ? sns[1] : "";
    }

    //设置sn回调
    public interface SnOpCallBack {
        public void SnOpResult(boolean success, String msg);
    }
}
