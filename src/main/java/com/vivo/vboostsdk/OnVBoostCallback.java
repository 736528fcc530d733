package com.vivo.vboostsdk;

import android.os.Bundle;

/**
 * 回调函数,只有init函数需要
 */
public interface OnVBoostCallback {

    /**
     * 返回值
     * @param integer 回调编号
     * @param s 回调信息
     * @param bundle 回调数据
     */
    void onCallback(int integer, String s, Bundle bundle);
}
