package com.vivo.vboostsdk;

import android.os.Bundle;

/**
 * 回调函数,只有init函数需要
 */
public interface OnVBoostCallback {

    /**
     * 返回值
     * @param code 回调编号
     * @param message 回调信息
     * @param data 回调数据
     */
    void onCallback(int code, String message, Bundle data);
}
