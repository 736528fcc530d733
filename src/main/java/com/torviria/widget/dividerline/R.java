package com.torviria.widget.dividerline;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int dividerColor = 2130969019;
        public static final int dividerHeight = 2130969020;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_divider_default_rom13_0 = 2131100334;
        public static final int torviria_divider_default_rom15_0 = 2131100335;
        public static final int torviria_divider_default_vos5_0 = 2131100336;
        public static final int torviria_divider_default_vos6_0 = 2131100337;

        private color() {
        }
    }

    public static final class dimen {
        public static final int torviria_divider_default_height_rom13_0 = 2131166284;
        public static final int torviria_divider_default_height_rom15_0 = 2131166285;
        public static final int torviria_divider_default_height_vos5_0 = 2131166286;
        public static final int torviria_divider_default_height_vos6_0 = 2131166287;
        public static final int torviria_divider_default_height_vos7_0 = 2131166288;
        public static final int torviria_vdividerline_height_fold_rom13_0 = 2131166413;
        public static final int torviria_vdividerline_height_fold_rom15_0 = 2131166414;
        public static final int torviria_vdividerline_height_pad_rom13_0 = 2131166415;
        public static final int torviria_vdividerline_height_pad_rom15_0 = 2131166416;

        private dimen() {
        }
    }

    public static final class styleable {
        public static final int[] VDivider;
        public static final int VDivider_android_orientation = 0;
        public static final int VDivider_dividerColor = 1;
        public static final int VDivider_dividerHeight = 2;

        private styleable() {
        }

        static {
            VDivider = new int[]{16842948, 2130969019, 2130969020};
        }
    }
}
