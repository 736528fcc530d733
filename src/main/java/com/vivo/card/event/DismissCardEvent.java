/*
 * Carries a dismiss flag set at construction and a scale-animation flag that defaults to false;
 * both are public fields that also have accessors.
 */
package com.vivo.card.event;

public class DismissCardEvent {


    public boolean dismiss;
    public boolean isScaleAnim = false;

    public boolean isScaleAnim() {
        return isScaleAnim;
    }

    public void setScaleAnim(boolean scaleAnim) {
        isScaleAnim = scaleAnim;
    }

    public DismissCardEvent(boolean dismiss) {
        this.dismiss = dismiss;
    }

    public boolean isDismiss() {
        return dismiss;
    }

    public void setDismiss(boolean dismiss) {
        this.dismiss = dismiss;
    }
}
