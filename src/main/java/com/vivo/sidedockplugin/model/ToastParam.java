package com.vivo.sidedockplugin.model;

/**
 * Description: The toast position of the sidedock.
 *
 */

public class ToastParam {
    /**
     * 可以改变Toast的x偏移位置.
     */
    public int x;
    /**
     * 可以改变Toast的y偏移位置.
     */
    public int y;
    /**
     * 可以改变Toast的最大的宽度（宽度自适应）.
     */
    public int width;
    /**
     * Toast的所在的位置，依据提供的参数，可以有多种组合.
     */
    public int gravity;
    /**
     * 为true时限制使用default的x,y偏移进行显示.
     */
    public boolean limit;
}
