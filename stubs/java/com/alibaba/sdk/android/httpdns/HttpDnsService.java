package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Stand-in for the Alibaba HttpDNS SDK: names resolve through the JVM resolver (InetAddress), so
 * the hosts file given to the JVM applies. A name that fails to resolve, or that the degradation
 * filter excludes, gives null.
 */
public class HttpDnsService {
    private DegradationFilter filter;

    public void setDegradationFilter(DegradationFilter filter) {
        this.filter = filter;
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
    }

    public String getIpByHostAsync(String host) {
        if (filter != null && filter.shouldDegradeHttpDNS(host)) {
            return null;
        }
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
