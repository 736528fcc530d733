/*
 * Gathers the string and integer constants shared by the card settings code into three nested
 * holders. Keys holds names prefixed PRE_KEY_, Settings holds setting names, and Values holds the
 * values stored under them. The classes only declare constants and hold no state.
 */
package com.vivo.card;

public final class CardConstants {

    public static final class Keys {
        public static final String PRE_KEY_CARD_MAIN_SWITCH = "card_main_switch";
        public static final String PRE_KEY_CARD_MANAGER = "card_manager";
        public static final String PRE_KEY_CARD_MANAGER_GROUP = "card_manager_group";
        public static final String PRE_KEY_FLIP_OUT_SETTINGS = "flip_out_settings";
        public static final String PRE_KEY_FLIP_OUT_SETTINGS_DIVIDER = "flip_out_settings_divider";
        public static final String PRE_KEY_LOCK_SCREEN_OPEN_STYLE = "lock_screen_open_style";
        public static final String PRE_KEY_OPEN_STYLE_GROUP = "open_style_group";
        public static final String PRE_KEY_RESET_SCREEN_OPEN_STYLE = "reset_screen_open_style";
        public static final String PRE_KEY_SCREEN_SLIDE_CARD_SWITCH = "screen_slide_card_switch";
    }

    /**
     * This nested class has the same simple name as android.provider.Settings, so code that uses
     * both must qualify one of them.
     */
    public static final class Settings {
        public static final String BBK_LOCK_DISABLE_CARD_SLIDE_OPEN_STYLE = "bbk_lock_disable_card_slide_open_style";
        public static final String BBK_SCREEN_DISABLE_CARD_SLIDE_OPEN_STYLE = "bbk_screen_disable_card_slide_open_style";
        public static final String CARD_SERVICE_TOTAL_SWITCH = "card_service_total_switch";
        public static final String KEY_NAVIGATION_SLIDE_CARD_RANGE = "navigation_slide_card_range";
        public static final String NAVIGATION_GESTURE_RIGHT_SIDE = "navigation_gesture_right_side";
    }

    public static final class Values {
        /**
         * The default is the two side tokens below joined by ";", so a parser splitting on ";"
         * gets SIDE_SLIDE_BACK and then SIDE_SLIDE_CARD.
         */
        public static final String NAVIGATION_GESTURE_RIGHT_SIDE_DEFAULT_VALUE = "side_back;side_card";
        public static final String SIDE_SLIDE_BACK = "side_back";
        public static final String SIDE_SLIDE_CARD = "side_card";
        /**
         * The open-style codes run from 0 to 3, with 0 meaning the card is closed. The declaration
         * order here differs from numeric order.
         */
        public static final int SUPER_CARD_OPEN_STYLE_CLOSE_CARD = 0;
        public static final int SUPER_CARD_OPEN_STYLE_FOLLOW_CUBE = 2;
        public static final int SUPER_CARD_OPEN_STYLE_FULL_SCREEN = 1;
        public static final int SUPER_CARD_OPEN_STYLE_RIGHT_BOTTOM = 3;
    }
}
