package com.vivo.widget.hover;

public final class R {
    private R() {
    }

    public static final class dimen {
        public static final int vigour_pointer_radius = 2131166865;

        /** 指示控件的高度 */
        public static final int vigour_edit_pointer_height = 2131166862;

        /** 指示控件的宽度 */
        public static final int vigour_edit_pointer_width = 2131166863;
        private dimen() {
        }
    }

    public static final class color {
        public static final int vigour_shadow_dark_background = 2131100741;
        public static final int vigour_shadow_light_background = 2131100742;
        private color() {
        }
    }

    public static final class drawable {
        public static final int vigour_arrow_dark_01 = 2131231585;
        public static final int vigour_arrow_dark_02 = 2131231586;
        public static final int vigour_arrow_dark_03 = 2131231587;
        public static final int vigour_arrow_dark_04 = 2131231588;
        public static final int vigour_arrow_dark_05 = 2131231589;
        public static final int vigour_arrow_dark_06 = 2131231590;
        public static final int vigour_arrow_dark_07 = 2131231591;
        public static final int vigour_arrow_dark_08 = 2131231592;
        public static final int vigour_arrow_dark_09 = 2131231593;
        public static final int vigour_arrow_light_01 = 2131231594;
        public static final int vigour_arrow_light_02 = 2131231595;
        public static final int vigour_arrow_light_03 = 2131231596;
        public static final int vigour_arrow_light_04 = 2131231597;
        public static final int vigour_arrow_light_05 = 2131231598;
        public static final int vigour_arrow_light_06 = 2131231599;
        public static final int vigour_arrow_light_07 = 2131231600;
        public static final int vigour_arrow_light_08 = 2131231601;
        public static final int vigour_arrow_light_09 = 2131231602;

        private drawable() {
        }
    }
}
