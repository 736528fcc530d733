/*
 * Opens a WeChat mini program when package com.tencent.mm is installed, and otherwise shows an
 * overlay dialog offering the store page for that package. On the launch path,
 * tryToLaunchWechatBus goes through launchWechatBus and startQuickpayFunction to reqWeChatBus,
 * which posts the SDK request to the main thread. On the install path, showInstallDialog keeps at
 * most one visible dialog in mAlertDialog, and the dismiss listener clears that field. The confirm
 * button calls jumpToAppStore, which sets mInstalledByPaymentSwitcher so that later store jumps
 * use different task flags.
 */
package com.vivo.card.switcher.WechatBusSwitcher;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.WindowManager;

import com.torviria.widget.dialog.VigourDialogBuilder;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.card.utils.ReflectUtils;
import com.vivo.supercard.R;

public class WechatBusSwitcher {
    private static final String TAG = "WechatPaySwitcher";
    private Context mContext;
    /**
     * The dialog built by showInstallDialog, or null once it is dismissed; showInstallDialog and
     * dismissDialog both read it.
     */
    private Dialog mAlertDialog = null;
    private static final String COLLECT_DATA_NAME  = TAG;
    /**
     * Stays false until jumpToAppStore starts the store activity without throwing, then remains
     * true for the life of this object.
     */
    private boolean mInstalledByPaymentSwitcher = false;
    /**
     * Public and mutable; the posted runnable reads it when it runs, not when it is posted, so a
     * later assignment still takes effect.
     */
    public String WX_BUS_APP_ID = "YOUR_WX_APP_ID";

    public WechatBusSwitcher(Context context) {
        mContext = context;
    }
    public void tryToLaunchWechatBus() {
        if(CardUtil.isPackageExist(mContext, "com.tencent.mm")){
            launchWechatBus();
        } else {
            showInstallDialog();
        }
    }

    private void launchWechatBus(){
        startQuickpayFunction();
    }
    /**
     * The request is built inside a Runnable posted to the main handler, so it runs after this
     * method returns and always on the main thread, whichever thread calls in.
     */
    private void reqWeChatBus(Context context) {
        Runnable investigationRunnable = new Runnable() {
            @Override
            public void run() {
                String appId = WX_BUS_APP_ID;
                IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "YOUR_MINI_PROGRAM_ID";
                req.path = "pages/qrcode/index?noback=1&channel=vivo&attach=vivo";
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                ReflectUtils.invokeAMSResumeMethod();
                api.sendReq(req);
            }
        };
        CardThreadUtils.getMainHandler().post(investigationRunnable);
    }
    public void startQuickpayFunction() {
        LogUtil.i(TAG, "startFunction WECHAT_BUSCODE");
        try {
            // This try only covers posting the runnable; an exception thrown later inside run() is
            // not caught here.
            reqWeChatBus(mContext);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }

    public void showInstallDialog(){
        // Returns early only while a dialog is visible; a dialog that is non-null but hidden is
        // replaced by a new one.
        if(mAlertDialog != null && mAlertDialog.isShowing()){
            return;
        }
        VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
        builder.setTitle(R.string.bbk_dialog_reminder);
        builder.setMessage(R.string.quick_function_wechat_intall_hint_for_buscode);
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                jumpToAppStore();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The null check is needed because the dismiss listener may already have cleared
                // the field.
                if(mAlertDialog != null) {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
            }
        });
        builder.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every kind of dismissal, including dismissDialog, so the next
                // showInstallDialog call builds a fresh dialog.
                mAlertDialog = null;
            }
        });
        mAlertDialog = builder.create();
        // The window type must be set before show(); overlay windows can appear without an
        // Activity but need the system overlay permission.
        mAlertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        mAlertDialog.show();
    }

    private void jumpToAppStore() {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.tencent.mm"));
            // On the first jump CLEAR_TOP drops activities above an existing store instance; on
            // later jumps SINGLE_TOP reuses the instance already on top.
            if(!mInstalledByPaymentSwitcher){
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            mContext.startActivity(intent);
            // The flag is set only after startActivity returns, so a failed launch leaves it
            // false.
            mInstalledByPaymentSwitcher = true;
        } catch (Exception e) {
            LogUtil.w(TAG, "start appStore com.tencent.mm error : " + e);
        }
    }

    public void dismissDialog() {
        // Does nothing when no dialog exists; otherwise dismiss() fires the listener, which nulls
        // the field.
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
    }
}
