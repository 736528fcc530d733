package com.torviria.widget.tipspopupwindow;

public final class R {
    private R() {}

    public static final class attr {
        public static final int closeImgHeight = 2130968782;
        public static final int closeImgMarginEnd = 2130968783;
        public static final int closeImgWidth = 2130968784;
        public static final int contentMarginStart = 2130968851;
        public static final int contentPaddingTopBottom = 2130968859;
        public static final int contentTextSize = 2130968861;
        public static final int leftIconMarginStart = 2130969336;
        public static final int leftIconWidthHeight = 2130969337;
        public static final int longTextCloseImgWidth = 2130969368;
        public static final int rightIconMarginStart = 2130969559;
        public static final int rightIconWidthHeight = 2130969560;
        public static final int tipButtonMarginStart = 2130969809;
        public static final int tipsButtonTextSize = 2130969810;

        private attr() {}
    }
    public static final class color {
        public static final int torviria_vtipspopupwindow_background_color_dark_rom13_5 = 
2131100509;
        public static final int torviria_vtipspopupwindow_background_color_dark_vos6_0 = 
2131100510;
        public static final int torviria_vtipspopupwindow_background_color_rom13_5 = 
2131100511;
        public static final int torviria_vtipspopupwindow_background_color_vos6_0 = 
2131100512;
        public static final int torviria_vtipspopupwindow_help_background_color_rom14_0 = 
2131100513;
        public static final int torviria_vtipspopupwindow_help_btn_color_rom14_0 = 
2131100514;
        public static final int torviria_vtipspopupwindow_help_btn_color_rom15_0 = 
2131100515;
        public static final int torviria_vtipspopupwindow_help_btn_color_vos6_0 = 
2131100516;
        public static final int torviria_vtipspopupwindow_help_close_color_rom14_0 = 
2131100517;
        public static final int torviria_vtipspopupwindow_help_close_color_rom16_0 = 
2131100518;
        public static final int torviria_vtipspopupwindow_help_stroke_color_rom_14_0 = 
2131100519;
        public static final int torviria_vtipspopupwindow_help_text_color_rom14_0 = 
2131100520;
        public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_rom13_0 = 
2131100521;
        public static final int torviria_vtipspopupwindow_scrollbar_thumbDrawable_color_vos6_0 = 
2131100522;
        public static final int torviria_vtipspopupwindow_text_color_rom13_5 = 
2131100523;
        public static final int torviria_vtipspopupwindow_text_color_vos6_0 = 
2131100524;
        public static final int torviria_vtipspopupwindow_tool_background_color_rom14_0 = 
2131100525;
        public static final int torviria_vtipspopupwindow_tool_close_color_rom14_0 = 
2131100526;
        public static final int torviria_vtipspopupwindow_tool_close_color_rom16_0 = 
2131100527;
        public static final int torviria_vtipspopupwindow_tool_shadow_color_rom_14_0 = 
2131100528;
        public static final int torviria_vtipspopupwindow_tool_text_color_rom14_0 = 
2131100529;

        private color() {}
    }
    public static final class dimen {
        public static final int torviria_vtipspopupwindow_arrow_height_fos14 = 
2131166459;
        public static final int torviria_vtipspopupwindow_arrow_height_rom13_5 = 
2131166460;
        public static final int torviria_vtipspopupwindow_arrow_height_vos6_0 = 
2131166461;
        public static final int torviria_vtipspopupwindow_arrow_width_fos14 = 
2131166462;
        public static final int torviria_vtipspopupwindow_arrow_width_rom13_5 = 
2131166463;
        public static final int torviria_vtipspopupwindow_arrow_width_vos6_0 = 
2131166464;
        public static final int torviria_vtipspopupwindow_close_image_height_rom14_0 = 
2131166465;
        public static final int torviria_vtipspopupwindow_close_image_height_vos7_0 = 
2131166466;
        public static final int torviria_vtipspopupwindow_close_image_margin_end_rom14_0 = 
2131166467;
        public static final int torviria_vtipspopupwindow_close_image_margin_end_vos7_0 = 
2131166468;
        public static final int torviria_vtipspopupwindow_close_image_width_height_rom14_0 = 
2131166469;
        public static final int torviria_vtipspopupwindow_close_image_width_rom14_0 = 
2131166470;
        public static final int torviria_vtipspopupwindow_close_image_width_vos7_0 = 
2131166471;
        public static final int torviria_vtipspopupwindow_elevation_rom14_0 = 
2131166472;
        public static final int torviria_vtipspopupwindow_help_start_image_width_height_rom14_0 = 
2131166473;
        public static final int torviria_vtipspopupwindow_help_start_image_width_height_vos7_0 = 
2131166474;
        public static final int torviria_vtipspopupwindow_help_tips_button_margin_rom14_0 = 
2131166475;
        public static final int torviria_vtipspopupwindow_help_tips_button_margin_vos7_0 = 
2131166476;
        public static final int torviria_vtipspopupwindow_help_tips_button_text_size_rom14_0 = 
2131166477;
        public static final int torviria_vtipspopupwindow_help_tips_button_text_size_vos7_0 = 
2131166478;
        public static final int torviria_vtipspopupwindow_help_tips_end_image_margin_start_rom14_0 = 
2131166479;
        public static final int torviria_vtipspopupwindow_help_tips_end_image_margin_start_vos7_0 = 
2131166480;
        public static final int torviria_vtipspopupwindow_help_tips_text_margin_start_rom14_0 = 
2131166481;
        public static final int torviria_vtipspopupwindow_help_tips_text_margin_start_vos7_0 = 
2131166482;
        public static final int torviria_vtipspopupwindow_image_height_rom14_0 = 
2131166483;
        public static final int torviria_vtipspopupwindow_image_width_rom14_0 = 
2131166484;
        public static final int torviria_vtipspopupwindow_image_width_vos7_0 = 
2131166485;
        public static final int torviria_vtipspopupwindow_long_text_close_image_width_rom14_0 = 
2131166486;
        public static final int torviria_vtipspopupwindow_long_text_close_image_width_vos7_0 = 
2131166487;
        public static final int torviria_vtipspopupwindow_margin_top_bottom_rom14_0 = 
2131166488;
        public static final int torviria_vtipspopupwindow_margin_top_bottom_vos6_0 = 
2131166489;
        public static final int torviria_vtipspopupwindow_margin_top_bottom_vos7_0 = 
2131166490;
        public static final int torviria_vtipspopupwindow_text_margin_start_vos6_0 = 
2131166491;
        public static final int torviria_vtipspopupwindow_text_size_rom13_5 = 
2131166492;
        public static final int torviria_vtipspopupwindow_text_size_vos6_0 = 
2131166493;
        public static final int torviria_vtipspopupwindow_text_size_vos7_0 = 
2131166494;
        public static final int torviria_vtipspopupwindow_text_title_size_vos6_0 = 
2131166495;
        public static final int torviria_vtipspopupwindow_tips_text_margin_end_rom14_0 = 
2131166496;
        public static final int torviria_vtipspopupwindow_tips_text_margin_start_rom14_0 = 
2131166497;
        public static final int torviria_vtipspopupwindow_tips_text_margin_start_vos7_0 = 
2131166498;

        private dimen() {}
    }
    public static final class drawable {
        public static final int torviria_vtipspopupwindow_arrow_bottom_rom14_0 = 
2131231466;
        public static final int torviria_vtipspopupwindow_arrow_left_rom14_0 = 
2131231467;
        public static final int torviria_vtipspopupwindow_arrow_right_rom14_0 = 
2131231468;
        public static final int torviria_vtipspopupwindow_arrow_top_rom14_0 = 
2131231469;
        public static final int torviria_vtipspopupwindow_exit_rom13_5 = 
2131231470;
        public static final int torviria_vtipspopupwindow_help_exit_rom14_0 = 
2131231471;
        public static final int torviria_vtipspopupwindow_scroller_bar_vertical_rom13_0 = 
2131231472;
        public static final int torviria_vtipspopupwindow_scroller_bar_vertical_vos6_0 = 
2131231473;
        public static final int torviria_vtipspopupwindow_tool_exit_rom14_0 = 
2131231474;

        private drawable() {}
    }
    public static final class id {
        public static final int button_layout = 2131296379;
        public static final int content_root_layout = 2131296433;
        public static final int content_tip = 2131296434;
        public static final int iv_vimg = 2131296600;
        public static final int main_button = 2131296642;
        public static final int scroll_view = 2131296867;
        public static final int secondary_button = 2131296885;
        public static final int tips_content = 2131297002;
        public static final int tips_img = 2131297003;
        public static final int tips_inner_layout = 2131297004;
        public static final int tips_layout = 2131297005;
        public static final int tips_root = 2131297006;
        public static final int tips_text = 2131297007;
        public static final int tv_vtip = 2131297049;
        public static final int tv_vtitle = 2131297050;

        private id() {}
    }
    public static final class layout {
        public static final int torviria_tipspopupwindow_button_text_rom13_5 = 
2131493050;
        public static final int torviria_tipspopupwindow_content_text_rom13_5 = 
2131493051;
        public static final int torviria_tipspopupwindow_help_text_button_rom14_0 = 
2131493052;
        public static final int torviria_tipspopupwindow_help_text_image_rom14_0 = 
2131493053;
        public static final int torviria_tipspopupwindow_layout_rom13_5 = 
2131493054;
        public static final int torviria_tipspopupwindow_text_no_scroll_rom14_0 = 
2131493055;
        public static final int torviria_tipspopupwindow_text_rom14_0 = 
2131493056;

        private layout() {}
    }
    public static final class string {
        public static final int torviria_vtipspopupwindow_dismiss_action_rom14_0 = 
2131820804;

        private string() {}
    }
    public static final class style {
        public static final int VTipsPopupWindow_Domestic_Rom15_0 = 
2131886896;
        public static final int VTipsPopupWindow_Overseas_Vos7_0 = 
2131886897;

        private style() {}
    }
    public static final class styleable {
        public static final int[] VTipsParentLinearLayout =
                { attr.closeImgHeight,
                        attr.closeImgMarginEnd,
                        attr.closeImgWidth,
                        attr.contentMarginStart,
                        attr.contentPaddingTopBottom,
                        attr.contentTextSize,
                        attr.leftIconMarginStart,
                        attr.leftIconWidthHeight,
                        attr.longTextCloseImgWidth,
                        attr.rightIconMarginStart,
                        attr.rightIconWidthHeight,
                        attr.tipButtonMarginStart,
                        attr.tipsButtonTextSize};
        public static final int VTipsParentLinearLayout_closeImgHeight = 0;
        public static final int VTipsParentLinearLayout_closeImgMarginEnd = 1;
        public static final int VTipsParentLinearLayout_closeImgWidth = 2;
        public static final int VTipsParentLinearLayout_contentMarginStart = 3;
        public static final int VTipsParentLinearLayout_contentPaddingTopBottom = 4;
        public static final int VTipsParentLinearLayout_contentTextSize = 5;
        public static final int VTipsParentLinearLayout_leftIconMarginStart = 6;
        public static final int VTipsParentLinearLayout_leftIconWidthHeight = 7;
        public static final int VTipsParentLinearLayout_longTextCloseImgWidth = 8;
        public static final int VTipsParentLinearLayout_rightIconMarginStart = 9;
        public static final int VTipsParentLinearLayout_rightIconWidthHeight = 10;
        public static final int VTipsParentLinearLayout_tipButtonMarginStart = 11;
        public static final int VTipsParentLinearLayout_tipsButtonTextSize = 12;

        private styleable() {}
    }
}
