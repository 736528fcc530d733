/*
 * Starts a WeChat payment-code function through QuickPayManager when package com.tencent.mm is
 * installed, and otherwise shows an overlay dialog linking to its store page. tryToLaunchWechatPay
 * chooses between the two paths; on the install path the confirm button calls jumpToAppStore.
 * mAlertDialog holds the one dialog in view and is cleared when that dialog is dismissed, while
 * mInstalledByPaymentSwitcher switches the store intent flags after the first successful jump.
 */
package com.vivo.card.switcher.WechatPaySwitcher;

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

public class WechatPaySwitcher {
    private static final String TAG = "WechatPaySwitcher";
    private Context mContext;
    private Dialog mAlertDialog = null;
    private static final String COLLECT_DATA_NAME  = TAG;
    public static final int TYPE_LAUNCH_DIALOG = 6;
    /**
     * Becomes true only after a store launch succeeds, and decides which task flags jumpToAppStore
     * adds.
     */
    private boolean mInstalledByPaymentSwitcher = false;
    private boolean mIsKeyguardShowing;

    public WechatPaySwitcher(Context context) {
        mContext = context;
    }
    public void tryToLaunchWechatPay() {
        if(CardUtil.isPackageExist(mContext, "com.tencent.mm")){
            launchWechatPay();
        } else {
            showInstallDialog();
        }
    }

    private void launchWechatPay(){
        startQuickpayFunction();
    }

    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction WECHAT_BARCODE");
        try {
            // The call runs synchronously inside the try, so exceptions it throws are logged here
            // instead of reaching the caller.
            QuickPayManager.getInstance(mContext).startFunction(-10, false);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    public void showInstallDialog(){
        // Prevents stacking a second dialog while one is showing; a stale non-null dialog that is
        // not showing gets rebuilt.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            return;
        }
        VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
        builder.setTitle(R.string.bbk_dialog_reminder);
        builder.setMessage(R.string.vivo_switcher_dialog_wechat_pay_message);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jumpToAppStore();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Guards against the field having been cleared already by the dismiss listener.
                if(mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        builder.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Clearing the field on every dismissal keeps the isShowing guard and
                // dismissDialog working from an accurate state.
                mAlertDialog = null;
            }
        });
        mAlertDialog = builder.create();
        // TYPE_APPLICATION_OVERLAY lets the dialog appear from a non-Activity context, and it must
        // be set before show().
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mAlertDialog.show();
    }

    private void jumpToAppStore() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            // First jump: NEW_TASK with CLEAR_TOP; after a successful jump: NEW_TASK with
            // SINGLE_TOP, so an existing store instance on top is reused.
            if(!mInstalledByPaymentSwitcher){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            mContext.startActivity(intent);
            // Reached only when startActivity did not throw.
            mInstalledByPaymentSwitcher = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore com.tencent.mm error : " + e);
        }
    }

    /**
     * Leaves the field for the dismiss listener to reset; does nothing if no dialog was created.
     */
    public void dismissDialog() {
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
    }
}
