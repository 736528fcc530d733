/*
 * Checks whether the package com.eg.android.AlipayGphone is installed, then either starts a
 * QuickPayManager function by integer code or shows a reminder dialog that can open the app store.
 * Confirm calls jumpToAppStore, while cancel and any dismissal clear the shared dialog field. The
 * dialog field and store-jump flag belong to the instance, and launch or store errors are logged
 * rather than thrown.
 */
package com.vivo.card.switcher.AlipayScanSwitcher;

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

public class AlipayScanSwitcher {
    private Context mContext;
    private Dialog mAlertDialog = null;

    private static final String TAG = "AlipayScanSwitcher";
    /**
     * Turns true after the first store launch that does not throw, switching later jumps to
     * SINGLE_TOP flags.
     */
    private boolean mInstalledByScannerSwitcher = false;
    /**
     * Constructor of {@link AlipayScanSwitcher}
     */
    public AlipayScanSwitcher(Context context) {
        mContext = context;
    }

    /**
     * try to launch Alipay Scan
     */
    public void tryToLaunchAlipayScan() {
        // An absent package leads to the install dialog rather than to a launch attempt.
        if (CardUtil.isPackageExist(mContext, "com.eg.android.AlipayGphone")) {
            launchAlipayScan();
        } else {
            showInstallDialog();
        }
    }

    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction ALIPAY_SCAN");
        try {
            // The function is selected only by the code passed to startFunction, and exceptions
            // from it are caught and logged.
            QuickPayManager.getInstance(mContext).startFunction(10, false);
        } catch(Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    /**
     * launch Alipay Scan
     */
    private void launchAlipayScan() {
        startQuickpayFunction();
    }

    /**
     * Show install alipay scan dialog when package "com.eg.android.AlipayGphone" does not exist
     */
    public void showInstallDialog() {
        // Keeps one dialog per instance by returning while the current one is still showing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
        builder.setTitle(R.string.bbk_dialog_reminder);
        builder.setMessage(R.string.vivo_switcher_dialog_alipay_scan_message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jumpToAppStore();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field may already be null if the dismiss listener ran first.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the reference on any dismissal so the next call can build a new dialog.
                mAlertDialog = null;
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setType(2038);
        mAlertDialog.show();
    }

    /**
     * Jump alipay store detail
     */
    private void jumpToAppStore() {
        String detailLink = "com.eg.android.AlipayGphone";
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse("market://details?id=" + detailLink);
            intent.setData(uri);
            // First jump clears activities above the store page; once a jump has succeeded, later
            // ones reuse a store page already on top.
            if (!mInstalledByScannerSwitcher) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            // Not reached when startActivity throws, so the flag records only successful jumps.
            mInstalledByScannerSwitcher = true;
        } catch(Exception e) {
            LogUtil.w(TAG, "start appStore " + detailLink + " error : " + e);
        }
    }

    /**
    * Dismiss alert dialog if it exists
    */
    public void dismissDialog() {
        if (mAlertDialog != null) {
            // Nulling happens in the dismiss listener registered by showInstallDialog.
            mAlertDialog.dismiss();
        }
    }

}
