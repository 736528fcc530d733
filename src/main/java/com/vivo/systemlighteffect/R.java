package com.vivo.systemlighteffect;

public final class R {
    private R() {
    }

    public static final class raw {
        private raw() {
        }

        public static final int color_gradient_alpha = 2131755019;

        public static final int gradient_effect = 2131755052;

        public static final int sprite_frame = 2131755068;

        public static final int loading_diffusion_shader = 2131755055;

        public static final int smear_glow_gradient_effect = 2131755065;

        public static final int smear_gradient_effect = 2131755066;

        public static final int shadow_effect = 2131755063;

        public static final int global_light_with_warping_effect = 2131755049;

        public static final int oval_gradient = 2131755057;

        public static final int square_gradient = 2131755069;

        public static final int circle_gradient = 2131755018;

        public static final int outline_gradient_effect = 2131755056;

        public static final int solid_inner_stroke_effect = 2131755067;

        public static final int background_diffusion_in = 2131755010;

        public static final int edge_light_gradient_effect = 2131755025;

        public static final int gradient = 2131755050;

        public static final int arc_board_light = 2131755008;

        public static final int arc_trans_board_light = 2131755009;

        public static final int gradient_board_mask_light = 2131755051;

        public static final int fluctuate_board_light = 2131755034;

        public static final int big_island_diffuse_light = 2131755013;

        public static final int small_island_diffuse_light = 2131755064;

        public static final int flow_trial = 2131755030;

        public static final int generating_ctrl = 2131755039;

        public static final int generating_ctrl_icon = 2131755040;

        public static final int global_color_mask_node_effect = 2131755041;

        public static final int global_light_bottom_wave_effect = 2131755042;

        public static final int global_light_effect = 2131755044;

        public static final int global_light_effect_gl = 2131755045;

        public static final int global_light_wave_effect_gl = 2131755048;

        public static final int global_light_inner_node_effect = 2131755046;

        public static final int global_light_node_effect = 2131755047;

        public static final int global_light_color_table_frag = 2131755043;

        public static final int base_color_plate_frag = 2131755012;

        public static final int base_color_plate_effect = 2131755011;

        public static final int recognition_ripple_effect = 2131755062;

        public static final int recognition_ripple2_effect = 2131755061;

        public static final int recognition_color_diffusion_effect = 2131755059;

        public static final int recognition_effect = 2131755060;

        public static final int flow_effect = 2131755026;

        public static final int flow_trial_color = 2131755032;

        public static final int flow_trial_highlight = 2131755033;

        public static final int flow_trial2 = 2131755031;

        public static final int flow_full = 2131755027;

        public static final int flow_full_random = 2131755028;

        public static final int flow_full_random_shadow = 2131755029;

        public static final int bubble_gradient_light = 2131755016;

        public static final int bubble_ambient_light = 2131755015;

        public static final int high_light_inner = 2131755053;

        public static final int inner_stroke_highlight = 2131755054;

        public static final int waves_scan_light_effect = 2131755071;

        public static final int cicle_transition_light_gradient_effect = 2131755017;

        public static final int panel_light_blur_effect = 2131755058;

        public static final int gauss_blur_vertical_effect = 2131755038;

        public static final int gauss_blur2_frag = 2131755035;

        public static final int gauss_blur_frag = 2131755036;

        public static final int gauss_blur_horizontal_effect = 2131755037;

        public static final int test_particle = 2131755070;
    }
}
