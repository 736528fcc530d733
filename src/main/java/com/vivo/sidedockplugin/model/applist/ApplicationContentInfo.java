/*
 * Describes one entry in an app list: package, uid, user handle, whether it is a dual instance,
 * whether it is a shortcut, and a display label with its pinyin for indexing. Callers fill it
 * through one of two setAppInfo overloads (from an ActivityInfo or from raw package, uid and
 * label) or through setShortcutInfo. Each of these paths cleans or loads the label, badges it for
 * dual apps where applicable, and recomputes mPinYin from the final label. reloadLabel later
 * rebuilds the label from whichever source was set. Equality and hashing use only the dual flag
 * and the package name.
 */
package com.vivo.sidedockplugin.model.applist;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.UserHandle;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.utils.IndexUtils;

import java.text.Collator;
import java.util.Objects;

/**
 * Description: 应用列表内容信息.
 *
 */
public class ApplicationContentInfo {
    private static final String TAG = "ApplicationContentInfo";
    // 应用label
    private String mAppLabel = null;
    // 应用包名
    private String mAppPkg = null;
    private boolean mIsDual = false;
    private ActivityInfo mActivityInfo = null;
    private PackageManager mPackageManager = null;
    private boolean mIsOfficial = false;
    private UserHandle mUserHandle = null;
    private int mUid;
    /**
     * Recomputed after every label change, so sorting by pinyin matches the visible label.
     */
    private String mPinYin = null;
    private boolean mIsSupportSmallWindow = false;
    private boolean mIsShortcut = false;
    private String mShortcutKey = null;
    private Bitmap mShortcutIcon = null;
    /**
     * Set only by setShortcutInfo; the shortcut branches of reloadLabel depend on this context and
     * mShortCutLabelId.
     */
    private Context mContext;
    private int mShortCutLabelId;

    public ApplicationContentInfo() {

    }

    /**
     * vivoAppbox 中的包分身、多用户设置.
     * @param context context
     * @param activityInfo activityInfo
     * @param isDual -
     * @param packageManager -
     * @param userHandle -
     */
    public void setAppInfo(Context context, ActivityInfo activityInfo, boolean isDual,
                           PackageManager packageManager, UserHandle userHandle) {
        mActivityInfo = activityInfo;
        mPackageManager = packageManager;
        mAppPkg = activityInfo.packageName;
        mUid = activityInfo.applicationInfo.uid;
        mUserHandle = userHandle;
        // A label already present is kept rather than reloaded from the ActivityInfo.
        if (mAppLabel == null) {
            mAppLabel = getCleanString(activityInfo.loadLabel(packageManager).toString());
        }
        // mIsDual is still recorded as true when the handle is null; only the badging is skipped.
        if (isDual && userHandle != null) {
            mAppLabel = packageManager.getUserBadgedLabel(mAppLabel, userHandle).toString();
        }
        mIsDual = isDual;

        mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
    }

    /**
     * App info.
     *
     * @param context context
     * @param isDual isDual
     * @param packageManager pkgmanager
     * @param userHandle userhandle
     * @param pckName pckname
     * @param uid uid
     * @param label lable
     */
    public void setAppInfo(Context context, boolean isDual, PackageManager packageManager,
                           UserHandle userHandle, String pckName, int uid, String label) {
        this.mPackageManager = packageManager;
        this.mAppPkg = pckName;
        this.mUid = uid;
        this.mUserHandle = userHandle;
        this.mIsDual = isDual;
        this.mAppLabel = getCleanString(label);
        if (isDual && userHandle != null) {
            mAppLabel = packageManager.getUserBadgedLabel(mAppLabel, userHandle).toString();
            LogUtils.i(TAG, "dual label = " + mAppLabel);
            // 分身应用判断文本包含的是否为Ⅱ，是则不需要手动替换标题
            if (mAppLabel != null && !mAppLabel.contains("Ⅱ")) {
                // 分身应用手动拼接“Ⅱ·”前缀
                mAppLabel = "Ⅱ" + "·" + mAppLabel;
                LogUtils.i(TAG, "joint label = " + mAppLabel);
            }
        }
        mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
    }

    public void reloadLabel() {
        // The label is reloaded from the PackageManager when an ActivityInfo exists, otherwise
        // from the shortcut resource; if neither applies, the label and pinyin stay unchanged.
        if (mActivityInfo != null) {
            mAppLabel = getCleanString(mActivityInfo.loadLabel(mPackageManager).toString());
            if (mIsDual) {
                // This path only badges the label and adds no "Ⅱ·" prefix, unlike the raw-label
                // setAppInfo.
                mAppLabel = mPackageManager.getUserBadgedLabel(mAppLabel, mUserHandle).toString();
            }
            mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
        } else if (mIsShortcut) {
            LogUtils.d(TAG, "reloadLabel,is deal shortcut");
            mAppLabel = mContext.getString(mShortCutLabelId);
            mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
        } else {
            LogUtils.d(TAG, "reloadLabel, mActivityInfo is null");
        }
    }

    /**
     * For shortcuts the label argument is ignored and the resource label is used instead.
     */
    public void reloadLabel(String label) {
        if (mIsShortcut) {
            LogUtils.d(TAG, "reloadLabel,is deal shortcut");
            mAppLabel = mContext.getString(mShortCutLabelId);
            mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
        } else {
            LogUtils.d(TAG, "reloadLabel, mActivityInfo is app");
            mAppLabel = getCleanString(label);
            if (mIsDual) {
                mAppLabel = mPackageManager.getUserBadgedLabel(mAppLabel, mUserHandle).toString();
                // 分身应用手动拼接“Ⅱ·”前缀
                if (mActivityInfo == null && mAppLabel != null && !mAppLabel.contains("Ⅱ")) {
                    mAppLabel = "Ⅱ" + "·" + mAppLabel;
                }
            }
            mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
        }
    }

    public void setSupportSmallWindow(boolean isSupport) {
        this.mIsSupportSmallWindow = isSupport;
    }

    public boolean isSupportSmallWindow() {
        return mIsSupportSmallWindow;
    }

    private String getCleanString(String string) {
        // The string must be non-null because trim runs before any check. Leading characters that
        // the default Collator orders before "0" are then removed one at a time until the first
        // remaining character is not; an input made only of such characters becomes "".
        String appName = string.trim();
        while (appName != null && appName.length() > 0
                && (Collator.getInstance().compare(appName, "0") < 0)) {
            appName = appName.substring(1);
        }
        return appName;
    }

    public ActivityInfo getActivityInfo() {
        return mActivityInfo;
    }

    public String getAppLabel() {
        return mAppLabel;
    }

    public String getAppPkg() {
        return mAppPkg;
    }

    public boolean isDual() {
        return mIsDual;
    }

    public int getUid() {
        return mUid;
    }

    public boolean isOfficial() {
        return mIsOfficial;
    }

    public UserHandle getUserHandle() {
        return mUserHandle;
    }

    public String getPinYin() {
        return mPinYin;
    }

    public void setShortcutInfo(Context ctx, String pkgName,
                                int shortcutLabelResId,
                                int shortcutIconResId) {
        mIsShortcut = true;
        mAppPkg = pkgName;
        mAppLabel = ctx.getString(shortcutLabelResId);
        mPinYin = IndexUtils.getPinYinByLabel(mAppLabel);
        mIsDual = false;
        // A uid of 0 marks this entry as a shortcut rather than an installed app.
        mUid = 0;  // 令快捷方式的uid为0
        mShortcutKey = pkgName;
        // The icon is decoded immediately from resources and held in memory for the life of this
        // object.
        mShortcutIcon = BitmapFactory.decodeResource(
                ctx.getResources(), shortcutIconResId);
        mContext = ctx;
        mShortCutLabelId = shortcutLabelResId;
    }

    public Bitmap getShortcutIcon() {
        return mShortcutIcon;
    }

    public boolean isShortcut() {
        return mIsShortcut;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        return (mIsDual == ((ApplicationContentInfo) obj).mIsDual
                && Objects.equals(mAppPkg, ((ApplicationContentInfo) obj).mAppPkg));
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so hash-based collections treat equal entries
        // as duplicates.
        return Objects.hash(mIsDual, mAppPkg);
    }
}
