package com.mibebex.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.mibebex.AppFlows;
import com.mibebex.R;
import com.mibebex.TestServer;
import com.mibebex.dialog.PromptDialog;
import com.mibebex.ringset.SessionManager;
import com.mibebex.ui.activity.HelpActivity;
import com.mibebex.ui.activity.HomeActivity;
import com.mibebex.ui.activity.UnsubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The help page and unsubscribing the VIP order. */
@RunWith(RobolectricTestRunner.class)
public class HelpUnsubscribeTest {

    /** Opens help from the mine page; the page "loads" as a phone's WebView would report it. */
    private static HelpActivity openHelp(HomeActivity home) throws Exception {
        home.findViewById(R.id.bottom_mine).performClick();
        TestServer.await(() -> home.findViewById(R.id.rl_help) != null);
        home.findViewById(R.id.rl_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, AppFlows.nextStarted(HelpActivity.class)).setup().get();
        WebView page = help.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        assertEquals(View.VISIBLE, help.findViewById(R.id.tv_unsubscribe).getVisibility());
        return help;
    }

    /** Taps unsubscribe and answers the prompt that follows the state check. */
    private static PromptDialog tapUnsubscribe(HelpActivity help) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.tv_unsubscribe).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog() != before);
        return (PromptDialog) ShadowDialog.getLatestDialog();
    }

    private static String content(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_prompt_dialog_content)).getText().toString();
    }

    @Test
    public void vipUnsubscribesWithSmsCode() throws Exception {
        TestServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppFlows.openVip(home, AppFlows.UNICOM);
        assertTrue(SessionManager.getInstance().isVip());

        HelpActivity help = openHelp(home);
        PromptDialog ask = tapUnsubscribe(help);
        assertEquals("退订后将不能继续享受会员特权，确定要退订吗？", content(ask));
        ask.findViewById(R.id.btn_left).performClick();
        Intent intent = AppFlows.nextStarted(UnsubscribeActivity.class);
        UnsubscribeActivity unsubscribe = Robolectric.buildActivity(UnsubscribeActivity.class, intent).setup().get();

        EditText phone = unsubscribe.findViewById(R.id.et_phone_input);
        assertEquals(AppFlows.UNICOM, phone.getText().toString());
        assertFalse(phone.isEnabled());
        unsubscribe.findViewById(R.id.tv_get_text_vcode).performClick();
        ((EditText) unsubscribe.findViewById(R.id.et_textvcode_input)).setText(TestServer.smsCode(AppFlows.UNICOM));
        unsubscribe.findViewById(R.id.btn_confirm).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog && ShadowDialog.getLatestDialog().isShowing()
                && "退订成功".equals(content(ShadowDialog.getLatestDialog())));
        assertFalse(SessionManager.getInstance().isVip());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(unsubscribe.isFinishing());

        // The server ended the order: the next check finds no VIP to unsubscribe.
        assertEquals("您还不是会员，无需退订", content(tapUnsubscribe(help)));
    }

    @Test
    public void withoutMobileAsksToLogIn() throws Exception {
        TestServer.start();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AppFlows.login();
        HelpActivity help = openHelp(home);
        assertTrue(help.findViewById(R.id.tv_unsubscribe).isSelected());
        PromptDialog prompt = tapUnsubscribe(help);
        assertEquals("请先登录后再退订", content(prompt));
        assertEquals(View.GONE, prompt.findViewById(R.id.btn_left).getVisibility());
    }
}
