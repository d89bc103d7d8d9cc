package com.alibaba.sdk.android.httpdns;

/** Stand-in for the Alibaba HttpDNS SDK: true skips HttpDNS for that host. */
public interface DegradationFilter {
    boolean shouldDegradeHttpDNS(String hostName);
}
