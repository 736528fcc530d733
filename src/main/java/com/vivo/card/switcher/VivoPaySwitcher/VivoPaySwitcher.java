/*
 * Opens a wallet app's QR payment screen through a deep-link URI, but only when package
 * com.vivo.wallet is installed. tryToLaunchVivoPay checks for the package, then passes through
 * launchVivoPay to startVivoPayFunction, which starts the activity from the stored Context. Any
 * failure is logged, not thrown.
 */
package com.vivo.card.switcher.VivoPaySwitcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

public class VivoPaySwitcher {
    public static final String TAG = "VivoPaySwitcher";
    private Context mContext;
    private static final String VIVO_PAY_PACKAGE_NAME = "com.vivo.wallet";

    public VivoPaySwitcher(Context context) {
        mContext = context;
    }

    public void tryToLaunchVivoPay() {
            if(CardUtil.isPackageExist(mContext, VIVO_PAY_PACKAGE_NAME)){
            launchVivoPay();
        }
    }

    private void launchVivoPay(){
            startVivoPayFunction();
    }

    public void startVivoPayFunction() {
        LogUtil.i(TAG, "startFunction VIVO_PAY");
        try {
            Intent intent = new Intent();
            // NEW_TASK is required because mContext need not be an Activity, and starting an
            // activity from a non-Activity context without it throws.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // No component is set, so the target is whichever installed activity handles the
            // vivowallet scheme; if none does, startActivity throws and the catch logs it.
            intent.setData(Uri.parse("vivowallet://com.vivo.wallet/bankcard/qr_pay_activity?&source=com.vivo.upslide&page=com.vivo.card.cardview.PayCardView&f_spm=9_59_226_238_335_20210701"));
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.w(TAG, "start pay service error : " + e);
        }
    }
}
