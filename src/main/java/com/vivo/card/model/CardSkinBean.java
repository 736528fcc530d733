/*
 * Holds one skin as a flat set of text values, one per themed element, with a plain getter and
 * setter for each field. Unlike the beans beside it, it does not implement Serializable, so it
 * cannot go through Java object serialization as it stands. Every field is a String with no
 * default, so any field that is not set reads null and callers must supply their own fallback.
 */
package com.vivo.card.model;

public class CardSkinBean {
    /**
     * Names the skin. Nothing here compares it with CardBean.skinName or checks that it is unique.
     */
    private String skin_name;
    private String logoIcon;
    /**
     * Read by getImg_fun_border_bg, whose name keeps the field's underscores, as most accessors
     * here do.
     */
    private String img_fun_border_bg;
    private String type_text_color;

    /**
     * Item backgrounds are four separate fields, normal and selected, each with and without edit.
     * No getter falls back from the edit form to the plain one.
     */
    private String item_normal_bg;
    private String item_normal_edit_bg;
    private String item_selected_bg;
    private String item_selected_edit_bg;
    /**
     * Colours are kept as Strings rather than parsed numbers, and nothing here parses them or
     * checks their format.
     */
    private String tv_selected_func_color;
    private String tv_func_color;
    /**
     * Independent of the item backgrounds, so a skin that sets only some of these leaves the rest
     * null for the caller to handle.
     */
    private String open_fun_bg;
    private String img_set_src;
    private String tv_error_tips_color;
    private String tv_password_color;
    /**
     * The password and mix-password values are separate colour and background pairs, so setting
     * one pair leaves the other null.
     */
    private String tv_password_bg;
    private String tv_mix_password_color;
    private String tv_mix_password_bg;
    private String tv_unlock_tips_color;
    private String tv_install_tips_color;

    /**
     * The unnumbered pair and the pairs numbered 2 to 5 are ten independent fields. For example,
     * getMImgPress_bottom3 returns only mImgPress_bottom3 and never falls back to the unnumbered
     * value when it is null.
     */
    private String mImgPress_bottom;
    private String mRelCard_bg_bottom;

    private String mImgPress_bottom2;
    private String mRelCard_bg_bottom2;

    private String mImgPress_bottom3;
    private String mRelCard_bg_bottom3;

    private String mImgPress_bottom4;
    private String mRelCard_bg_bottom4;

    /**
     * Pair 5 declares the background before the press image, unlike pairs 1 to 4; declaration
     * order has no effect on the accessors.
     */
    private String mRelCard_bg_bottom5;
    private String mImgPress_bottom5;


    public String getSkin_name() {
        return skin_name;
    }

    public void setSkin_name(String skin_name) {
        this.skin_name = skin_name;
    }

    public String getLogoIcon() {
        return logoIcon;
    }

    public void setLogoIcon(String logoIcon) {
        this.logoIcon = logoIcon;
    }

    public String getType_text_color() {
        return type_text_color;
    }

    public void setType_text_color(String type_text_color) {
        this.type_text_color = type_text_color;
    }

    public String getTv_install_tips_color() {
        return tv_install_tips_color;
    }

    public void setTv_install_tips_color(String tv_install_tips_color) {
        this.tv_install_tips_color = tv_install_tips_color;
    }

    public String getTv_selected_func_color() {
        return tv_selected_func_color;
    }

    public void setTv_selected_func_color(String tv_selected_func_color) {
        this.tv_selected_func_color = tv_selected_func_color;
    }

    public String getTv_password_bg() {
        return tv_password_bg;
    }

    public void setTv_password_bg(String tv_password_bg) {
        this.tv_password_bg = tv_password_bg;
    }

    public String getTv_password_color() {
        return tv_password_color;
    }

    public void setTv_password_color(String tv_password_color) {
        this.tv_password_color = tv_password_color;
    }


    public String getTv_error_tips_color() {
        return tv_error_tips_color;
    }

    public void setTv_error_tips_color(String tv_error_tips_color) {
        this.tv_error_tips_color = tv_error_tips_color;
    }

    public String getTv_mix_password_bg() {
        return tv_mix_password_bg;
    }

    public void setTv_mix_password_bg(String tv_mix_password_bg) {
        this.tv_mix_password_bg = tv_mix_password_bg;
    }

    public String getTv_mix_password_color() {
        return tv_mix_password_color;
    }

    public void setTv_mix_password_color(String tv_mix_password_color) {
        this.tv_mix_password_color = tv_mix_password_color;
    }

    public String getTv_unlock_tips_color() {
        return tv_unlock_tips_color;
    }

    public void setTv_unlock_tips_color(String tv_unlock_tips_color) {
        this.tv_unlock_tips_color = tv_unlock_tips_color;
    }


    /**
     * Holds a single value, with no edit or selected variant beside it.
     */
    public String getImg_set_src() {
        return img_set_src;
    }

    public void setImg_set_src(String img_set_src) {
        this.img_set_src = img_set_src;
    }

    public String getItem_normal_bg() {
        return item_normal_bg;
    }

    public void setItem_normal_bg(String item_normal_bg) {
        this.item_normal_bg = item_normal_bg;
    }

    public String getItem_normal_edit_bg() {
        return item_normal_edit_bg;
    }

    public void setItem_normal_edit_bg(String item_normal_edit_bg) {
        this.item_normal_edit_bg = item_normal_edit_bg;
    }

    public String getItem_selected_bg() {
        return item_selected_bg;
    }

    public void setItem_selected_bg(String item_selected_bg) {
        this.item_selected_bg = item_selected_bg;
    }

    public String getItem_selected_edit_bg() {
        return item_selected_edit_bg;
    }

    public void setItem_selected_edit_bg(String item_selected_edit_bg) {
        this.item_selected_edit_bg = item_selected_edit_bg;
    }

    public String getTv_func_color() {
        return tv_func_color;
    }

    public void setTv_func_color(String tv_func_color) {
        this.tv_func_color = tv_func_color;
    }

    public String getOpen_fun_bg() {
        return open_fun_bg;
    }

    public void setOpen_fun_bg(String open_fun_bg) {
        this.open_fun_bg = open_fun_bg;
    }

    /**
     * Declared apart from the other fields but behaves like them: a null String until setSkin_type
     * is called.
     */
    private String skin_type;

    public String getSkin_type() {
        return skin_type;
    }

    public void setSkin_type(String skin_type) {
        this.skin_type = skin_type;
    }

    public String getImg_fun_border_bg() {
        return img_fun_border_bg;
    }

    public void setImg_fun_border_bg(String img_fun_border_bg) {
        this.img_fun_border_bg = img_fun_border_bg;
    }

    /**
     * Accessors for the m-prefixed fields capitalise the prefix, so getMRelCard_bg_bottom reads
     * mRelCard_bg_bottom, and callers must use the capital-M names.
     */
    public String getMRelCard_bg_bottom() {
        return mRelCard_bg_bottom;
    }

    public void setMRelCard_bg_bottom(String mRelCard_bg_bottom) {
        this.mRelCard_bg_bottom = mRelCard_bg_bottom;
    }

    public String getMImgPress_bottom() {
        return mImgPress_bottom;
    }

    public void setMImgPress_bottom(String mImgPress_bottom) {
        this.mImgPress_bottom = mImgPress_bottom;
    }

    public String getMRelCard_bg_bottom2() {
        return mRelCard_bg_bottom2;
    }

    public void setMRelCard_bg_bottom2(String mRelCard_bg_bottom2) {
        this.mRelCard_bg_bottom2 = mRelCard_bg_bottom2;
    }

    public String getMImgPress_bottom2() {
        return mImgPress_bottom2;
    }

    public void setMImgPress_bottom2(String mImgPress_bottom2) {
        this.mImgPress_bottom2 = mImgPress_bottom2;
    }

    public String getMRelCard_bg_bottom3() {
        return mRelCard_bg_bottom3;
    }

    public void setMRelCard_bg_bottom3(String mRelCard_bg_bottom3) {
        this.mRelCard_bg_bottom3 = mRelCard_bg_bottom3;
    }

    public String getMImgPress_bottom3() {
        return mImgPress_bottom3;
    }

    public void setMImgPress_bottom3(String mImgPress_bottom3) {
        this.mImgPress_bottom3 = mImgPress_bottom3;
    }

    public String getMRelCard_bg_bottom4() {
        return mRelCard_bg_bottom4;
    }

    public void setMRelCard_bg_bottom4(String mRelCard_bg_bottom4) {
        this.mRelCard_bg_bottom4 = mRelCard_bg_bottom4;
    }

    public String getMImgPress_bottom4() {
        return mImgPress_bottom4;
    }

    public void setMImgPress_bottom4(String mImgPress_bottom4) {
        this.mImgPress_bottom4 = mImgPress_bottom4;
    }

    public String getMRelCard_bg_bottom5() {
        return mRelCard_bg_bottom5;
    }

    public void setMRelCard_bg_bottom5(String mRelCard_bg_bottom5) {
        this.mRelCard_bg_bottom5 = mRelCard_bg_bottom5;
    }

    public String getMImgPress_bottom5() {
        return mImgPress_bottom5;
    }

    /**
     * Like every setter here, it overwrites without checks, so passing null clears the value.
     */
    public void setMImgPress_bottom5(String mImgPress_bottom5) {
        this.mImgPress_bottom5 = mImgPress_bottom5;
    }
}
