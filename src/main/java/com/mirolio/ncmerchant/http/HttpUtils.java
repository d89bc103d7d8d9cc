/*
 * Sends the app's HTTP calls to the payment gateway through Apache HttpClient and turns each reply
 * into a result object or a string. The form posts and postFile first pass the URL through
 * getNewUrl, which swaps the gateway domain for an address from the HttpDNS service, and then send
 * a Host header carrying the domain. That service sits in the shared static httpdns field and only
 * initHttpDns sets it, so initHttpDns has to run before any request that goes through getNewUrl.
 * Each request builds its own client with getHttpClient and shuts that client's connection manager
 * down when done. Endpoint URLs are static strings joined from HOST when the class loads.
 */
package com.mirolio.ncmerchant.http;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.DegradationFilter;
import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.common.StringUtils;
import com.welnerel.http.CResultBlockDTO;
import com.welnerel.utils.LogMi;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class HttpUtils {

    /**
     * Both timeouts are in milliseconds. Connecting, and each socket read, may each wait up to 60
     * seconds before failing with an exception, which the request methods turn into an error code.
     */
    private static final int DEF_CONN_TIMEOUT = 60000;
    private static final int DEF_SOCKET_TIMEOUT = 60000;
    /**
     * Log tag shared by the Log and LogMi output of every method here.
     */
    private static final String TAG = "MerchantTag";
    /**
     * Null until initHttpDns assigns it. getNewUrl dereferences it, so initHttpDns must have run
     * before any request that uses getNewUrl.
     */
    private static HttpDnsService httpdns;
    /**
     * 请求成功
     */
    private static final int REQUEST_SUCCESS = 0;

    /**
     * 连接错误
     */
    public static final int CONNECT_ERROR = -1;

    /**
     * 服务器发送错误
     */
    public static final int SERVER_ERROR = -2;

    /**
     * 请求url或者参数错误
     */
    public static final int URL_PARA_ERROR = -3;

    /**
     * Account key handed to HttpDns.getService in initHttpDns.
     */
    public static final String ACCOUNT_ID = "YOUR_HTTPDNS_ACCOUNT_ID";

    /**
     * Candidate gateway base URLs. Only the first entry is read, to set HOST, and it ends in a
     * slash that the relative endpoint paths below are appended to.
     */
    public static List<String> HOST_LIST = new ArrayList<String>() {
        {
            add("http://gateway.paygate.example/");
        }
    };

    /**
     * Bare domain names without a scheme. The first becomes HOST_DNS, which is both the text
     * getNewUrl replaces and the Host header value.
     */
    public static List<String> HOST_DNS_LIST = new ArrayList<String>() {
        {
            add("gateway.paygate.example");
        }
    };

    /**
     * 通道服务器地址
     */
    public static String HOST = HOST_LIST.get(0);

    /**
     * 需要屏蔽的域名
     */
    private static String FILTER_HOST = "www.paygate.example";

    //查询二维码
    public static String TIANFU_QUERY_QRCODE = "http://www.paygate.example/tianfuPayEwm";

    /**
     * Must match the domain text inside the request URLs exactly, because getNewUrl swaps it for
     * the resolved address by text match.
     */
    public static String HOST_DNS = HOST_DNS_LIST.get(0);

    /**
     * 登录
     */
    public static String LOGIN_URL = HOST + "port/pay/login";

    /**
     * 支付
     */
    public static String PAY_CODE_URL = HOST + "port/pay/ospaymoney";

    /**
     * 支付结果查询
     */
    public static String PAY_STATE_URL = HOST + "port/pay/mverify";

    /**
     * 历史交易(日结)
     */
    public static String PAY_HISTORY_URL = HOST + "port/pay/orderhistory";

    /**
     * 历史交易(查找)
     */
    public static String PAY_HISTORY_SEARCH_URL = HOST + "port/pay/findByPayidhistory";

    /**
     * 退款
     */
    public static String PAY_REFUND_URL = HOST + "port/pay/cancelorder";

    /**
     * 退款密码校验
     */
    public static String PAY_REFUND_URL_P_CHECK = HOST + "port/pay/refundPwd";

    /**
     * 部分退款
     */
    public static String PAY_REFUND_PART_URL = HOST + "port/pay/rebatesRecord";

    /**
     * 消息推播
     */
    public static String PAY_NOTIFY_URL = HOST + "port/pay/ostickmsg";

    /**
     * 消息检查
     */
    public static String MESSAGE_CHECK_URL = HOST + "port/pay/checknewmsg";

    /**
     * 消息列表
     */
    public static String MESSAGE_LIST_URL = HOST + "port/pay/message";

    /**
     * 获取应用市场应用列表
     */
    public static String MARKET_APPS_URL = HOST + "port/pay/appList";

    /**
     * 应用市场检查应用更新
     */
    public static String MARKET_APP_CHECK_URL = HOST + "port/pay/checkNewVersion";

    /**
     * 日结
     */
    public static String PAY_CHECK_OUT = HOST + "/port/pay/billend";

    /**
     * 日结历史
     */
    public static String PAY_CHECK_OUT_LIST = HOST + "port/pay/findbilllist";

    /**
     * 被扫URL
     */
    public static String PAY_BE_SCAN_URL = HOST + "port/pay/smartScan";

    /**
     * 密码修改URL
     */
    public static String PASS_MODIFY_URL = HOST + "port/pay/updatepwd";

    /**
     * 意见反馈URL
     */
    public static String FEEDBACK = HOST + "port/pay/suggest";

    /**
     * 查询电子卡列表
     */
    public static String REQ_4_CARD_LIST = HOST + "/port/coupon/delivercouponlist";

    /**
     * 根据券码或者券码查询卡信息
     */
    public static String REQ_4_CARD_INFO = HOST + "port/coupon/serch";

    /**
     * 电子卡验券直接扣款接口
     */
    public static String REQ_4_CARD_JUST_MONEY = HOST + "port/pay/createorder";

    /**
     * 积分管理界面(查询会员积分和会员余额)
     */
    public static String REQ_4_POINT_MANAGER = HOST + "port/pay/smartScan";

    /**
     * 会员积分扣款校验
     */
    public static String REQ_4_POINT_CHECK = HOST + "port/pay/vipCredit";

    /**
     * 上传手写签名信息到服务器
     */
    public static String REQ_4_RECORD_Bill = HOST + "port/pay/saveWriteBill";

    /**
     * 从服务器获取签名信息
     */
    public static String REQ_4_RECORD_Bill_LIST = HOST + "port/pay/getWriteBillList";

    /**
     * 日志接口
     */
    public static String REQ_4_LOG_CHECK_URL = HOST + "port/pay/checkCashierLog";

    /**
     * Like every endpoint string here, this is joined from HOST once, when the class loads, so
     * reassigning HOST later leaves these URLs on the old base. Each one also depends on HOST
     * being declared above it.
     */
    public static String REQ_4_LOG_UPLOAD = HOST + "servlet/logupload";

    public static String REQ_4_PRINT_MSG = HOST + "port/pay/findPrintMsg";

    public static String REQ_4_TRUE_URL = HOST + "port/pay/test";

    /**
     * 心跳检测
     */
    public static String REQ_4_HEARTY_REQUEST = HOST + "port/pay/pcHeartbeatCheck";

    /**
     * 交易清算
     */
    public static String REQ_4_LIQUIDATION_LIST = HOST + "port/pay/tianFuBillingInfo";

    /**
     * 会员账户明细
     */
    public static String REQ_4_MONEY_CHANGED = HOST + "port/pay/tianFuMemberAccountDetails";

    /**
     * Domains passed to setPreResolveHosts in initHttpDns, so HttpDNS resolves them ahead of their
     * first use.
     */
    private static final ArrayList<String> LAMIC_HOSTS = new ArrayList<String>() {
        {
            add("api.paygate.example");
        }
    };

    /**
     * 基于HttpPost方式提交数据
     */
    public static ResultBlockDTO postRequest(String url, Map<String, String> param) {
        // The branches below fill this fresh result. For example, a 404 reply gives false with
        // SERVER_ERROR, a refused connection gives false with CONNECT_ERROR, and a blank url or a
        // null map gives false with URL_PARA_ERROR.
        ResultBlockDTO result = new ResultBlockDTO();
        if (StringUtils.hasText(url) && param != null) {
            //域名替换为解析后的IP
            String newUrl = getNewUrl(url);
            // Whichever way the request is built, it next gets a Host header of HOST_DNS.
            // getNewUrl may have put a bare IP where the domain was, and the header still gives
            // the server the name.
            HttpPost post;
            try {
                // If the URI parser rejects the URL, it is retried with each space turned into a
                // plus sign, which is the form encoding of a space.
                URI uri = new URI(newUrl);
                post = new HttpPost(uri);
            } catch (URISyntaxException e) {
                //还要替换空格
                String encodedUrl = newUrl.replace(' ', '+');
                post = new HttpPost(encodedUrl);

                e.printStackTrace();
            }
            //设置请求头部
            post.setHeader("Host", HOST_DNS);
            // Each call owns its client, and the finally block shuts down that client's connection
            // manager whatever the outcome.
            HttpClient httpClient = getHttpClient();
            try {
                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                Set<Entry<String, String>> entrys = param.entrySet();
                for (Entry<String, String> entry : entrys) {
                    String key = entry.getKey();
                    // A null value is sent as an empty field, so {a=null} posts "a=" rather than
                    // dropping the key. Every key and value is also logged.
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    LogMi.i(TAG, "key=" + key + " value=" + value);

                    NameValuePair pair = new BasicNameValuePair(key, value);
                    formparams.add(pair);
                }
                // Percent-encodes the fields as UTF-8 into a form body, so the value "a b&c" is
                // sent as a+b%26c.
                UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formparams, "UTF-8");
                post.setEntity(uefEntity);
                // ClientProtocolException, HttpHostConnectException and UnknownHostException all
                // subclass IOException, so their clauses must come before the IOException clause.
                // All four end as CONNECT_ERROR, while other runtime exceptions leave the method.
                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    LogMi.i(TAG, "code=" + code);
                    if (code == HttpStatus.SC_OK) {
                        // Only a 200 reply is read, and its body is trimmed of surrounding
                        // whitespace before being stored for the caller to parse.
                        String msg = EntityUtils.toString(httpResponse.getEntity()).trim();
                        result.setRequestRusult(true);
                        result.setResultFromServer(msg);
                        result.setErrorType(REQUEST_SUCCESS);
                    } else {
                        result.setRequestRusult(false);
                        result.setErrorType(SERVER_ERROR);
                        // abort releases the connection without reading the unused reply body.
                        post.abort();
                    }
                } else {
                    post.abort();
                }
            } catch (ClientProtocolException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                e.printStackTrace();
            } catch (HttpHostConnectException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                e.printStackTrace();
            } catch (UnknownHostException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                e.printStackTrace();
            } catch (IOException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                e.printStackTrace();
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            result.setRequestRusult(false);
            result.setErrorType(URL_PARA_ERROR);
        }
        return result;
    }

    /**
     * 建议新建该方法，以参数 CResultBlockDTO 为返回值的请求，统一调用该方法
     * <p/>
     * 基于HttpPost方式提交数据---返回参数为 CResultBlockDTO 的请求可以通过调用该方法实现
     */
    public static CResultBlockDTO postRequestCommon(String url, Map<String, String> param) {
        // Follows the same steps as the map-based postRequest but fills a CResultBlockDTO. It also
        // catches any other Exception once the client exists, so a runtime failure while sending
        // comes back as CONNECT_ERROR instead of leaving the method.
        CResultBlockDTO result = new CResultBlockDTO();
        if (StringUtils.hasText(url) && param != null) {
            //域名替换为解析后的IP
            String newUrl = getNewUrl(url);
            Log.d(TAG, "url: " + newUrl);
            HttpPost post;
            try {
                URI uri = new URI(newUrl);
                post = new HttpPost(uri);
            } catch (URISyntaxException e) {
                //还要替换空格
                String encodedUrl = newUrl.replace(' ', '+');
                post = new HttpPost(encodedUrl);

                Log.e(TAG, "URISyntaxException: ", e);
            }
            //设置请求头部
            post.setHeader("Host", HOST_DNS);
            HttpClient httpClient = getHttpClient();
            try {
                List<NameValuePair> formparams = new ArrayList<NameValuePair>();
                Set<Entry<String, String>> entrys = param.entrySet();
                for (Entry<String, String> entry : entrys) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? "" : entry.getValue();
                    LogMi.i(TAG, "key=" + key + " value=" + value);

                    NameValuePair pair = new BasicNameValuePair(key, value);
                    formparams.add(pair);
                }
                UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formparams, "UTF-8");
                post.setEntity(uefEntity);
                HttpResponse httpResponse = httpClient.execute(post);
                if (httpResponse != null) {
                    int code = httpResponse.getStatusLine().getStatusCode();
                    LogMi.i(TAG, "code=" + code);
                    if (code == HttpStatus.SC_OK) {
                        String msg = EntityUtils.toString(httpResponse.getEntity()).trim();
                        result.setRequestRusult(true);
                        result.setResultFromServer(msg);
                        result.setErrorType(REQUEST_SUCCESS);
                    } else {
                        result.setRequestRusult(false);
                        result.setErrorType(SERVER_ERROR);
                        post.abort();
                    }
                } else {
                    post.abort();
                }
            } catch (ClientProtocolException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                Log.e(TAG, "ClientProtocolException: ", e);
            } catch (HttpHostConnectException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                Log.e(TAG, "HttpHostConnectException: ", e);
            } catch (UnknownHostException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                Log.e(TAG, "UnknownHostException: ", e);
            } catch (IOException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                Log.e(TAG, "IOException: ", e);
            } catch (Exception e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                Log.e(TAG, "Exception: ", e);
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            result.setRequestRusult(false);
            result.setErrorType(URL_PARA_ERROR);
        }
        return result;
    }


    public static ResultBlockDTO postRequest(String url, String param) {
        // Sends param as a raw JSON body straight to url. Unlike the map-based form, it skips
        // getNewUrl and sets no Host header, so the URL goes out exactly as given.
        ResultBlockDTO result = new ResultBlockDTO();
        if (StringUtils.hasText(url)) {
            HttpPost httppost;
            try {
                URI uri = new URI(url);
                httppost = new HttpPost(uri);
            } catch (URISyntaxException e) {
                //还要替换空格
                String encodedUrl = url.replace(' ', '+');
                httppost = new HttpPost(encodedUrl);

                e.printStackTrace();
            }
            HttpClient httpClient = getHttpClient();
            try {
                StringEntity se = null;
                // A null or blank param is sent as an empty body rather than rejected.
                if (!StringUtils.hasText(param)) {
                    se = new StringEntity("", "UTF-8");
                } else {
                    se = new StringEntity(param, "UTF-8");
                }
                se.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httppost.setEntity(se);
                LogMi.i(TAG, "url=" + url + "\nse=" + se.toString() + "\nparams=" + param);
                HttpResponse response = httpClient.execute(httppost);
                if (response != null) {
                    int code = response.getStatusLine().getStatusCode();
                    // On a non-200 reply this path only logs the status and reason and aborts the
                    // request. It sets neither requestResult nor errorType.
                    if (code == HttpURLConnection.HTTP_OK) {
                        LogMi.i(TAG, "Request success!");

                        HttpEntity genEntity = response.getEntity();
                        String mResult = EntityUtils.toString(genEntity).trim();
                        result.setRequestRusult(true);
                        result.setResultFromServer(mResult);
                        result.setErrorType(REQUEST_SUCCESS);

                    } else {
                        LogMi.i(TAG, "Except uri::" + url + " code=" + code + "\n" + response.getStatusLine().getReasonPhrase());
                        httppost.abort();
                    }
                } else {
                    httppost.abort();
                }
            } catch (ClientProtocolException e) {
                result.setRequestRusult(false);
                result.setErrorType(CONNECT_ERROR);
                e.printStackTrace();
            } catch (IOException e) {
                // Here an I/O failure counts as SERVER_ERROR. The earlier ClientProtocolException
                // clause, which catches a subclass and so must come first, gives CONNECT_ERROR
                // instead.
                result.setRequestRusult(false);
                result.setErrorType(SERVER_ERROR);
                e.printStackTrace();
            } catch (Throwable e) {
                // 其他异常忽略，返回当前结果
            } finally {
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            }
        } else {
            result.setRequestRusult(false);
            result.setErrorType(URL_PARA_ERROR);
        }
        return result;
    }


    /**
     * 基于HttpGet提交数据
     */
    public static String getRequest(String url, Map<String, String> param) {
        // Returns the raw, untrimmed body of a 200 reply, or null for a blank url, a non-200
        // status, any exception, or running out of memory.
        String result = null;
        if (!StringUtils.hasText(url)) {
            return result;
        }
        //拼装参数
        if (null != param) {
            // Builds the query string. Values are URL-encoded as UTF-8, but keys are appended as
            // given, so {q="a b", n=null} yields url?q=a+b&n= in the map's iteration order.
            StringBuilder sbUrl = new StringBuilder(url);
            sbUrl.append('?');
            Set<Entry<String, String>> entrys = param.entrySet();
            for (Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue() == null ? "" : entry.getValue();
                sbUrl.append(key).append('=');
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                    sbUrl.append(value);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                sbUrl.append('&');
            }
            // Drops the trailing '&'. With an empty map there is no '&', so it drops the '?' and
            // url is left unchanged.
            sbUrl.deleteCharAt(sbUrl.length() - 1);
            url = sbUrl.toString();
        }

        HttpGet httpGet;
        try {
            // No HttpDNS swap or Host header is used here, so the request goes to the host written
            // in the URL.
            URI uri = new URI(url);
            httpGet = new HttpGet(uri);
        } catch (URISyntaxException e) {
            //空格替换
            String encodedUrl = url.replace(' ', '+');
            httpGet = new HttpGet(encodedUrl);
            e.printStackTrace();
        }
        HttpClient httpClient = getHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpGet);
            if (response != null) {
                int code = response.getStatusLine().getStatusCode();
                if (code == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    result = EntityUtils.toString(entity);
                } else {
                    httpGet.abort();
                }
            } else {
                httpGet.abort();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: ", e);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OutOfMemoryError: ", e);
            result = null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return result;
    }

    public static HttpClient getHttpClient() {
        // Every call makes a new DefaultHttpClient with its own connection manager. Settings are
        // never shared between requests, and the caller must shut the client down.
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, DEF_CONN_TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, DEF_SOCKET_TIMEOUT);

        // Uses an 8 KB socket buffer. Redirects are followed automatically, so callers see the
        // final status rather than a 3xx.
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);

        // Every client built here sends this fixed desktop-browser user-agent string.
        String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
        HttpProtocolParams.setUserAgent(params, userAgent);

        return new DefaultHttpClient(params);
    }

    public static boolean postFile(MultipartEntity entity, String urlServer) throws IOException, JSONException {
        // Unlike the other senders, this one lets an IOException from execute propagate. It
        // returns true only when the body is JSON whose success field reads as true. The status
        // line is printed but not checked, and a non-JSON body or a missing field is logged and
        // gives false.
        boolean result = false;
        String newUrl = getNewUrl(urlServer);
        HttpPost httppost = new HttpPost(newUrl);
        // Sets the same Host header as the form posts, since newUrl may carry an IP from
        // getNewUrl.
        httppost.setHeader("Host", HOST_DNS);
        httppost.setEntity(entity);
        HttpClient httpclient = getHttpClient();
        HttpResponse response = httpclient.execute(httppost);
        HttpEntity resEntity = response.getEntity();
        System.out.println(response.getStatusLine());
        if (resEntity != null) {
            String responseStr = EntityUtils.toString(resEntity, "utf-8");
            try {
                JSONObject json = new JSONObject(responseStr);
                result = json.getBoolean("success");
                LogMi.e(TAG, "upload success result=" + result);
            } catch (Exception e) {
                LogMi.e(TAG, "upload failure e=" + e.getMessage());
            }
        }
        // consumeContent finishes the entity before the connection manager shuts down.
        if (resEntity != null) {
            resEntity.consumeContent();
        }
        httpclient.getConnectionManager().shutdown();
        return result;
    }

    /**
     * 使用 HttpDNS 解析 IP ，失败时直接使用原域名地址
     *
     * @param url 已配置域名
     * @return IP 替换域名的地址
     */
    public static String getNewUrl(String url) {
        if (!url.contains(FILTER_HOST)) {
            // The asynchronous lookup returns at once with whatever HttpDNS has. When that is not
            // a usable answer, the URL keeps its domain.
            String resolvedIp = httpdns.getIpByHostAsync(HOST_DNS);

            Log.d(TAG, "url1: " + url);
            // Only a non-empty answer that contains a dot is used, so an empty or null reply never
            // replaces the domain.
            if (StringUtils.hasText(resolvedIp) && resolvedIp.contains(".")) {
                url = url.replaceFirst(HOST_DNS, resolvedIp);
            }
            Log.d(TAG, "url2: " + url);
        }
        return url;
    }

    /**
     * 初始化 HttpDns
     */
    public static void initHttpDns(final Context ctx) {
        // Any exception while creating or configuring the service is logged and not rethrown, so
        // start-up continues without it.
        try {
            //init method
            httpdns = HttpDns.getService(ctx, ACCOUNT_ID);

            //设置降级过滤条件，当出现用户开启proxy等与HttpDNS同时使用会导致用户访问失败的场景时建议使用
            DegradationFilter filter = new DegradationFilter() {
                @Override
                public boolean shouldDegradeHttpDNS(String hostName) {
                    // Returns true, telling HttpDNS to skip resolution, exactly when
                    // detectIfProxyExist sees a proxy. hostName itself is never examined.
                    if (detectIfProxyExist(ctx)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            httpdns.setDegradationFilter(filter);
            //填入要预解析的域名列表，如:www.taobao.com，www.qq.com填入的时候不要加http://等协议。
            httpdns.setPreResolveHosts(LAMIC_HOSTS);

        } catch (Exception e) {
            Log.e(TAG, "initHttpDns e= ", e);
        }

    }

    /**
     * 检测代理
     */
    public static boolean detectIfProxyExist(Context ctx) {
        // From API 14 the proxy is read from the http.proxyHost and http.proxyPort system
        // properties. Older releases ask android.net.Proxy using the context.
        boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String proxyHost;
        int proxyPort;

        if (IS_ICS_OR_LATER) {
            proxyHost = System.getProperty("http.proxyHost");
            String port = System.getProperty("http.proxyPort");
            // A missing port property becomes -1, the same value Proxy.getPort gives when no proxy
            // is set, so both branches share the check below.
            if (port == null) {
                port = "-1";
            }
            proxyPort = Integer.parseInt(port);
        } else {
            proxyHost = Proxy.getHost(ctx);
            proxyPort = Proxy.getPort(ctx);
        }

        // A proxy counts only when both a host and a port are present. For example, a host with no
        // port property gives -1 and returns false.
        if (proxyHost == null || proxyPort == -1) {
            return false;
        }
        return true;
    }

}
