package com.mibebex.home;

import static com.mibebex.home.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibebex.TestServer;
import com.mibebex.data.entity.UserEntity;
import com.mibebex.data.network.ApiClient;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The silent login at start, and the session a later start rebuilds from it. */
@RunWith(RobolectricTestRunner.class)
public class SessionRestoreTest {
    private static final String PHONE = "18600000072";

    @Test
    public void startLogsInAndALaterStartRestoresNumberVipAndColourRing() throws Exception {
        Screens.home();
        SessionManager session = SessionManager.getInstance();
        UserEntity user = session.getUserEntity(false);
        assertFalse(user.getUid().isEmpty());
        assertEquals(user.getUid(), SpUtil.getString("uid"));
        assertEquals("", user.getMobile());
        assertFalse(session.isVip());

        // This user opens the business for a number at the server (SMS code), as the open flow does.
        ApiClient.getInstance().getVcode(PHONE, 6).blockingFirst();
        assertEquals(1, ApiClient.getInstance().getResultByPair(PHONE, TestServer.smsCode(PHONE), 1, 1).blockingFirst().getRes());

        // A new process on the same device: nothing in memory, the saved uid identifies the user.
        session.setLoggedIn(false);
        session.setUserEntity(null);
        session.setOrderStateEntity(null);
        session.setCrbtStateEntity(null);
        Screens.home();
        await(() -> session.isVip() && session.isCrbtOpen());
        assertEquals(user.getUid(), session.getUserEntity(false).getUid());
        assertEquals(PHONE, session.getUserEntity(false).getMobile());
        assertEquals(PHONE, SpUtil.getMobile(""));
        assertTrue(session.isPermanentOrder());
    }
}
