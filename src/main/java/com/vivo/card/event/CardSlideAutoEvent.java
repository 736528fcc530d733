/*
 * Holds two mutable flags, the slide choice and whether reporting is needed, both given at
 * construction and changeable through setters.
 */
package com.vivo.card.event;

/**
 * card view slide去还是回
 */
public class CardSlideAutoEvent {

    private boolean slide;
    /**
     * Independent of slide; neither flag is derived from the other.
     */
    private boolean mNeedReport;
    public CardSlideAutoEvent(boolean slide, boolean needReport) {
        this.slide = slide;
        this.mNeedReport = needReport;
    }

    public boolean isSlide() {
        return slide;
    }

    public void setSlide(boolean slide) {
        this.slide = slide;
    }

    public boolean isNeedReport() {
        return mNeedReport;
    }

    public void setNeedReport(boolean mNeedReport) {
        this.mNeedReport = mNeedReport;
    }
}
