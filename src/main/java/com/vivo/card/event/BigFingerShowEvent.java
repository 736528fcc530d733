/*
 * Carries one int visibility value, stored unchanged from the constructor.
 */
package com.vivo.card.event;

/**
 * 打开关闭大手势
 */
public class BigFingerShowEvent {

    public int mVisible;

    public BigFingerShowEvent(int visible) {
        this.mVisible = visible;
    }
}
