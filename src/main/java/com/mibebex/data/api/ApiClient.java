/*
 * Builds signed GET request URLs from parameter maps and runs them through HttpClient, returning
 * the response body as a string. getByParams first passes the map to addCommonParams, which writes
 * shared fields into the caller's own map. sortParams then orders the keys, and buildUrl appends a
 * hash over the sorted values. request dispatches on HttpMethod to execute, which logs each
 * outcome through logResponse. A missing or failed response surfaces as a ResponseException
 * instead of a return value.
 */
package com.mibebex.data.api;

import android.text.TextUtils;

import com.mibebex.data.http.HttpClient;
import com.mibebex.exception.ResponseException;
import com.mibebex.util.CommonUtil;
import com.mibebex.util.DeviceInfo;
import com.mibebex.util.LogUtil;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import okhttp3.Response;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * api请求封装类:
 * 接口封装在{@link RequestParams RequestParams}类中。
 */

public class ApiClient {

    /**
     * Takes the log tag from the URL by splitting on '&'. If several segments start with service=,
     * the last one wins; if none does, the tag stays empty.
     */
    private void logResponse(String url, String responseMsg, int code, String body) {
        String service = "";
        if (!TextUtils.isEmpty(url)) {
            String temp[] = url.split("&");
            for (String s : temp) {
                // 取出service参数
                if (s.startsWith("service=")) {
                    service = s;
                }
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("\n[").append(service).append("] ").append("\n").append(url);
        // 查看请求结果
        stringBuilder.append("\nresponse[message]").append(responseMsg);
        stringBuilder.append("\nresponse[code]").append(code);
        stringBuilder.append("\nresponse[body]").append(body);

        LogUtil.error(stringBuilder.toString());
    }

    /**
     * params is modified in place by addCommonParams, so afterwards the caller's map also holds
     * the common fields.
     */
    public String getByParams(Map<String, String> params) throws Exception {
        String url = buildUrl(params);

        LogUtil.error("url=====>" + url);
        return request(url, params, HttpMethod.GET);
    }

    public String getByUrl(String url) throws Exception {
        return request(url, null, HttpMethod.GET);
    }

    /**
     * A null httpMethod matches neither branch, so the method returns the empty string.
     */
    public String request(String url, Map<String, String> params, HttpMethod httpMethod) throws Exception {
        String body = "";
        if (httpMethod == HttpMethod.GET) {
            body = execute(url);
        } else if (httpMethod == HttpMethod.POST) {
            body = post(params);
        }
        return body;
    }

    private String post(Map<String, String> params) {
        return null;
    }

    private String execute(String url) throws Exception {
        Response response = HttpClient.getInstance().url(url).build().execute();

        if (response == null) {
            logResponse(url, null, -1, null);
            throw new ResponseException("response is null!", -1);

        } else if (!response.isSuccessful()) {
            // For a status outside the success range the body is never read. The response is
            // closed here before throwing, and the exception carries the HTTP message and code.
            logResponse(url, response.message(), response.code(), "");

            response.close();
            throw new ResponseException(response.message(), response.code());
        }

        // string() reads the whole body into memory and can be consumed only once. The logged text
        // and the returned text are this same string.
        String body = response.body().string();

        logResponse(url, response.message(), response.code(), body);

        return body;
    }

    /**
     * 生成带公共参数和签名的请求URL
     *
     * @param params 参数
     * @return url
     */
    public String buildUrl(Map<String, String> params) {
        // addCommonParams always adds entries to a non-null map, so sortParams never returns null
        // here.
        Map<String, String> sortedParams = sortParams(addCommonParams(params));

        Set<String> keys = sortedParams.keySet();

        StringBuilder sb = new StringBuilder();
        StringBuilder man = new StringBuilder();
        String value;

        man.append("http://api.service.example:8808/ringsetclientv3/phone.htm?");

        Iterator<String> iterator = keys.iterator();
        String key;
        while (iterator.hasNext()) {
            key = iterator.next();
            value = sortedParams.get(key);
            // A null value is sent and signed as an empty string, so its key still appears in the
            // URL as key=.
            if (value == null) {
                value = "";
            }

            // 拼接出请求的URL和签名字符串
            sb.append(value);
            // Only values go into the signature, in sorted key order. For example {B=2, a=1} sorts
            // to a, B: the signed text is "12" followed by the key, and the URL gets a=1&B=2&.
            man.append(urlEncode(key)).append("=").append(urlEncode(value)).append("&");
        }
        // 末尾加上签名密钥
        sb.append("YOUR_SIGN_KEY");
        // The trailing '&' left by the loop is followed by the hash pair. That pair is always the
        // last parameter and is not URL-encoded.
        man.append("hash").append("=").append(CommonUtil.md5(sb.toString().getBytes()));

        return man.toString();
    }


    /**
     * Returns null or empty input unchanged. If UTF-8 encoding were unsupported, it falls back to
     * the raw text.
     */
    private String urlEncode(String key) {
        String value = key;
        if (!TextUtils.isEmpty(value)) {
            try {
                value = URLEncoder.encode(key, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 对请求的参数按键名（忽略大小写）排序,用treeMap类；参数为空时返回null
     */
    private TreeMap<String, String> sortParams(Map<String, String> params) {
        TreeMap<String, String> sortedParams = null;
        if (params != null && !params.isEmpty()) {
            // Keys that differ only in case compare equal here, so only one of them survives in
            // the sorted map.
            sortedParams = new TreeMap<>(new IgnoreCaseComparator());
            sortedParams.putAll(params);
        }
        return sortedParams;
    }

    class IgnoreCaseComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareKeys((String) o1, (String) o2);
        }

        public int compareKeys(String key1, String key2) {

            return key1.compareToIgnoreCase(key2);
        }

    }

    /**
     * Writes into the given map and returns that same map, overwriting existing keys such as
     * nettype or version. If the network type lookup throws, nettype falls back to "1". timespan
     * is the current time in milliseconds, so URLs and hashes built at different moments differ.
     */
    private Map<String, String> addCommonParams(Map<String, String> params) {
        // 设置网络类型
        try {
            params.put("nettype", "" + NetworkUtil.getNetType());
        } catch (Exception e) {
            params.put("nettype", "1");
        }

        // 动态添加公共参数

        params.put("appid", "YOUR_APP_ID");
        params.put("usercode", DeviceInfo.getUserCode());
        params.put("uid", SpUtil.getString("uid"));
        params.put("timespan", System.currentTimeMillis() + "");
        params.put("spinfocode", "YOUR_SPINFO_CODE");

        params.put("version", "40");

        return params;
    }

    enum HttpMethod {
        GET, POST
    }

}
