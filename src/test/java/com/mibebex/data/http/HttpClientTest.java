package com.mibebex.data.http;

import static org.junit.Assert.assertEquals;

import com.mibebex.TestServer;

import okhttp3.HttpUrl;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    @Test
    public void serverSettingRedirectsHostAndPortOnly() throws Exception {
        String base = TestServer.start();
        HttpUrl server = HttpUrl.get(base);
        Response moved = HttpClient.getInstance().url("http://api.service.example:8808/getip.aspx?a=1&b=%E9%A3%8E").build().execute();
        assertEquals(200, moved.code());
        HttpUrl sent = moved.request().url();
        assertEquals(server.host(), sent.host());
        assertEquals(server.port(), sent.port());
        assertEquals("/getip.aspx", sent.encodedPath());
        assertEquals("a=1&b=%E9%A3%8E", sent.encodedQuery());
        moved.close();

        System.clearProperty("ringset.server");
        try {
            String own = "http://localhost:" + server.port() + "/getip.aspx?a=1";
            Response direct = HttpClient.getInstance().url(own).build().execute();
            assertEquals(200, direct.code());
            assertEquals(own, direct.request().url().toString());
            direct.close();
        } finally {
            System.setProperty("ringset.server", base);
        }
    }
}
