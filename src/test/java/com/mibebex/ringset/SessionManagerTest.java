package com.mibebex.ringset;

import static org.junit.Assert.assertEquals;

import com.mibebex.data.entity.OrderStateEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionManagerTest {
    private boolean vip(int state, long end) {
        OrderStateEntity order = new OrderStateEntity();
        order.setOrderstate(state);
        order.setOrderendtime(end);
        SessionManager.getInstance().setOrderStateEntity(order);
        return SessionManager.getInstance().isVip();
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().setOrderStateEntity(null);
    }

    @Test
    public void vipIsAPermanentOrderInState2Or3OrAnOrderNotYetEnded() {
        long now = System.currentTimeMillis();
        SessionManager.getInstance().setOrderStateEntity(null);
        assertEquals(false, SessionManager.getInstance().isVip());
        int[] states = {-1, 0, 1, 2, 3, 4};
        boolean[] permanent = {false, false, false, true, true, false};
        for (int i = 0; i < states.length; i++) {
            assertEquals("state " + states[i], permanent[i], vip(states[i], -1));
        }
        assertEquals(false, vip(2, 0));
        assertEquals(true, vip(0, now + 3600000));
        assertEquals(false, vip(2, now - 3600000));
    }
}
