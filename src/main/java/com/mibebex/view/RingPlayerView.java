/*
 * Adds to PlayerView playing a RingEntity directly and a callback for when a ring finishes.
 */
package com.mibebex.view;

import com.mibebex.data.entity.RingEntity;

public interface RingPlayerView extends PlayerView {

    void playRingEntity(RingEntity entity);

    void onRingFinished();

}
