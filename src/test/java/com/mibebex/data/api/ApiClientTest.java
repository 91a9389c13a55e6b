package com.mibebex.data.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibebex.TestServer;
import com.mibebex.util.DeviceInfo;
import com.mibebex.util.NetworkUtil;
import com.mibebex.util.SpUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    @Test
    public void signedUrlCarriesCommonParamsAndTheServerChecksIt() throws Exception {
        TestServer.start();
        SpUtil.putString("uid", "u1");
        Map<String, String> params = new HashMap<>();
        params.put("service", "search_ring");
        params.put("key", "林小溪");
        params.put("B", "风 a&b");
        params.put("start", "0");
        params.put("records", "2");
        params.put("nettype", "9");
        long before = System.currentTimeMillis();
        String url = new ApiClient().buildUrl(params);
        String query = url.substring(url.indexOf('?') + 1);
        assertTrue(query, query.contains("&B=%E9%A3%8E+a%26b&"));

        List<String> keys = new ArrayList<>();
        Map<String, String> values = new HashMap<>();
        StringBuilder signed = new StringBuilder();
        String[] pairs = query.split("&");
        for (int i = 0; i < pairs.length - 1; i++) {
            String[] kv = pairs[i].split("=", 2);
            String value = URLDecoder.decode(kv[1], "UTF-8");
            keys.add(kv[0]);
            values.put(kv[0], value);
            signed.append(value);
        }
        assertArrayEquals(new String[]{"appid", "B", "key", "nettype", "records", "service", "spinfocode", "start",
                "timespan", "uid", "usercode", "version"}, keys.toArray());
        String hash = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5")
                .digest((signed + "YOUR_SIGN_KEY").getBytes("UTF-8"))));
        assertEquals("hash=" + hash, pairs[pairs.length - 1]);
        assertEquals("YOUR_APP_ID", values.get("appid"));
        assertEquals("YOUR_SPINFO_CODE", values.get("spinfocode"));
        assertEquals("40", values.get("version"));
        assertEquals("u1", values.get("uid"));
        assertEquals(DeviceInfo.getUserCode(), values.get("usercode"));
        assertFalse(values.get("usercode").isEmpty());
        assertEquals(String.valueOf(NetworkUtil.getNetType()), values.get("nettype"));
        long timespan = Long.parseLong(values.get("timespan"));
        assertTrue(timespan >= before && timespan <= System.currentTimeMillis());

        JSONObject accepted = new JSONObject(new ApiClient().getByUrl(url));
        assertEquals(1, accepted.getInt("code"));
        assertEquals(2, accepted.getJSONObject("data").getInt("list_count"));
        JSONObject refused = new JSONObject(new ApiClient().getByUrl(url.replace("&start=0&", "&start=1&")));
        assertEquals(-2, refused.getInt("code"));
    }
}
