/*
 * Builds the parameters for a paged order-history query by adding the encrypted page number and
 * find type to the inherited login parameters.
 */
package com.mirolio.ncmerchant.http;

import java.util.Map;

public class OrderHistoryDTO extends PageCommonDTO {
    private String findtype;

    public String getFindtype() {
        return findtype;
    }

    public void setFindtype(String findtype) {
        this.findtype = findtype;
    }

    public Map<String, String> toPayHistoryPara(){
        Map<String, String> pa = this.toNewLoginPara();
        // The page is made a string first, so page 3 is encrypted as "3".
        pa.put("page", DesUtil.encrypt(""+this.getPage()));
        pa.put("findtype", DesUtil.encrypt(this.findtype));
        return pa;
    }
}
