/*
 * Opens a quick-pay function through QuickPayManager when the com.tencent.mm package is installed.
 * Otherwise it shows a reminder dialog whose confirm button opens a market details page for that
 * package. The mAlertDialog field holds the prompt currently shown. The cancel button, the dismiss
 * listener and dismissDialog close or clear it, and a new prompt dismisses any earlier one before
 * replacing it.
 */
package com.vivo.card.switcher.SWechatPaySwitcher;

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

public class SWechatPaySwitcher {
    private static final String TAG = "SWechatPaySwitcher";
    private Context mContext = null;
    private Dialog mAlertDialog = null;
    /**
     * Becomes true after the first market launch that does not throw. Later launches from this
     * instance then add the other flag value to the intent.
     */
    private boolean mInstalledByPaymentSwitcher = false;

    public SWechatPaySwitcher(Context context) {
        this.mContext = context;
    }

    /**
     * The package is checked on every call, so if it was installed after an earlier prompt, the
     * call goes straight to the launch.
     */
    public void tryToLaunchWechatPay() {
        if (CardUtil.isPackageExist(mContext, "com.tencent.mm")) {
            launchWechatPay();
        } else {
            VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
            builder.setTitle(R.string.bbk_dialog_reminder);
            builder.setMessage(R.string.vivo_switcher_dialog_wechat_pay_message);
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
                    // The field is cleared only if it still points at this dialog. Without the
                    // check, dismissing an older prompt that a newer one replaced would drop the
                    // reference to the newer prompt.
                    if (mAlertDialog == dialog) {
                        mAlertDialog = null;
                    }
                }
            });
            // The earlier prompt is closed before the field is overwritten, so this instance keeps
            // at most one reminder open.
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = builder.create();
            mAlertDialog.getWindow().setType(2038);
            mAlertDialog.show();
        }
    }

    private void launchWechatPay() {
        startQuickpayFunction();
    }

    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction second WECHAT_BARCODE");
        try {
            // Any exception from the SDK is caught and logged, so a failure opens nothing and does
            // not reach the caller.
            QuickPayManager.getInstance(mContext).startFunction(-10, true);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    private void jumpToAppStore() {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            // The first launch uses NEW_TASK, which startActivity needs when the context is not an
            // activity, together with CLEAR_TOP.
            if (!mInstalledByPaymentSwitcher) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(805306368);
            }
            mContext.startActivity(intent);
            // This line is reached only when startActivity did not throw, so a failed launch keeps
            // the first-time flags.
            mInstalledByPaymentSwitcher = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore com.tencent.mm error : " + e);
        }
    }

    /**
     * Only dismisses the dialog; the dismiss listener attached when the dialog was built is what
     * nulls the field.
     */
    public void dismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
