/*
 * Adds a page cursor and a page count to the UserDTO login parameters. Both request builders start
 * from toNewLoginPara and add a "page" key, one encrypted and one plain.
 */
package com.mirolio.ncmerchant.http;

import java.util.Map;

/**
 * 分页请求的公共参数：登录参数加页码，页码从0开始，请求前先 nextPage
 */
public class PageCommonDTO extends UserDTO {
    private int page;
    private int pageCount;

    public void nextPage() {
        // No upper bound is applied here; nothing in this class compares page with pageCount.
        page++;
    }

    /** 登录参数加加密的页码 */
    public Map<String, String> toPageCommonPara() {
        Map<String, String> map = toNewLoginPara();
        map.put("page", DesUtil.encrypt("" + page));
        return map;
    }

    /** 登录参数加明文页码 */
    public Map<String, String> toPageCommonPara1() {
        Map<String, String> map = toNewLoginPara();
        map.put("page", "" + page);
        return map;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
