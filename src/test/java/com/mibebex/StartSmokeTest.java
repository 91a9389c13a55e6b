package com.mibebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.mibebex.ui.activity.AdvertisementActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.fragment.HomeChildFragment;
import com.mibebex.ui.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher shows the server's splash picture, then hands over to the home screen. */
@RunWith(RobolectricTestRunner.class)
public class StartSmokeTest {
    @Test
    public void splashShowsTheServersPictureThenOpensHome() throws Exception {
        TestServer.start();
        HomeChildFragment.fragmentCache.clear();
        AdvertisementActivity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ImageView picture = splash.findViewById(R.id.iv_adver);
        // getlogoinfo names the picture; the image loader puts it in place of the placeholder.
        TestServer.await(() -> picture.getDrawable() instanceof GlideBitmapDrawable);
        assertFalse(splash.isFinishing());

        // 2 s after the answer the splash hands over.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(HomeActivity.HOME_TAG) instanceof HomeFragment);
        assertTrue(home.findViewById(R.id.bottom_home).isSelected());
    }

    /** With no picture named, the splash opens the home screen at once, and only once. */
    @Test
    public void splashWithoutPictureOpensHomeOnce() throws Exception {
        String server = TestServer.start();
        System.setProperty("ringset.server", TestServer.startEdited("\"picpath\": \"{base}/files/splash.png\"", "\"picpath\": \"\""));
        try {
            AdvertisementActivity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
            TestServer.await(splash::isFinishing);
            assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            System.setProperty("ringset.server", server);
        }
    }
}
