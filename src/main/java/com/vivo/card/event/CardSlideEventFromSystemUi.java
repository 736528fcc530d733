/*
 * Same shape as the big-finger slide event without the fake screen-off flag: an int type, an
 * open-type string and a lock flag, all set at construction.
 */
package com.vivo.card.event;

public class CardSlideEventFromSystemUi {
    private int type;
    private String openType;
    private boolean isBLock;

    public boolean isBLock() {
        return isBLock;
    }

    public void setBLock(boolean BLock) {
        isBLock = BLock;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public CardSlideEventFromSystemUi(int index, String openType, boolean isBLock) {
        // The index argument is kept as type.
        this.type = index;
        this.openType = openType;
        this.isBLock = isBLock;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
