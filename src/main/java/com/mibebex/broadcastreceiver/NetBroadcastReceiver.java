/*
 * Reacts to connectivity-change broadcasts and ignores other actions. When NetworkUtil reports any
 * type other than -1, it starts a login through AppBootstrap if SessionManager reports no
 * logged-in user. Independently of that, it calls reInit on WebJsAPI when checkInitState(false)
 * returns false.
 */
package com.mibebex.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mibebex.data.api.WebJsAPI;
import com.mibebex.ringset.AppBootstrap;
import com.mibebex.ringset.SessionManager;
import com.mibebex.util.NetworkUtil;

public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //SDK在手机网络连接类型发生变化时 会发出一个广播 我们需要检测这个广播来判断网络类型
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            int netWorkState = NetworkUtil.getNetworkType();
            if (netWorkState != -1) {
                if (!SessionManager.getInstance().isLoggedIn()) {
                    //重新登录
                    AppBootstrap.initLoginWithProgress(null);
                }
                if (!WebJsAPI.getInstance(null).checkInitState(false)) {
                    WebJsAPI.getInstance(null).reInit();
                }
            }
        }
    }

    /**
     * Callback shape that takes a network type value.
     */
    public interface NetChangeListener {
        void onNetChanged(int netType);
    }
}
