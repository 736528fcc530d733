/*
 * Carries a horizontal translation, a swap-in flag, an optional velocity and an edge-slide flag;
 * the report decision is not stored but derived from the swap flag.
 */
package com.vivo.card.event;

/**
 * card view slide主动滚动的
 */
public class CardSlideEvent {

    private int mTransX;
    private boolean mSwapInCard;
    /**
     * Stays 0 when the two-argument constructor is used and has no setter, so only the
     * three-argument constructor can give it another value.
     */
    private float mSlideVelocity = 0;
    private boolean mFromEdgeSlide = false;

    public CardSlideEvent(int transX, boolean swapInCard) {
        this.mTransX = transX;
        this.mSwapInCard = swapInCard;
    }

    public CardSlideEvent(int transX, boolean swapInCard, float velocity) {
        this.mTransX = transX;
        this.mSwapInCard = swapInCard;
        this.mSlideVelocity = velocity;
    }

    public boolean isFromEdgeSlide() {
        return mFromEdgeSlide;
    }

    public void setFromEdgeSlide(boolean fromEdgeSlide) {
        this.mFromEdgeSlide = fromEdgeSlide;
    }

    public int getmTransX() {
        return mTransX;
    }

    public void setmTransX(int mTransX) {
        this.mTransX = mTransX;
    }

    public boolean isSwapInCard() {
        return mSwapInCard;
    }

    public void setSwapInCard(boolean mSwapInCard) {
        this.mSwapInCard = mSwapInCard;
    }

    /**
     * Inverse of mSwapInCard: a swap-in slide returns false, and any other slide returns true.
     */
    public boolean isNeedReport() {
        return !mSwapInCard;
    }

    public float getSlideVelocity() {
        return mSlideVelocity;
    }
}
