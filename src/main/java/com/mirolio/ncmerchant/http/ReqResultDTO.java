/*
 * Parses the common envelope of a server reply and serves as the base for the other result DTOs.
 * Subclass constructors parse the text into a JSONObject themselves and then call initProperties.
 * That method needs isResultTrue and resultMsg and fills the other fields only when their keys
 * exist, so absent keys leave isend false, type 0 and the strings null.
 */
package com.mirolio.ncmerchant.http;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqResultDTO {
    //请求是否成功
    private boolean isResultTrue;
    private boolean isend;
    private String resultMsg;
    private String data;
    private int type;
    private String codeUrl;
    // logo url
    private String iconUrl;

    /**
     * Leaves all fields at their defaults so a result can be filled through the setters.
     */
    public ReqResultDTO() {
        super();
    }

    public ReqResultDTO(String resultFromServer) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultFromServer);
        initProperties(jsonObject);
    }

    /**
     * Throws JSONException when isResultTrue or resultMsg is missing. It is protected so a
     * subclass can run it on a JSONObject that it then reads further.
     */
    protected void initProperties(JSONObject jsonObject) throws JSONException {
        this.isResultTrue = jsonObject.getBoolean("isResultTrue");
        if (jsonObject.has("isend")) {
            this.isend = jsonObject.getBoolean("isend");
        }
        // resultMsg may be plain text or nested JSON: OrderHistoryResultDTO parses it again, and
        // OrderResultDTO uses it as the order id.
        this.resultMsg = jsonObject.getString("resultMsg");
        if (jsonObject.has("iconUrl")) {
            this.iconUrl = jsonObject.getString("iconUrl");
        }
        if (jsonObject.has("data")) {
            this.data = jsonObject.getString("data");
        }
        if (jsonObject.has("type")) {
            this.type = jsonObject.getInt("type");
        }
        if (jsonObject.has("code_url")) {
            this.codeUrl = jsonObject.getString("code_url");
        }
    }

    /**
     * Shows only isResultTrue, isend and resultMsg.
     */
    @Override
    public String toString() {
        return "isResultTrue=" + isResultTrue + " isend=" + isend
                + " resultMsg=" + resultMsg;
    }

    public boolean isResultTrue() {
        return isResultTrue;
    }

    public void setResultTrue(boolean isResultTrue) {
        this.isResultTrue = isResultTrue;
    }

    public boolean isIsend() {
        return isend;
    }

    public void setIsend(boolean isend) {
        this.isend = isend;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }
}
