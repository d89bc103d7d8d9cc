package com.alibaba.sdk.android.httpdns;

import android.content.Context;

/** Stand-in for the Alibaba HttpDNS SDK: hands out the one resolver service. */
public class HttpDns {
    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}
