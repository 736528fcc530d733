package com.torviria.widget.recommend;

public final class R {

    private R() {
    }

    public static final class dimen {
        // 大圆角
        public static final int torviria_recommend_corner_radius_large_rom13_5 = 2131166304;
        // 中圆角
        public static final int torviria_recommend_corner_radius_medium_rom13_5 = 2131166305;
        // 小圆角
        public static final int torviria_recommend_corner_radius_small_rom13_5 = 2131166306;
        // 默认圆角
        public static final int torviria_recommend_corner_radius_default_rom13_5 = 2131166303;
        // 标题上边距
        public static final int torviria_recommend_title_margin_top_rom13_5 = 2131166314;
        // 标题边距（左右）
        public static final int torviria_recommend_title_padding_start_end_rom13_5 = 2131166315;
        // 列表项字号
        public static final int torviria_recommend_list_item_text_size_rom13_5 = 2131166313;
        public static final int torviria_recommend_list_item_padding_start_end_rom13_5 = 2131166308;
        // 列表项布局内边距
        public static final int torviria_recommend_list_item_padding_top_bottom_rom13_5 = 2131166310;
        // 列表项内边距
        public static final int torviria_recommend_content_padding_top_rom13_5 = 2131166302;
        public static final int torviria_recommend_content_padding_bottom_rom13_5 = 2131166300;
        // 列表项最小高度
        public static final int torviria_recommend_list_item_min_height_rom13_5 = 2131166307;
        // 文本标题字号
        public static final int torviria_recommend_title_text_size_rom13_5 = 2131166317;
        // 建议容器圆角半径
        public static final int torviria_recommend_container_corner_radius_rom13_5 = 2131166293;
        // 建议容器边距（左右）
        public static final int torviria_recommend_container_margin_start_end_rom13_5 = 2131166296;
        // 建议容器边距（左右-PAD）
        public static final int torviria_recommend_container_margin_start_end_pad_rom13_5 = 2131166295;
        // 建议容器边距
        public static final int torviria_recommend_container_margin_top_rom13_5 = 2131166298;
        // 建议容器边距
        public static final int torviria_recommend_container_margin_bottom_rom13_5 = 2131166294;
        // 建议内容列表项行高
        public static final int torviria_recommend_list_item_text_line_height_rom13_5 = 2131166312;


        public static final int torviria_recommend_content_padding_top_bottom_rom14_0 = 2131166301;
        public static final int torviria_recommend_list_item_padding_top_bottom_rom14_0 = 2131166311;

        public static final int torviria_recommend_list_item_padding_start_end_rom15_0 = 2131166309;
        public static final int torviria_recommend_title_padding_start_end_rom15_0 = 2131166316;
        public static final int torviria_recommend_container_margin_top_rom15_0 = 2131166299;
        public static final int torviria_recommend_container_margin_start_end_rom15_0 = 2131166297;

        private dimen() {
        }
    }

    public static final class color {

        public static final int torviria_recommend_title_text_color_rom13_5 = 2131100377;
        public static final int torviria_recommend_title_text_color_rom14_0 = 2131100378;

        public static final int torviria_recommend_background_color_pad_rom13_5 = 2131100367;
        public static final int torviria_recommend_background_color_rom13_5 = 2131100369;
        public static final int torviria_recommend_background_color_rom14_0 = 2131100370;

        public static final int torviria_recommend_item_text_color_rom13_5 = 2131100373;

        // 列表项文本颜色
        public static final int torviria_recommend_item_text_color_rom15_0 = 2131100374;

        public static final int torviria_recommend_list_item_normal_bg_color_rom13_5 = 2131100375;
        public static final int torviria_recommend_list_item_press_bg_color_rom13_5 = 2131100376;

        public static final int torviria_recommend_background_color_rom15_0 = 2131100371;
        //点击态背景色
        public static final int torviria_recommend_item_click_color_rom15_0 = 2131100372;
        public static final int torviria_recommend_background_color_pad_rom15_0 = 2131100368;

        private color() {
        }
    }

    public static final class drawable {
        public static final int torviria_recommend_list_background_selector_rom13_5 = 2131231377;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int torviria_recommend_list_item_rom13_5 = 2131493048;
        public static final int torviria_recommend_view_layout_rom13_5 = 2131493049;

        private layout() {
        }
    }

    public static final class id {
        public static final int recommend_title = 2131296830;
        public static final int recommend_container = 2131296828;
        public static final int recommend_content = 2131296829;

        private id() {
        }
    }
}
