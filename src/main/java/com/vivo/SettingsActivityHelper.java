/*
 * Helpers that set up an activity window's system bars and insets: status bar icons and
 * transparency, navigation bar color and contrast, a gesture-line state set by reflection, and
 * bottom padding for a taskbar or a navigation bar. The taskbar helpers read two system settings
 * and turn them into decor-view padding through an insets listener. setTaskBar and setupEdgeToEdge
 * each install a listener on the decor view, and a view holds only one such listener, so whichever
 * runs last decides the padding. The helpers act only on the passed activity's window and keep no
 * state of their own.
 */
package com.vivo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.card.common.R;
import com.vivo.card.common.utils.CommonUtil;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.DeviceStateUtils;

import java.lang.reflect.Method;

public class SettingsActivityHelper {
    private static final String TAG = "SettingsActivityHelper";
    /**
     * The value read under this key is used directly as bottom padding in pixels.
     */
    private static final String KEY_TASK_BAR_HEIGHT = "pref_task_bar_height";
    public static final String KEY_TASK_BAR_SHOW_FOR_OTHERS = "pref_task_bar_show_for_others";

    /**
     * 获取任务栏显示值
     */
    public static boolean getLauncherTaskBarShow(Context context) {
        try {
            // getInt without a default throws when the key is absent, and the catch turns that
            // into false; only the value 1 counts as shown, so 0 or 2 both give false.
            return Settings.System.getInt(context.getContentResolver(), KEY_TASK_BAR_SHOW_FOR_OTHERS) == 1;
        } catch (Settings.SettingNotFoundException e) {
            LogUtils.e(TAG, "getLauncherTaskBarShow: " + e);
            return false;
        }
    }

    /**
     * 获取任务栏高度值
     */
    public static int getLauncherTaskbarHeight(Context context, int defaultValue) {
        try {
            // With a default supplied, a missing key returns defaultValue instead of throwing; the
            // catch also maps any other failure to defaultValue.
            int taskbarHeight = Settings.System.getInt(context.getContentResolver(),
                    KEY_TASK_BAR_HEIGHT, defaultValue);
            return taskbarHeight;
        } catch (Exception e) {
            LogUtils.e(TAG, "getLauncherTaskbarHeight: " + e);
            return defaultValue;
        }
    }

    /**
     * 在折叠屏设备上为任务栏预留底部空间
     *
     * @param activity        页面
     * @param needCheckSwitch 是否需要检查任务栏开关状态
     */
    public static void setTaskBar(Activity activity, boolean needCheckSwitch) {
        if (CommonUtil.isNexFoldDevice()) {
            boolean show = SettingsActivityHelper.getLauncherTaskBarShow(activity.getApplicationContext());
            // With needCheckSwitch set and the taskbar hidden, nothing is changed, not even the
            // background; without the check, a hidden taskbar still gets the background and a
            // padding of 0.
            if (needCheckSwitch && !show) {
                return;
            }
            //未应用全局主题时设置背景颜色
            if (!VGlobalThemeUtils.isApplyGlobalTheme(activity)) {
                activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.preference_card_background_rom15_0));
            }
            //任务栏显示时按其高度预留底部空间，读取不到时默认 52dp
            final int taskbarHeight = show ? SettingsActivityHelper.getLauncherTaskbarHeight(activity, VPixelUtils.dp2Px(52.0f)) : 0;
            // The height is captured once here, so later changes to the setting are not seen until
            // setTaskBar runs again; the insets are returned unchanged for any further handling.
            ViewCompat.setOnApplyWindowInsetsListener(activity.getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
                @Override
                public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                    v.setPadding(0, 0, 0, taskbarHeight);
                    return insets;
                }
            });
        }
    }

    /**
     * 设置状态栏样式
     */
    public static void setStatusBar(Activity activity) {
        Window w = activity.getWindow();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // The light flags give dark icons over the light day theme; in night mode they stay off so
        // the icons remain light.
        if (!VThemeIconUtils.isNightMode(activity)) {
            visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(visibility);
        // The translucent flag must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for the
        // transparent status bar color to take effect.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置导航条透明度
     */
    public static void setNavigationBar(Activity activity) {
        // Below API 30 this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.getWindow().setNavigationBarContrastEnforced(false);
            //设置背景颜色
            activity.getWindow().getDecorView().setBackgroundColor(activity.getResources().getColor(R.color.preference_card_background_rom15_0));
        }
    }

    /**
     * 设置导航条透明度
     */
    public static void setNavigationBar(Activity activity, int color) {
        Window w = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Dropping navigation bars from the fit types, together with
            // setDecorFitsSystemWindows(false), lets the window lay out behind the navigation bar
            // so the given color shows under the content.
            w.getAttributes().setFitInsetsTypes(w.getAttributes()
                    .getFitInsetsTypes() & ~WindowInsets.Type.navigationBars());
            w.setDecorFitsSystemWindows(false);
            w.getAttributes().flags |= WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            w.setNavigationBarColor(color);
            w.setNavigationBarContrastEnforced(false);
            // The gesture-line state is then set to follow night mode.
            setNavigationBarColor(activity);
        }
    }

    /**
     * 针对导航条反射设置手势线颜色
     */
    public static void setNavigationBarColor(Activity activity) {
        try {
            // The method is looked up by name at run time, with Class.forName and getMethod
            // themselves called through reflection; if Window has no setHomeIndicatorState, the
            // exception is logged and nothing else changes.
            Class<?> classWindow = (Class<?>) Class.class.getDeclaredMethod("forName", String.class).invoke(null, "android.view.Window"); //反射需要的类(方法名，参数类型)
            Method method = (Method) Class.class.getDeclaredMethod("getMethod", String.class, Class[].class).invoke(classWindow, "setHomeIndicatorState", new Class[]{int.class});
            // Passes 1 in night mode and 0 otherwise.
            method.invoke(activity.getWindow(), VThemeIconUtils.isNightMode(activity) ? 1 : 0);
        } catch (Exception e) {
            LogUtils.e(TAG, "setNavigationBarColor occur error:", e);
        }
    }

    /**
     * 设置沉浸式效果（状态栏、导航栏）
     */
    public static void setupEdgeToEdge(@NonNull Activity activity) {
        Window window = activity.getWindow();
        ViewCompat.setOnApplyWindowInsetsListener(window.getDecorView(), new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                if (windowInsetsCompat != null && window != null && window.getDecorView() != null) {
                    // Setting a listener replaces the decor view's own inset handling, so the
                    // insets are passed on to it here first.
                    window.getDecorView().onApplyWindowInsets(windowInsetsCompat.toWindowInsets());
                }
                Insets insets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                //为NavigationBar导航条预留底部空间
                int naviHeight;
                if (DeviceStateUtils.isNavigationBar(activity)) {
                    naviHeight = insets.bottom;
                } else {
                    naviHeight = 0;
                }
                // Top padding stays 0 so content runs under the status bar; the bottom is padded
                // only when a navigation bar is present. For example, a bottom inset of 48 gives
                // padding (0,0,0,48) with a navigation bar and (0,0,0,0) without one.
                view.setPadding(insets.left, 0, insets.right, naviHeight);
                return windowInsetsCompat;
            }
        });
    }
}
