/*
 * Callbacks reporting the current ring's download, from start through byte progress to completion
 * or error.
 */
package com.mibebex.player;

import com.mibebex.data.entity.RingEntity;

public interface BufferListener {
    void onBufferStart();

    void onBufferProgress(long pro,long max);

    void onBufferPrepared(RingEntity ringEntity);

    void onBufferError(Throwable e);

    void onBufferComplete(RingEntity ringEntity);
}
