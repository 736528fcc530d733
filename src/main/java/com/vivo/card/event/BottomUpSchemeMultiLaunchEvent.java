package com.vivo.card.event;

public class BottomUpSchemeMultiLaunchEvent {

    /**
     * The open type of the pay card function that was launched (e.g. "wx_scan", "alipay_pay").
     */
    private String type;

    public BottomUpSchemeMultiLaunchEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
