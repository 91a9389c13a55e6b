package com.mibebex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.mibebex.ui.activity.AdvertisementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): the launcher under Robolectric against the stand-in server named by
 * -Dringset.server (started here when unset), then the screen it hands over to, drawn to
 * target/screen.png. Not a test of its own; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        TestServer.start();
        AdvertisementActivity splash = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        TestServer.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return splash.isFinishing();
        });
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<?> screen = Class.forName(next.getComponent().getClassName());
        View root = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class), next).setup().get()
                .getWindow().getDecorView();
        // The pictures arrive on Glide's threads (10 s of the main clock, whose banner turns its page
        // at 9 s); their fade-in starts at the first draw, so the screen is drawn again once it is over.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to " + png.getAbsolutePath());
    }
}
