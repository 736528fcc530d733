/*
 * Picks and starts a code-scanning screen, choosing among a vision launcher, a dedicated scanner
 * activity, a base vision package and a global-search scan action, in that order.
 * buildVivoScannerIntent makes the choice from installed packages, launcher metadata and activity
 * resolution, using getVisionIntent, isVisionSupport and checkActivityResolve. tryToLaunchScanner
 * starts the result. showInstallDialog is separate: it offers to install a scanner APK from a
 * fixed system path through a FileProvider content URI. mAlertDialog tracks that prompt so only
 * one is showing.
 */
package com.vivo.card.switcher.ScannerSwitcher;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.torviria.widget.dialog.VigourDialogBuilder;
import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

import java.io.File;
import java.util.List;

public class ScannerSwitcher {

    public static final String TAG = "ScannerSwitcher";

    private static final String SCANNER_PACKAGE_NAME = "com.vivo.scanner";
    private String VTOUCH_PACKAGE_NAME = "com.vivo.vtouch";
    private String VTOUCH_BASE_PACKAGE_NAME = "com.vivo.base.vtouch";
    private String NEW_APPLICATION_META_DATA_VISION = "vivo.vtouch.launcher.support.vision";
    private String SOURCE_ID_KEY = "id";
    private String BUSINESS_KEY = "business";
    private String DEFAULT_MODE_KEY = "default_mode";
    private String MODE_LIST_KEY = "mode_list";
    private String PICTURE_PATH_KEY = "picture_path";
    private Context mContext = null;
    private Dialog mAlertDialog = null;

    public ScannerSwitcher(Context context) {
        mContext = context;
    }

    /**
     * Always returns a non-null intent. The final branch is the fallback when no other target
     * qualifies.
     */
    public Intent buildVivoScannerIntent() {
        Intent intent = null;
        boolean isVtouchPackageExist = CardUtil.isPackageExist(mContext,VTOUCH_PACKAGE_NAME);
        // The vision intent is built up front with query id=super_card, business=out_screen and
        // default_mode=scan_code. It targets com.vivo.vtouch when that package exists, and
        // com.vivo.base.vtouch otherwise. The first and third branches reuse it.
        intent = getVisionIntent("super_card", "out_screen", "scan_code", null,
                null, isVtouchPackageExist);
        // Short-circuit order matters: metadata and resolution are checked only when the primary
        // package is installed. If its metadata flag is 0 or missing, control falls through to the
        // scanner package.
        if (isVtouchPackageExist && isVisionSupport() && checkActivityResolve(intent)) {
            LogUtil.i(TAG, "Support vision");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else if (CardUtil.isPackageExist(mContext, SCANNER_PACKAGE_NAME)) {
            LogUtil.i(TAG, "use CaptureActivity");
            ComponentName component = new ComponentName(SCANNER_PACKAGE_NAME,
                    "com.vivo.scanner.view.CaptureActivity");
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(component);

            Bundle bundle = new Bundle();
            bundle.putString("come_from", "com.vivo.upslide");
            bundle.putBoolean("in_search", true);
            intent.putExtras(bundle);
        } else if (!isVtouchPackageExist && CardUtil.isPackageExist(mContext,VTOUCH_BASE_PACKAGE_NAME) ) {
            LogUtil.i(TAG, "com.vivo.base.vtouch");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            LogUtil.i(TAG, "use globalsearch.ACTION_SHOW_SCAN");
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setPackage("com.vivo.globalsearch");
            intent.setAction("com.vivo.globalsearch.ACTION_SHOW_SCAN");
            intent.putExtra("come_from", "fromUpslide");
        }
        return intent;
    }

    public void tryToLaunchScanner() {
        Intent intent = buildVivoScannerIntent();
        try {
            // A target that does not resolve makes startActivity throw. The exception is logged
            // and nothing opens.
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "tryToLaunchScanner error:" + e);
        }
    }

    /**
     * Reads an integer flag from the primary package's application metadata; any value of 1 or
     * more means supported.
     */
    private boolean isVisionSupport() {
        int supports = 0;
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(VTOUCH_PACKAGE_NAME, PackageManager.GET_META_DATA);
            // When the package has no metadata bundle, metaData is null and the resulting
            // exception is caught, giving false. A missing key yields 0, which is also false.
            supports = appInfo.metaData.getInt(NEW_APPLICATION_META_DATA_VISION);
            return supports >= 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A call while a prompt is showing returns early, so repeated calls show one dialog.
     */
    public void showInstallDialog() {
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            return;
        }
        // The scanner's display name is formatted into the tip string as its single argument.
        Object[] objs = new Object[1];
        objs[0] = mContext.getResources().getString(R.string.vivo_switcher_scanner);
        String tip = mContext.getResources().getString(R.string.vivo_switcher_dialog_scanner_tip, objs);
        VigourDialogBuilder builder = new VigourDialogBuilder(mContext, -2);
        builder.setTitle(R.string.bbk_dialog_reminder);
        builder.setMessage(tip);
        builder.setPositiveButton(R.string.vivo_switcher_calculator_setup, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The positive button installs from a fixed on-device APK path rather than
                // downloading.
                File scanFile = new File("/system/custom/app/vivoScan/vivoScan.apk");
                installScannerWithExistedApkFile(scanFile);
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
                mAlertDialog = null;
            }
        });
        mAlertDialog = builder.create();
        mAlertDialog.getWindow().setType(2038);
        mAlertDialog.show();
    }

    /**
     * Sends the APK to a package-installer activity as a content URI. Any failure, including
     * FileProvider rejecting a path outside its configured roots, is logged and ignored.
     */
    private void installScannerWithExistedApkFile(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
            // The authority must match a FileProvider declared in the manifest. Otherwise
            // getUriForFile throws and the catch below handles it.
            Uri uri = FileProvider.getUriForFile(mContext, "com.vivo.upslide.fileprovider", file);
            intent.setDataAndType(uri, type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The grant lets the receiving activity read the content URI, which it could not open
            // otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("filePath", file.getAbsolutePath());
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtil.w(TAG, "start settings install com.vivo.scanner error : " + e);
        }

    }

    /**
     * Builds an intent for the vtouch launcher action. The data URI carries the source id and any
     * non-empty business, default mode, mode list and picture path as query parameters.
     */
    private Intent getVisionIntent(String sourceID, String business, String defaultMode,
                                   List<String> modeList, String picturePath, boolean isPrimaryPackage) {
        Uri.Builder uribuilder = Uri.parse("vtouch://vivo.vtouch.com/launcher").buildUpon();
        uribuilder = uribuilder.appendQueryParameter(SOURCE_ID_KEY, sourceID);
        if (!TextUtils.isEmpty(business)) {
            uribuilder = uribuilder.appendQueryParameter(BUSINESS_KEY, business);
        }
        if (!TextUtils.isEmpty(defaultMode)) {
            uribuilder = uribuilder.appendQueryParameter(DEFAULT_MODE_KEY, defaultMode);
        }
        // Each mode becomes a repeated mode_list parameter, for example two modes give two
        // mode_list entries. A null or empty list adds none.
        if (modeList != null && modeList.size() > 0) {
            for (String mode : modeList) {
                uribuilder = uribuilder.appendQueryParameter(MODE_LIST_KEY, mode);
            }
        }
        if (!TextUtils.isEmpty(picturePath)) {
            uribuilder = uribuilder.appendQueryParameter(PICTURE_PATH_KEY, picturePath);
        }
        Intent intent = new Intent();
        intent.setAction("vivo.intent.action.vtouch.launcher");
        intent.setData(uribuilder.build());
        // The caller passes whether the primary package exists, so the intent is pinned to
        // whichever package is installed.
        if (isPrimaryPackage) {
            intent.setPackage(VTOUCH_PACKAGE_NAME);
        } else {
            intent.setPackage(VTOUCH_BASE_PACKAGE_NAME);
        }
        return intent;
    }

    /**
     * Reports whether some activity would accept the intent. It returns false both when nothing
     * resolves and when the lookup throws.
     */
    private boolean checkActivityResolve(Intent intent) {
        boolean isResolve = false;
        try {
            // MATCH_ALL widens the query beyond the default filtering, so disabled or otherwise
            // filtered components can count as a match.
            ResolveInfo resolve = mContext.getPackageManager().resolveActivity(intent,
                    PackageManager.MATCH_ALL);
            if (resolve != null) {
                isResolve = true;
            } else {
                isResolve = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isResolve;
    }
}
