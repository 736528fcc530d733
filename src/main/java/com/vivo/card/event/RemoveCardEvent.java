/*
 * Describes a card removal with a remove flag from the constructor, optional reason flags for
 * pointer down and screen off, a remove-anyway flag, and a removal type.
 */
package com.vivo.card.event;

public class RemoveCardEvent {
    //移除卡片原因，默认和应用锁弹出有关
    public enum RemoveType {
        TYPE_DEFAULT,           //默认在顶层移除
        TYPE_APP_PASSWORD,      //应用锁弹出，过渡移除
    }

    private boolean remove;
    /**
     * These reason flags and the remove-anyway flag start false and change only through their
     * setters after construction.
     */
    private boolean reasonByPointerDown;
    private boolean reasonByScreenOff;
    private boolean isRemoveAnyWay;
    /**
     * Stays TYPE_DEFAULT unless setRemoveType is called, for example with TYPE_APP_PASSWORD.
     */
    private RemoveType removeType = RemoveType.TYPE_DEFAULT;

    public boolean isRemoveAnyWay() {
        return isRemoveAnyWay;
    }

    public void setRemoveAnyWay(boolean removeAnyWay) {
        isRemoveAnyWay = removeAnyWay;
    }

    public boolean isReasonByPointerDown() {
        return reasonByPointerDown;
    }

    public void setReasonByPointerDown(boolean reasonByPointerDown) {
        this.reasonByPointerDown = reasonByPointerDown;
    }

    public RemoveCardEvent(boolean remove) {
        this.remove = remove;
    }

    public boolean isReasonByScreenOff() {
        return reasonByScreenOff;
    }

    public void setReasonByScreenOff(boolean reasonByScreenOff) {
        this.reasonByScreenOff = reasonByScreenOff;
    }

    public boolean isRemove() {
        return remove;
    }

    public void setRemoveType(RemoveType removeType) {
        this.removeType = removeType;
    }

    public RemoveType getRemoveType() {
        return removeType;
    }

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

}
