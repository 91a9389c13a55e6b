/*
 * Callbacks tracing the current ring's playback through prepare, stop, reset, completion or error.
 */
package com.mibebex.player;

import com.mibebex.data.entity.RingEntity;

public interface PlayListener {
    void onPlayStart();

    void onPlayPrepared(RingEntity ringEntity);

    void onPlayError(Throwable e);

    void onPlayStop();

    void onPlayReset();

    void onPlayComplete();
}
