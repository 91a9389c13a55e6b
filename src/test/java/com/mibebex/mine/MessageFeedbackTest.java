package com.mibebex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.ui.activity.FeedBackActvity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.MessageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The mine page's message and feedback rows. */
@RunWith(RobolectricTestRunner.class)
public class MessageFeedbackTest {
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bottom_mine).performClick();
        TestServer.await(() -> home.findViewById(R.id.iv_msg) != null);
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        home.findViewById(row).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void messagesListNewestFirst() throws Exception {
        MessageActivity messages = open(R.id.iv_msg, MessageActivity.class);
        TestServer.await(() -> messages.findViewById(R.id.lv_msg) != null && ((ListView) messages.findViewById(R.id.lv_msg)).getAdapter() != null);
        ListView list = messages.findViewById(R.id.lv_msg);
        assertEquals(3, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals("节日祝福", title.getText().toString());
    }

    @Test
    public void feedbackReachesServer() throws Exception {
        FeedBackActvity feedback = open(R.id.rl_feedback, FeedBackActvity.class);
        EditText text = feedback.findViewById(R.id.et_feedback);
        EditText phone = feedback.findViewById(R.id.et_feedback_phone);
        assertFalse(feedback.findViewById(R.id.btn_confirm).isEnabled());
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        String words = "希望多一些古风铃声 " + System.nanoTime();
        text.setText(words);
        assertTrue(feedback.findViewById(R.id.btn_confirm).isEnabled());
        feedback.findViewById(R.id.btn_confirm).performClick();
        assertEquals("联系方式不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        phone.setText("18600000001");
        feedback.findViewById(R.id.btn_confirm).performClick();
        TestServer.await(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        int port = URI.create(System.getProperty("ringset.server")).getPort();
        File kept = new File(System.getProperty("java.io.tmpdir"), "ringserver-" + port + "/feedback.txt");
        assertTrue(new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).contains(words + "18600000001"));
    }
}
