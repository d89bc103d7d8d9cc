/*
 * Holds the logged-in merchant's session: credentials, token, profile and the supported payment
 * types. initUserInfo fills the profile and token from the login reply, and the to*Para methods
 * then build the parameter maps for later requests. Most values go through DesUtil.encrypt. Before
 * that, uid, pwd and the refund password get "<reqtime>" plus the current yyyyMMddHHmmss time
 * appended, which ties each map to the second it was built. toSignHeartyPara differs, sending
 * plain values together with device data.
 */
package com.mirolio.ncmerchant.http;

import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.android.launcher2.LauncherApplication;
import com.common.LauncherHelper;
import com.common.StringUtils;
import com.facebook.react.bridge.WritableMap;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 */
public class UserDTO {

    //登陆用户名，设备号
    private String uid;
    //登陆密码
    private String pwd;
    //商户名称
    private String merchant;
    //头像下载地址
    private String iconUrl;
    //登录成功后的唯一标示
    private String token;
    private Bitmap headerIcon;
    //支持的支付方式列表
    private List<PayTypeSupport> payTypeList;
    // 商户角色
    private int role;
    /**
     * 用于商家唯一标识
     */
    private String infoId;

    /**
     * 终端号
     */
    private String terminalNo;

    private String signKey;

    /**
     * uid and pwd start as empty strings, so a map built before they are set carries "<reqtime>"
     * and the time rather than "null".
     */
    public UserDTO() {
        this.uid = "";
        this.pwd = "";
    }

    /**
     * token, merchantname and payTypeList are required and throw JSONException when missing. logo
     * and role are optional and keep their old values when absent. uid and pwd are not touched.
     */
    public void initUserInfo(String resultFromServer) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultFromServer);
        if (jsonObject.has("logo")) {
            this.iconUrl = jsonObject.getString("logo");
        }
        if (jsonObject.has("role")) {
            this.role = jsonObject.getInt("role");
        }
        this.token = jsonObject.getString("token");
        this.merchant = jsonObject.getString("merchantname");
        // fastjson parses the payTypeList value, read as a string, into PayTypeSupport objects.
        payTypeList = JSON.parseArray(jsonObject.getString("payTypeList"), PayTypeSupport.class);
    }

    @Override
    public String toString() {
        return "[" + "merchant=" + merchant + " iconUrl=" + iconUrl
                + " token=" + token + "\n" + "payTypeList=" + payTypeList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    /**
     * A uid of 1001 becomes 1001<reqtime> followed by 14 digits before encryption. uid and pwd
     * share one timestamp, and loginPro is always the encrypted "1".
     */
    public Map<String, String> toLoginPara() {
        Map<String, String> hMap = new HashMap<String, String>();
        // Each call creates its own SimpleDateFormat, so calls on different threads share no
        // formatter.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateTime = df.format(new Date());
        hMap.put("uid", DesUtil.encrypt(this.uid + "<reqtime>" + curDateTime));
        hMap.put("pwd", DesUtil.encrypt(this.pwd + "<reqtime>" + curDateTime));
        hMap.put("loginPro", DesUtil.encrypt("1"));
        return hMap;
    }

    /**
     * Only oldpwd carries the timestamp, and newpwd is encrypted as given. The pwd field is not
     * changed here.
     */
    public Map<String, String> toModifyPara(String newPass) {
        Map<String, String> hMap = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateTime = df.format(new Date());
        hMap.put("uid", DesUtil.encrypt(this.uid + "<reqtime>" + curDateTime));
        hMap.put("oldpwd", DesUtil.encrypt(this.pwd + "<reqtime>" + curDateTime));
        hMap.put("newpwd", DesUtil.encrypt(newPass));
        return hMap;
    }

    public Map<String, String> toNewLoginPara() {
        Map<String, String> hMap = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateTime = df.format(new Date());
        hMap.put("uid", DesUtil.encrypt(this.uid + "<reqtime>" + curDateTime));
        // The token is encrypted without a timestamp, so only uid differs from one call to the
        // next.
        hMap.put("token", DesUtil.encrypt(this.token));
        return hMap;
    }

    public Map<String, String> toRefundCheckPara(String refundPass) {
        Map<String, String> hMap = new HashMap<String, String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String curDateTime = df.format(new Date());
        hMap.put("uid", DesUtil.encrypt(this.uid + "<reqtime>" + curDateTime));
        hMap.put("token", DesUtil.encrypt(this.token));
        hMap.put("refundpwd", DesUtil.encrypt(refundPass + "<reqtime>" + curDateTime));
        return hMap;
    }

    /**
     * Returns a new empty map on each call, which toSignHeartyPara then fills.
     */
    public Map<String, String> toSignLoginPara() {
        Map<String, String> hMap = new HashMap<String, String>();
        return hMap;
    }

    public Map<String, String> toSignHeartyPara() {
        Map<String, String> hMap = toSignLoginPara();
        // uid goes out twice, as configCode and as device_no, and none of these values are
        // encrypted.
        hMap.put("configCode", this.uid);
        hMap.put("terminal_no", this.terminalNo);
        hMap.put("device_no", this.uid);
        hMap.put("device_mac", LauncherHelper.getMac());
        hMap.put("sn_code", LauncherHelper.getIMEI());
        hMap.put("version", LauncherHelper.getVersionName(LauncherApplication.getDefaultApplication().getPackageName()));
        hMap.put("channel", "4");
        // addCommonNetParas adds to hMap in place. geo is put afterwards, so any geo entry it set
        // is replaced by null, which HashMap allows.
        LauncherHelper.addCommonNetParas(hMap);
        hMap.put("geo", null);
        return hMap;
    }

    /**
     * Joins key=value pairs with |, each value encrypted on its own and without a timestamp.
     */
    public String toUserInfo() {
        String urlParam = "uid=" + DesUtil.encrypt(this.uid) + "|pwd=" + DesUtil.encrypt(this.pwd) + "|token=" + DesUtil.encrypt(this.token);
        return urlParam;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<PayTypeSupport> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PayTypeSupport> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public Bitmap getHeaderIcon() {
        return headerIcon;
    }

    public void setHeaderIcon(Bitmap headerIcon) {
        this.headerIcon = headerIcon;
    }

    /**
     * 判断用户是否支持某种支付类型：微信, 支付宝
     * @param paytype
     * @return
     */
    public boolean isSupportPayType(String paytype) {
        // Returns isSupportCode of the first entry whose paytype equals the argument, and false
        // when the list has no entries or nothing matches. With entries wxpay (false) and alipay
        // (true), "alipay" gives true, while "wxpay" gives false even though it is listed.
        boolean supportRusult = false;
        if (StringUtils.hasChildren(payTypeList)) {
            for (PayTypeSupport payType : payTypeList) {
                if (payType.getPaytype().equals(paytype)) {
                    supportRusult = payType.getIsSupportCode();
                    break;
                }
            }
        }
        return supportRusult;
    }

    /**
     * Fills a React Native map with isResultTrue as the int 1 and resultMsg as JSON text. That
     * text holds the timestamped, encrypted uid and pwd, the plain uid as tel, and shopName. If
     * building the JSON fails, the error is only logged, and userInfo keeps isResultTrue without
     * resultMsg.
     */
    public void toNativeUserInfo(WritableMap userInfo) {
        try {
            userInfo.putInt("isResultTrue", 1);
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
            String curDateTime = df.format(new Date());
            JSONObject subObj = new JSONObject();
            subObj.put("uid", DesUtil.encrypt(this.uid + "<reqtime>" + curDateTime));
            subObj.put("pwd", DesUtil.encrypt(this.pwd + "<reqtime>" + curDateTime));
            subObj.put("tel", this.uid);
            subObj.put("shopName", this.merchant);
            userInfo.putString("resultMsg", subObj.toString());
        } catch (JSONException ex) {
            Log.e("LamicTag", "toNativeUserInfo ex = ", ex);
        }
    }

    /**
     * No setter exists; role is set only by initUserInfo and is 0 until then.
     */
    public int getRole() {
        return role;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoId() {
        return infoId;
    }

    public String getSignKey() {
        return signKey;
    }

    public void setSignKey(String signKey) {
        this.signKey = signKey;
    }
}
