/*
 * Callback holder whose onRing takes a RingEntity and does nothing, so a subclass overrides only
 * the handling it needs.
 */
package com.mibebex.ringset;

import com.mibebex.data.entity.RingEntity;

public class RingListener {
    public void onRing(RingEntity entity){};
}
