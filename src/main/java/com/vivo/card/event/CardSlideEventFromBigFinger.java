/*
 * Bundles an int type, an open-type string, a lock flag and a fake screen-off flag; the
 * constructor sets all four, and each stays mutable through its setter.
 */
package com.vivo.card.event;

public class CardSlideEventFromBigFinger {
    private int type;
    private String openType;
    private boolean isBLock;
    private boolean isFakeScreenOff;

    /**
     * Uses the get prefix instead of is, unlike isBLock, so callers must use this exact name.
     */
    public boolean getFakeScreenOff() {
        return isFakeScreenOff;
    }

    public void setFakeScreenOff(boolean fakeScreenOff) {
        isFakeScreenOff = fakeScreenOff;
    }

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

    public CardSlideEventFromBigFinger(int index, String openType, boolean bLock, boolean isFakeScreenOff) {
        // The constructor parameter named index is stored as type and read back through getType.
        this.type = index;
        this.openType = openType;
        isBLock = bLock;
        this.isFakeScreenOff = isFakeScreenOff;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
