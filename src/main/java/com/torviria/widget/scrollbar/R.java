package com.torviria.widget.scrollbar;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int vIntentStyle = 0x7f040525;
        public static final int vIsGridIndent = 0x7f04052f;

        private attr() {
        }
    }

    public static final class color {
        public static final int torviria_vscrollbar_fastThumbDrawable_color_rom13_5 = 0x7f060355;
        public static final int torviria_vscrollbar_fastThumbDrawable_color_vos6_0 = 0x7f060356;
        public static final int torviria_vscrollbar_popupView_text_color_rom13_5 = 0x7f060357;
        public static final int torviria_vscrollbar_popupView_text_color_special_rom14_0 = 0x7f060358;
        public static final int torviria_vscrollbar_popupView_text_color_vos6_0 = 0x7f060359;
        public static final int torviria_vscrollbar_thumbDrawable_color_rom13_5 = 0x7f06035a;
        public static final int torviria_vscrollbar_thumbDrawable_color_rom16_0 = 0x7f06035b;
        public static final int torviria_vscrollbar_thumbDrawable_color_vos6_0 = 0x7f06035c;

        private color() {
        }
    }

    public static final class dimen {
        public static final int vfastscroll_min_touch_target_scrollbar_size_rom13_5 = 0x7f070676;
        public static final int vfastscroll_min_touch_target_scrollbar_size_vos7_0 = 0x7f070677;
        public static final int vfastscroll_min_touch_target_size_rom13_5 = 0x7f070678;
        public static final int vfastscroll_min_touch_target_size_vos7_0 = 0x7f070679;
        public static final int vfastscroll_popupview_margin_end = 0x7f07067a;
        public static final int vfastscroll_popupview_minheight_size_rom13_5 = 0x7f07067b;
        public static final int vfastscroll_popupview_minheight_size_vos7_0 = 0x7f07067c;
        public static final int vfastscroll_popupview_minwidth_size = 0x7f07067d;
        public static final int vfastscroll_popupview_minwidth_size_vos7_0 = 0x7f07067e;
        public static final int vfastscroll_popupview_start_end_padding_rom13_5 = 0x7f07067f;
        public static final int vfastscroll_popupview_start_end_padding_vos7_0 = 0x7f070680;
        public static final int vfastscroll_popupview_text_margin_right = 0x7f070681;
        public static final int vfastscroll_popupview_text_size_rom13_5 = 0x7f070682;
        public static final int vfastscroll_popupview_text_size_vos7_0 = 0x7f070683;
        public static final int vfastscroll_thumbview_activated_length_rom13_5 = 0x7f070684;
        public static final int vfastscroll_thumbview_activated_length_vos7_0 = 0x7f070685;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int torviria_scrollbar_handle_vertical_rom13_0 = 0x7f080292;
        public static final int torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0 = 0x7f080293;

        private drawable() {
        }
    }

    public static final class raw {
        public static final int com_torviria_widget_scrollbar_keep = 0x7f10000c;

        private raw() {
        }
    }

    public static final class style {
        public static final int Torviria_VScrollbar_Indent = 0x7f12013f;
        public static final int Torviria_VScrollbar_VGridView_Indent = 0x7f120140;

        private style() {
        }
    }

    public static final class xml {
        public static final int resmap_isolate = 0x7f140008;

        private xml() {
        }
    }
}
