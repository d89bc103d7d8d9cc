/*
 * Parses the reply to an order request, reading the common reply fields and then the order id, the
 * payment code URL and payId.
 */
package com.mirolio.ncmerchant.http;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultDTO extends ReqResultDTO {
    private String orderId;
    private String codeUrl;
    private String payId;

    /**
     * Leaves every field null so a result can be filled through the setters.
     */
    public OrderResultDTO() {
        super();
    }

    public OrderResultDTO(String resultFromServer) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultFromServer);
        initProperties(jsonObject);
        if (jsonObject.has("code_url")) {
            this.codeUrl = jsonObject.getString("code_url");
        }
        // initProperties has already required resultMsg, so orderId is always set to that text.
        if (jsonObject.has("resultMsg")) {
            this.orderId = jsonObject.getString("resultMsg");
        }
        if (jsonObject.has("payId")) {
            this.payId = jsonObject.getString("payId");
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\nOrderResultDTO codeUrl=" + codeUrl
                + " orderId=" + orderId + " payId=" + payId;
    }

    /**
     * These accessors use this class's own codeUrl field. Both classes read code_url at
     * construction, but setCodeUrl here leaves the parent's copy unchanged.
     */
    @Override
    public String getCodeUrl() {
        return codeUrl;
    }

    @Override
    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayId() {
        return payId;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }
}
