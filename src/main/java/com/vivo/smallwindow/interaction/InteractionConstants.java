/*
 * Holds the shared constants of the interaction feature: settings keys with their on and off
 * values, string event values, integer type codes grouped into nested interfaces for dialogs,
 * demos and ripple positions, and a list of activity class names. Nothing here has behaviour;
 * callers compare their values against these.
 */
package com.vivo.smallwindow.interaction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InteractionConstants {
    public static final int MINSCREEN_CLOSE = 0;
    public static final int MINSCREEN_ON = 1;
    public static final String MINSCREEN_STATE_SWITCH = "minscreen_state_switch";


    public static final String VIVO_INTERACTION_GESTURE_ENABLED = "vivo_interaction_gesture_enabled";
    // 设置 开启关闭
    public static final int INTERACTION_OFF = 0;
    public static final int INTERACTION_ON = 1;

    /**
     * The event values reuse "0" and "1" across groups, so a value only means something together
     * with the event it is reported for; for example EXIT_INTERACTION_MERGE and
     * EXIT_INTERACTION_GESTURE_NOT_CHANGED are both "0".
     */
    public static final String EVENT_VALUE_EXIT_INTERACTION = "0";
    public static final String EVENT_VALUE_EXIT_INTERACTION_BY_SPS = "1";
    public static final String EVENT_VALUE_EXIT_INTERACTION_BY_HORIZONTAL_SCREEN = "2";
    public static final String EVENT_VALUE_EXIT_INTERACTION_MERGE = "0";
    public static final String EVENT_VALUE_EXIT_INTERACTION_NOT_MERGE = "1";
    public static final String EVENT_VALUE_EXIT_INTERACTION_GESTURE_CHANGED = "1";
    public static final String EVENT_VALUE_EXIT_INTERACTION_GESTURE_NOT_CHANGED = "0";

    /**
     * Not final, so any caller can reassign it at runtime and every later reader sees the new
     * value.
     */
    public static float MIN_SCREEN_SCALE_VALUE = 1.1612903f;


    /**
     * The codes are hex and not contiguous: 0xff10 follows 0xff09, so 0xff0a to 0xff0f are not
     * used, and a range check over these codes must not assume consecutive values.
     */
    public interface PermanentDialogType {
        int TIPS_USER_GUIDE = 0xff02;
        int TIPS_WITHOUT_BACK = 0xff03;
        int TIPS_WITHOUT_CONTROL_CENTER = 0xff04;
        int TIPS_WITHOUT_BACK_AND_CONTROL_CENTER = 0xff05;
        int TIPS_WITH_NONE = 0xff06;
        int TIPS_WITHOUT_RECENT = 0xff07;
        int TIPS_WITHOUT_TOP_CONTROL_CENTER = 0xff08;
        int HORIZONTAL_TIPS_NOT_SUPPORT_EDIT = 0xff09;
        int HORIZONTAL_TIPS_WITHOUT_BACK = 0xff10;
        int HORIZONTAL_TIPS_WITHOUT_CONTROL_CENTER = 0xff11;
        int HORIZONTAL_TIPS_WITHOUT_BACK_AND_CONTROL_CENTER = 0xff12;
        int TIPS_BACK_TO_LAUNCHER = 0xff13;
        int REMIND_LEFT_SET_RECENT = 0xff14;
        int REMIND_RIGHT_SET_RECENT = 0xff15;
        int TIPS_LEFT_BOTTOM_CORNER = 0xff16;
    }

    public interface DialogAnimStartPosition {
        int TOP = 1;
        int Bottom = 2;
        int LEFT = 3;
        int RIGHT = 4;
        int LEFT_BOTTOM_CORNER = 5;
    }

    public interface DialogClickFlag {
        int CLICK_NONE_TIP = 0;
        /**
         * Holds the same value as PermanentDialogType.TIPS_LEFT_BOTTOM_CORNER, so the two
         * constants compare equal.
         */
        int CLICK_LEFT_BOTTOM_CORNER_TIP = 0xff16;
    }

    public interface HorizontalDemoType {
        int MERGE_NAVIGATION = 1;
        int MERGE_ONE_STAGE = 2;
        int MERGE_THREE_STAGE = 3;
        int NOT_MERGE_NAVIGATION = 4;
        int NOT_MERGE_ONE_STAGE = 5;
        int NOT_MERGE_THREE_STAGE = 6;
    }

    /**
     * The reference is final, but the list is a mutable ArrayList copy, so its entries can still
     * be added or removed at runtime.
     */
    public static final List<String> PACKAGE_ACTIVITY_NOT_SUPPORT_CHANGE_NAVIGATION = new ArrayList<String>(
            Arrays.asList("com.bbk.launcher2.Launcher",
                    "com.vivo.upslide.navigation.settings.settings.NavigationSettingsActivity"));


    public interface RippleViewPosition {
        int TOP_LEFT = 1;
        int TOP_RIGHT = 2;
        int TOP_SINGLE = 3;
        int LEFT = 4;
        int BOTTOM_LEFT = 5;
        int BOTTOM_MIDDLE = 6;
        int BOTTOM_RIGHT = 7;
        int RIGHT_ADJUST = 8;
        int RIGHT_TOP = 9;
        int RIGHT_BOTTOM = 10;
        int TITLE_BAR = 11;
        int TITLE_BAR_LEFT = 12;
        int TITLE_BAR_MIDDLE = 13;
        int TITLE_BAR_RIGHT = 14;
        int GUIDE_DIALOG = 15;
        int GESTURE_POSITION_STATIC = 16;
        int GESTURE_POSITION_BOTTOM = 17;
        int GESTURE_POSITION_RIGHT = 18;
        int LEFT_BOTTOM_CORNER = 19;
    }
}
