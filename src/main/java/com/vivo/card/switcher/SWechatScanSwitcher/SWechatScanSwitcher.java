/*
 * Opens a scan function through QuickPayManager when the com.tencent.mm package is installed.
 * Otherwise it prompts the user to get that package from the market. At most one prompt is shown
 * at a time: a call made while the stored dialog is showing does nothing. The cancel button and
 * the dismiss listener null the stored dialog, so the next call builds a fresh one.
 */
package com.vivo.card.switcher.SWechatScanSwitcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.torviria.widget.dialog.VigourDialogBuilder;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.quickpaysdk.QuickPayManager;
import com.vivo.supercard.R;

public class SWechatScanSwitcher {

    private static final String TAG = "SWechatScanSwitcher";
    private static final String COLLECT_DATA_NAME = "SWechatScanSwitcher";

    private Context mContext = null;
    private Dialog mAlertDialog = null;
    /**
     * Becomes true after a market launch that does not throw, and switches later launches to the
     * second flag set.
     */
    private boolean mInstalledByScannerSwitcher = false;

    public SWechatScanSwitcher(Context context) {
        this.mContext = context;
    }

    /**
     * The installation check runs on each call, so a package installed since the last prompt is
     * launched directly.
     */
    public void tryToLaunchWechatScan() {
        if (CardUtil.isPackageExist(mContext, "com.tencent.mm")) {
            launchWechatScan();
        } else {
            // Returning here keeps repeated taps from stacking prompts. A stored dialog that is no
            // longer showing is simply replaced.
            if (mAlertDialog != null && mAlertDialog.isShowing()) {
                return;
            }
            VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
            builder.setTitle(R.string.bbk_dialog_reminder);
            builder.setMessage(R.string.vivo_switcher_dialog_wechat_scan_message);
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    jumpToAppStore();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mAlertDialog != null) {
                        mAlertDialog.dismiss();
                        mAlertDialog = null;
                    }
                }
            });
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The field is cleared unconditionally. This is safe only because a new dialog
                    // is never built while an older one is still showing.
                    mAlertDialog = null;
                }
            });
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setType(2038);
            mAlertDialog.show();
        }
    }

    private void launchWechatScan() {
        startQuickpayFunction();
    }

    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction WECHAT_SCAN");
        try {
            // Exceptions from the SDK are logged and swallowed, so the caller gets no signal when
            // the launch fails.
            QuickPayManager.getInstance(mContext).startFunction(5, true);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    private void jumpToAppStore() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            // First launch uses NEW_TASK, which starting an activity from a context that is not an
            // activity requires, plus CLEAR_TOP.
            if (!mInstalledByScannerSwitcher) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(805306368);
            }
            mContext.startActivity(intent);
            // This assignment is skipped when startActivity throws, so the flags change only after
            // a launch went through.
            mInstalledByScannerSwitcher = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore com.tencent.mm error : " + e);
        }
    }

    /**
     * The field is left set here. The dismiss listener nulls it once the dialog actually closes.
     */
    public void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
