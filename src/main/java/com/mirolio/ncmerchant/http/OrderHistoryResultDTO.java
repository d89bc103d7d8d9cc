/*
 * Parses an order-history reply from the server. initProperties reads the common reply fields
 * first, and only when the request succeeded is resultMsg parsed again into the money totals, the
 * paging numbers and a list of PayDetailDTO records, kept as DataInfo. On failure every field here
 * stays null or 0.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryResultDTO extends ReqResultDTO {

    private String alipayMoney;
    private String wxpayMoney;
    private String totalMoney;
    private int pageCount;
    private int pageSize;
    private List<DataInfo> payDetailDTOs;

    /**
     * Throws JSONException if the reply text is not JSON or lacks the common fields, or, on
     * success, if it lacks pagecount, pagesize or list.
     */
    public OrderHistoryResultDTO(String resultFromServer) throws JSONException {
        JSONObject jsonObject = new JSONObject(resultFromServer);
        initProperties(jsonObject);
        if (this.isResultTrue()) {
            // resultMsg is read as a string and parsed a second time to get the payload object.
            JSONObject subObj = new JSONObject(jsonObject.getString("resultMsg"));
            // The three money totals are optional, stay null when absent, and are kept as the
            // server's text.
            if (subObj.has("alipaymoney")) {
                this.alipayMoney = subObj.getString("alipaymoney");
            }
            if (subObj.has("wxpaymoney")) {
                this.wxpayMoney = subObj.getString("wxpaymoney");
            }
            if (subObj.has("totalmoney")) {
                this.totalMoney = subObj.getString("totalmoney");
            }
            this.pageCount = subObj.getInt("pagecount");
            this.pageSize = subObj.getInt("pagesize");
            JSONArray subJsonArray = subObj.getJSONArray("list");
            if (subJsonArray != null) {
                // Each entry becomes a PayDetailDTO, and an empty list gives an empty, non-null
                // payDetailDTOs.
                payDetailDTOs = new ArrayList<DataInfo>();
                for (int i = 0; i < subJsonArray.length(); i++) {
                    DataInfo detailDTO = new PayDetailDTO(subJsonArray.getJSONObject(i));
                    payDetailDTOs.add(detailDTO);
                }
            }
        }
    }

    public String getAlipayMoney() {
        return alipayMoney;
    }

    public void setAlipayMoney(String alipayMoney) {
        this.alipayMoney = alipayMoney;
    }

    public String getWxpayMoney() {
        return wxpayMoney;
    }

    public void setWxpayMoney(String wxpayMoney) {
        this.wxpayMoney = wxpayMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public List<DataInfo> getPayDetailDTOs() {
        return payDetailDTOs;
    }

    public void setPayDetailDTOs(List<DataInfo> payDetailDTOs) {
        this.payDetailDTOs = payDetailDTOs;
    }
}
