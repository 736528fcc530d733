/*
 * Starts a WeChat scan function through QuickPayManager when package com.tencent.mm is installed,
 * and otherwise shows an overlay dialog that can open the store page for it. tryToLaunchWechatScan
 * is the entry point and chooses the path. The dialog is tracked in mAlertDialog and cleared by
 * its dismiss listener, and the confirm button leads to jumpToAppStore.
 * mInstalledByScannerSwitcher records the first successful store jump and changes the flags on
 * later jumps.
 */
package com.vivo.card.switcher.WechatScanSwitcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.torviria.widget.dialog.VigourDialogBuilder;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.quickpaysdk.QuickPayManager;
import com.vivo.supercard.R;

public class WechatScanSwitcher {
    private static final String TAG = "WechatScanSwitcher";
    private Context mContext;
    private static final String COLLECT_DATA_NAME  = TAG;
    private Dialog mAlertDialog = null;
    /**
     * False until jumpToAppStore starts the store without an exception; it is never reset.
     */
    private boolean mInstalledByScannerSwitcher = false;

    public WechatScanSwitcher(Context context) {
        mContext = context;
    }
    public void tryToLaunchWechatScan() {
        if(CardUtil.isPackageExist(mContext, "com.tencent.mm")){
            launchWechatScan();
        } else {
            showInstallDialog();
        }
    }

    private void launchWechatScan(){
        startQuickpayFunction();
    }

    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction WECHAT_SCAN");
        try {
            // Exceptions thrown synchronously by startFunction are caught and logged, so the
            // caller never sees a failure.
            QuickPayManager.getInstance(mContext).startFunction(5, false);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    public void showInstallDialog(){
        // A visible dialog blocks a second one; a hidden but non-null dialog is simply
        // overwritten.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            return;
        }
        VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
        builder.setTitle(R.string.bbk_dialog_reminder);
        builder.setMessage(R.string.vivo_switcher_dialog_wechat_scan_message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jumpToAppStore();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dismiss listener may already have set the field to null, hence the check
                // before dismissing.
                if(mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        builder.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Fires for cancel, dismissDialog and any other dismissal, resetting state so the
                // next call can show a new dialog.
                mAlertDialog = null;
            }
        });
        mAlertDialog = builder.create();
        // Must come before show(); the overlay type allows display from a non-Activity context
        // given overlay permission.
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mAlertDialog.show();
    }

    private void jumpToAppStore() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            // CLEAR_TOP is used until one jump has succeeded; after that SINGLE_TOP avoids
            // stacking another store instance on top.
            if(!mInstalledByScannerSwitcher){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            mContext.startActivity(intent);
            // Skipped when startActivity throws, so the next attempt still uses CLEAR_TOP.
            mInstalledByScannerSwitcher = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore com.tencent.mm error : " + e);
        }
    }
    /**
     * Safe to call with no dialog; the dismiss listener handles clearing mAlertDialog.
     */
    public void dismissDialog() {
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
    }
}
