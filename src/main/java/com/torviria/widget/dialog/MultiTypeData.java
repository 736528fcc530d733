/*
 * Holds one dialog row's icon, texts, accessibility description and checked flag. MultiTypeAdapter
 * reads these on every bind and writes the checked flag back when the row is clicked.
 */
package com.torviria.widget.dialog;

import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

public class MultiTypeData {
    /**
     * When set, it takes precedence over iconResId in the adapter, and only this form selects the
     * icon row's minimum height.
     */
    private Drawable icon;
    private int iconResId;
    private String title;
    private String subTitle;
    /**
     * Toggled by the adapter on clicks, so it always reflects the row's current selection.
     */
    private boolean checked;
    private String contentDesc;
    /**
     * The adapter copies only width and height from these params.
     */
    private RelativeLayout.LayoutParams iconLayoutParams;
    /**
     * Zero means the subtitle keeps its current colour.
     */
    private int subTitleColorResId;

    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public RelativeLayout.LayoutParams getIconLayoutParams() {
        return iconLayoutParams;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setIconLayoutParams(RelativeLayout.LayoutParams iconLayoutParams) {
        this.iconLayoutParams = iconLayoutParams;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public void setSubTitleColorResId(int subTitleColorResId) {
        this.subTitleColorResId = subTitleColorResId;
    }

    public int getSubTitleColorResId() {
        return subTitleColorResId;
    }
}
