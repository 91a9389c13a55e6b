package com.mibebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mibebex.data.entity.RingListDataEntity;
import com.mibebex.exception.ResponseException;
import com.mibebex.remote.RingListRequest2;

import io.reactivex.observers.DisposableObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** A part's ring list as RingListPresenter asks for it: RingListRequest2 down to the stand-in server and back. */
@RunWith(RobolectricTestRunner.class)
public class ServerChainTest {
    private String base;

    @Before
    public void setUp() throws Exception {
        base = TestServer.start();
    }

    /** Answers the entity or the error the presenter's observer gets. */
    private Object fetch(String pid, int start) throws Exception {
        Object[] got = new Object[1];
        new RingListRequest2().request(new DisposableObserver<RingListDataEntity>() {
            @Override public void onNext(RingListDataEntity value) { got[0] = value; }
            @Override public void onError(Throwable e) { got[0] = e; }
            @Override public void onComplete() { }
        }, RingListRequest2.RingListParams.of(pid, start, 20));
        TestServer.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void firstPageFallsBackToTheCacheWhenTheServerStopsAnswering() throws Exception {
        RingListDataEntity fresh = (RingListDataEntity) fetch("3102", 0);
        assertTrue(fetch("3102", 20) instanceof RingListDataEntity);
        int dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = socket.getLocalPort();
        }
        System.setProperty("ringset.server", "http://127.0.0.1:" + dead);
        try {
            RingListDataEntity cached = (RingListDataEntity) fetch("3102", 0);
            assertTrue(cached.isFromCache());
            assertEquals(fresh.getList_count(), cached.getList_count());
            assertEquals(fresh.getList().get(0).getRingid(), cached.getList().get(0).getRingid());
            // Only a part's first page is cached; a part never fetched has no cache either.
            assertTrue(fetch("3102", 20) instanceof ResponseException);
            assertTrue(fetch("9999", 0) instanceof ResponseException);
        } finally {
            System.setProperty("ringset.server", base);
        }
    }
}
