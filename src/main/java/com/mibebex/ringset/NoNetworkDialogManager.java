/*
 * Shows the no-network alert so that at most one is on screen at a time. A concurrent map keyed by
 * NO_NETWORK_TYPE tracks the open dialog. The entry is added when the dialog is created and again
 * when it shows, and removed when the dialog is dismissed, which lets the next call show a fresh
 * one.
 */
package com.mibebex.ringset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mibebex.R;
import com.mibebex.util.ActivityStack;
import com.mibebex.util.LogUtil;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class NoNetworkDialogManager {
    public static final int NO_NETWORK_TYPE = 0;
    private static NoNetworkDialogManager instance;
    private ConcurrentMap<Integer, DialogInterface> dialogs;

    private NoNetworkDialogManager() {
        dialogs = new ConcurrentHashMap<>();
    }

    public static NoNetworkDialogManager getInstance() {
        if (instance == null) {
            synchronized (NoNetworkDialogManager.class) {
                if (instance == null) {
                    instance = new NoNetworkDialogManager();
                }
            }
        }
        return instance;
    }

    public void showNoNetworkDialog() {
        LogUtil.error("showNoNetworkDialog:" + dialogs.size());
        LogUtil.error("dialogs.get(NO_NETWORK_TYPE):" + dialogs.get(NO_NETWORK_TYPE));
        // A tracked entry means a dialog is open or about to open, so repeated calls while offline
        // do nothing.
        if (dialogs.get(NO_NETWORK_TYPE) != null) {
            return;
        }
        // The dialog is built on the activity that ActivityStack reports as current at the time of
        // the call.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityStack.getInstance().getCurrentActivity());
        builder.setTitle(R.string.dialog_title);
        builder.setMessage(R.string.no_network);
        // Opens the system wireless settings from whichever activity is current when the button is
        // pressed, which may not be the one that showed the dialog.
        builder.setPositiveButton(R.string.check_netsetteing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                ActivityStack.getInstance().getCurrentActivity().startActivity(intent);
            }
        });
        // The empty listener still adds the button. Pressing it closes the dialog, which fires
        // onDismiss and clears the entry.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                LogUtil.error("onDismiss" + dialog);
                dialogs.remove(NO_NETWORK_TYPE);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                LogUtil.error("onShow" + dialog + "==" + dialogs.size());
                dialogs.put(NO_NETWORK_TYPE, dialog);
            }
        });
        // Recorded before show, so a second call that arrives before onShow runs already sees the
        // entry and returns.
        dialogs.put(NO_NETWORK_TYPE, dialog);
        dialog.show();
    }
}
