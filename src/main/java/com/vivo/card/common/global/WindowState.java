/*
 * Boolean state, such as the music panel or status bar being shown, tied to the window name
 * recorded at creation. Every interval reads, its modify action asks the window manager for the
 * focused window through reflection and forces a true state to false when a different window holds
 * focus.
 */
package com.vivo.card.common.global;

import android.text.TextUtils;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.FfpmReportHelper;

import java.lang.reflect.Method;

public class WindowState extends DynamicData<String, Boolean> {
    private static final String TAG = "WindowState";
    public static final String PROPERTY_MUSIC_PANEL_STATE = "music_panel_state";
    public static final String PROPERTY_STATUS_BAR_STATE = "status_bar_state";
    private String mWindowName;

    public WindowState(String windowName, String property, boolean value) {
        mWindowName = windowName;
        mProperty = property;
        mValue = value;
        setValue(value);
        setModifyAction(new IModifyAction<Boolean>() {
            @Override
            public Boolean modify(Boolean currentValue) {
                String focusedWindowName = getFocusedWindowName();
                LogUtils.d(TAG, "try to modify focusedWindowName:" + focusedWindowName +
                        ", mWindowName:" + mWindowName + ", property:" + mProperty + ", value:" + value);
                // An unknown focused or recorded name keeps the current value; this includes the
                // null returned when the reflective lookup fails.
                if (TextUtils.isEmpty(focusedWindowName) || TextUtils.isEmpty(mWindowName)) {
                    return currentValue;
                }

                // Only a true state is reset. For example, a stored "PanelA" stays true while
                // "PanelA" has focus, but turns false once another window holds focus, after
                // reporting "2" for the status bar or "3" for the music panel.
                if (mValue && !mWindowName.equals(focusedWindowName) && !mWindowName.contains(focusedWindowName)) {
                    if (PROPERTY_MUSIC_PANEL_STATE.equals(mProperty)) {
                        FfpmReportHelper.getInstance().reportSlipException("3");
                    } else if (PROPERTY_STATUS_BAR_STATE.equals(mProperty)) {
                        FfpmReportHelper.getInstance().reportSlipException("2");
                    }
                    return false;
                }
                return currentValue;
            }
        });

    }

    private String getFocusedWindowName() {
        String focusedWindowName = null;
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService");
            // getWindowManagerService is static, so the class object passed as the receiver is
            // ignored.
            Object windowManagerService = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass);
            if (windowManagerService == null) {
                return null;
            }
            // The method is looked up on the service's run-time class and made accessible, so it
            // is reached even if that class does not expose it publicly.
            Method getCurrentFocusNameMethod = windowManagerService.getClass().getDeclaredMethod("getCurrentFocusName");
            getCurrentFocusNameMethod.setAccessible(true);
            focusedWindowName = (String) getCurrentFocusNameMethod.invoke(windowManagerService);
        } catch (Exception e) {
            LogUtils.e(TAG, "getFocusedWindowName Exception:" + e);
        }
        return focusedWindowName;
    }

    public WindowState copy() {
        WindowState windowState = new WindowState(mWindowName, mProperty, mValue);
        windowState.mCount = mCount;
        windowState.mModifyInterval = mModifyInterval;
        return windowState;
    }
}
