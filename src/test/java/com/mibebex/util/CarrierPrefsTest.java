package com.mibebex.util;

import static org.junit.Assert.assertEquals;

import com.mibebex.TestServer;
import com.mibebex.ringset.AppBootstrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarrierPrefsTest {
    @Test
    public void carrierTypeFollowsTheServerPhoneRules() throws Exception {
        TestServer.start();
        // The start-up login also loads get_phoneregular into CarrierPrefs.
        AppBootstrap.initLoginWithProgress(null);
        TestServer.await(() -> SpUtil.getString("regular_telecom") != null);
        CarrierPrefs prefs = CarrierPrefs.getInstance();
        assertEquals(2, prefs.getCarrierType("13800000001"));
        assertEquals(1, prefs.getCarrierType("18600000001"));
        assertEquals(3, prefs.getCarrierType("18900000001"));
        assertEquals(-1, prefs.getCarrierType("186000000012"));
        assertEquals(-1, prefs.getCarrierType("12345678901"));
        assertEquals(-1, prefs.getCarrierType(""));
        assertEquals(-1, prefs.getCarrierType(null));
    }
}
