/*
 * Base tip builder whose methods do nothing and whose build returns null; a subclass overrides
 * them to supply and update a real tip view.
 */
package com.vivo.sidedockplugin.view;

import android.view.View;

public class BaseTipViewBuilder {
    private static final String TAG = "BaseTipViewBuilder";

    public View build() {
        return null;
    }

    /**
     * 根据启动方向设置提示控件的箭头位置
     */
    public void updateTipBackground(boolean isFromLeftLaunch) {
    }

    public void updateTipText(String text) {
    }

    public void setCloseImageClickListener(View.OnClickListener listener) {
    }

    /**
     * tips圆角跟随系统
     */
    public void checkFollowRadius() {
    }
}
