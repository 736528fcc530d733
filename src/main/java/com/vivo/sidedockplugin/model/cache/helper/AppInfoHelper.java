/*
 * Looks up launcher-visible app data from the package manager for AppKeys: icons, labels, and the
 * launcher ResolveInfo for a package in the main user or the clone-app user. getAppIcon and
 * getAppLabelName both go through getResolveInfoByPkgName, and both mark the key with
 * NOT_LEGAL_STATE_RESOLVE_INFO when no launcher activity resolves. Icons are redrawn through
 * ImageUtilProxy, with a badged path for clone apps, then shrunk toward the side dock icon width.
 * The helper is a lazily built singleton bound to the contexts of its first getInstance call.
 */
package com.vivo.sidedockplugin.model.cache.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.UserManager;
import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.SideDockAppBean.AppKey;
import com.vivo.sidedockplugin.model.applist.AppChangeMonitor;
import com.vivo.sidedockplugin.model.applist.ApplicationContentInfo;
import com.vivo.sidedockplugin.utils.CloneAppUtils;
import com.vivo.sidedockplugin.utils.CompatibleUtils;
import com.vivo.sidedockplugin.utils.ImageUtilProxy;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AppInfoHelper {
    /**
     * Legal-flag value written into an AppKey whose package has no resolvable launcher activity.
     * AppIconCache logs it when an icon load fails.
     */
    public static final int NOT_LEGAL_STATE_RESOLVE_INFO = 1;
    private static final String TAG = "AppInfoHelper";
    private static final String CALENDAR_PKG_NAME = "com.bbk.calendar";
    private static volatile AppInfoHelper sInstance;
    private Context mContext;
    private PackageManager mPackageManager;
    private Context mSideDockContext;
    /**
     * 侧边栏应用图标缩放比例
     */
    private float mScale = -1;

    /**
     * Double-checked locking on the volatile field. Arguments after the first successful call are
     * ignored, so new contexts take effect only after dropInstance.
     */
    public static AppInfoHelper getInstance(Context context, Context sideDockContext) {
        if (sInstance == null) {
            synchronized (AppInfoHelper.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoHelper(context, sideDockContext);
                }
            }
        }
        return sInstance;
    }

    public static void dropInstance() {
        synchronized (AppInfoHelper.class) {
            sInstance = null;
        }
    }

    private AppInfoHelper(Context context, Context sideDockContext) {
        this.mContext = context;
        this.mSideDockContext = sideDockContext;
        mPackageManager = mContext.getPackageManager();
        CloneAppUtils.init(mContext.getApplicationContext());
    }

    /**
     * 获取应用图标
     */
    public Bitmap getAppIcon(AppKey appKey) {
        if (appKey == null) {
            LogUtils.d(TAG, "getAppIcon, appKey is null,return ");
            return null;
        }

        if (!appKey.isAppType()) {
            LogUtils.d(TAG, "getAppIcon, appKey isn't APP_TYPE, keyType =  " + appKey.getKeyType() + "appKey = " + appKey);
            return null;
        }

        Bitmap appIcon = null;
        boolean isDual = appKey.isCloneApp();
        String pkgName = appKey.getPackageName();

        //这个resolveInfo 可能为空的， 如果应用被删除后
        ResolveInfo resolveInfo = getResolveInfoByPkgName(pkgName, isDual);

        if (resolveInfo == null) {
            LogUtils.d(TAG, "getAppIcon,resolveInfo is null");
            appKey.setLegalFlag(NOT_LEGAL_STATE_RESOLVE_INFO);
            return null;
        }
        // A ResolveInfo without an activity returns null without setting the legal flag, unlike
        // the null case above.
        if (resolveInfo.activityInfo == null) {
            LogUtils.d(TAG, "getAppIcon,resolveInfo.activityInfo is null");
            return null;
        }

        // When the resolved launcher activity belongs to a different package than the key, the
        // icon is taken from the key package's ApplicationInfo instead. If that package is not
        // found, the icon stays null.
        if (!TextUtils.equals(pkgName, resolveInfo.activityInfo.packageName)) {
            ApplicationInfo application = null;
            LogUtils.d(TAG, "ready to getIcon by ApplicationInfo");
            try {
                application = mPackageManager.getApplicationInfo(pkgName, 0);
                LogUtils.d(TAG, "getAppIcon,application=" + application);
                appIcon = getAppIconBitmap(application, isDual);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.d(TAG, "getApplicationInfo error:" + e);
            }
        } else {
            appIcon = getAppIconBitmap(resolveInfo.activityInfo, isDual);
        }

        // mScale starts at -1 and is measured once, from the first non-null icon. For example, a
        // 48 px view width over a 192 px bitmap gives 0.25, and every later icon reuses that ratio
        // whatever its own width.
        if (mScale < 0 && mSideDockContext != null && appIcon != null) {
            float viewWidth = mSideDockContext.getResources().getDimension(R.dimen.side_dock_item_app_icon_width);
            int width = appIcon.getWidth();
            mScale = viewWidth / width;
            LogUtils.i(TAG, "AppIconViewWidth : " + viewWidth + " bitmapWidth " + width + " mScale " + mScale);
        }

        // Only shrinks: a ratio of 1 or more leaves icons at their loaded size. With mScale 0.25,
        // a 192 x 192 icon becomes 48 x 48, with filtering on.
        if (mScale > 0 && mScale < 1 && appIcon != null) {
            Matrix matrix = new Matrix();
            matrix.setScale(mScale, mScale);
            appIcon = Bitmap.createBitmap(appIcon, 0, 0, appIcon.getWidth(), appIcon.getHeight(), matrix, true);
        }

        return appIcon;
    }

    /**
     * 获取当前 Activity 的icon
     */
    private Bitmap getAppIconBitmap(ActivityInfo activityInfo, boolean isDual) {
        if (null == activityInfo) {
            return null;
        }

        Drawable drawable = activityInfo.loadIcon(mPackageManager);
        if (drawable == null) {
            return null;
        }

        Bitmap iconBitmap = null;

        Resources resources = null;
        // Every package except the calendar is redrawn from its loaded drawable. The calendar is
        // rebuilt from its application icon resource id in its own Resources. If those cannot be
        // obtained, its raw BitmapDrawable bitmap is returned directly, skipping the clone badge
        // below.
        if (!TextUtils.equals(CALENDAR_PKG_NAME, activityInfo.packageName)) {
            iconBitmap = ImageUtilProxy.createRedrawIconBitmap(mContext, drawable,
                    true, activityInfo.packageName, null);
        } else {
            try {
                resources = mPackageManager.getResourcesForApplication(activityInfo.applicationInfo);
            } catch (PackageManager.NameNotFoundException e) {
                resources = null;
            }

            if (resources != null && 0 != activityInfo.applicationInfo.icon) {
                iconBitmap = ImageUtilProxy.createIconBitmap(mContext, drawable, resources,
                        activityInfo.applicationInfo.icon, true, activityInfo.packageName, null);
            } else {
                return ((BitmapDrawable)drawable).getBitmap();
            }
        }

        // For clone apps, the bitmap built above is discarded and a badged one is made from the
        // original drawable.
        if (isDual) {
            iconBitmap = ImageUtilProxy.createDoubleAppBitmap(mContext, drawable,
                    activityInfo.packageName, null, true);
        }

        return iconBitmap;
    }

    /**
     * Used when the launcher activity's package differs from the key. It picks either the
     * clone-badge rendering or the plain redraw, never both, and has no calendar special case.
     */
    private Bitmap getAppIconBitmap(ApplicationInfo applicationInfo, boolean isDual) {
        if (null == applicationInfo) {
            return null;
        }
        Drawable drawable = applicationInfo.loadIcon(mPackageManager);
        if (drawable == null) {
            return null;
        }
        Bitmap iconBitmap = null;
        if (isDual) {
            iconBitmap = ImageUtilProxy.createDoubleAppBitmap(mContext, drawable,
                    applicationInfo.packageName, null, true);
        } else {
            iconBitmap = ImageUtilProxy.createRedrawIconBitmap(mContext, drawable,
                    true, applicationInfo.packageName, null);
        }

        return iconBitmap;
    }

    /**
     * 获取应用icon的名字
     */
    public String getAppLabelName(AppKey appKey) {
        if (appKey == null) {
            LogUtils.d(TAG, "getAppLabelName, appKey is null,return ");
            return null;
        }

        if (!appKey.isAppType()) {
            LogUtils.d(TAG, "getAppLabelName, appKey isn't APP_TYPE, keyType =  " + appKey.getKeyType());
            return null;
        }

        // Labels come first from AppChangeMonitor's content map. A null map returns null without
        // falling back to the package manager.
        HashMap<AppKey, ApplicationContentInfo> appInfoMap = AppChangeMonitor.getInstance(mContext).getContentInfoMap();
        LogUtils.d(TAG, String.format("getAppLabelName contentInfoMap size:[%s]", (appInfoMap == null ? 0 : appInfoMap.size())));
        if (appInfoMap == null) {
            return null;
        }
        ApplicationContentInfo appInfo = appInfoMap.get(appKey);
        // Keys missing from that map fall back to the launcher activity's label from the package
        // manager. That label is returned but not added to the map.
        if (appInfo == null) {
            LogUtils.d(TAG, String.format("appInfo of appKey{[%s], [%s]} is null", appKey.getPackageName(), appKey.isCloneApp()));
            boolean isDual = appKey.isCloneApp();
            String pkgName = appKey.getPackageName();
            ResolveInfo resolveInfo = getResolveInfoByPkgName(pkgName, isDual);
            if (resolveInfo == null || resolveInfo.activityInfo == null) {
                LogUtils.d(TAG, "getAppLabelName,resolveInfo is null");
                appKey.setLegalFlag(NOT_LEGAL_STATE_RESOLVE_INFO);
                return null;
            }
            return resolveInfo.activityInfo.loadLabel(mPackageManager).toString();
        }
        return appInfo.getAppLabel();
    }

    /**
     * Builds a MAIN/LAUNCHER intent limited to pkgName and resolves it, matching components
     * whether or not they are direct-boot aware. For clone apps, the clone user id is read by
     * reflection from UserManager.getDoubleAppUserId, and resolveActivityAsUser is invoked through
     * CompatibleUtils for that user. Any exception on that path is logged and yields null, and
     * null is also returned when nothing matches.
     */
    public ResolveInfo getResolveInfoByPkgName(String pkgName, boolean isDual) {
        ResolveInfo resolveInfo = null;
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(pkgName);
        if (isDual) {
            try {
                UserManager userManager = (UserManager)mContext.getSystemService(Context.USER_SERVICE);
                Method getIntDualAppUserIdMethod = UserManager.class.getMethod("getDoubleAppUserId");
                int intDualUserId = (int)getIntDualAppUserIdMethod.invoke(userManager);
                resolveInfo = (ResolveInfo)CompatibleUtils.invokeMethodForResult(mPackageManager, "resolveActivityAsUser", new Class[]{Intent.class, int.class, int.class}, new Object[]{intent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE, intDualUserId});
            } catch (Exception e) {
                LogUtils.d(TAG, "getAppIcon,get dualUser resolveInfo exception:" + e);
            }
        } else {
            resolveInfo = mPackageManager.resolveActivity(intent, PackageManager.MATCH_DIRECT_BOOT_AWARE | PackageManager.MATCH_DIRECT_BOOT_UNAWARE);

        }
        LogUtils.d(TAG, "#####test getResolveInfoByPkgName,resolveInfo: " + resolveInfo);
        return resolveInfo;
    }
}
