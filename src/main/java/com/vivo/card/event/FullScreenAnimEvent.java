/*
 * Carries parameters for a full-screen card view. Two flags record which group of fields a
 * constructor filled: the position constructors set updatePos, and the alpha constructor sets
 * mUpdateAlpha. The group that a constructor leaves alone keeps its default values.
 */
package com.vivo.card.event;

import android.graphics.RectF;

public class FullScreenAnimEvent {//给全屏cardview WindowParams传递参数

    private boolean updatePos;
	private boolean mUpdateAlpha;
    private boolean mDoAlpha;
    private float mAlpha;
	/**
	 * Starts as an empty RectF, but the position constructors replace it with the caller's own
	 * object rather than a copy, so any later change the caller makes to that rectangle shows
	 * here.
	 */
	private RectF mParams = new RectF();
    private boolean mVisible;
    private int mTransX;
    private int mTransY;
    private boolean mUseDarkBg = false;
    /**
     * Only the five-argument constructor can set this; the four-argument form always passes false.
     */
    private boolean mInit = false;

	public FullScreenAnimEvent(RectF params, boolean visible, int transX, int transY,  boolean init){
		this.updatePos = true;
        this.mParams = params;
        this.mVisible = visible;
        this.mTransX = transX;
        this.mTransY = transY;
        this.mInit = init;
	}

    public FullScreenAnimEvent(RectF params, boolean visible , int transX, int transY){
	    this(params,visible,transX,transY,false);
    }

	/**
	 * Leaves both update flags false, so until a setter runs, the instance marks neither position
	 * nor alpha as changed.
	 */
	public FullScreenAnimEvent(){}

    public FullScreenAnimEvent(float alpha){
		// Only the update flag is set here; mDoAlpha stays false until setDoAlpha is called.
		this.mUpdateAlpha = true;
        this.mAlpha = alpha;
    }


	public boolean isInit() {
		return mInit;
	}

	public void setInit(boolean init) {
		this.mInit = init;
	}

	public boolean isUseDarkBg() {
		return mUseDarkBg;
	}

	public void setUseDarkBg(boolean useDarkBg) {
		this.mUseDarkBg = useDarkBg;
	}
	public boolean isUpdateAlpha() {
		return mUpdateAlpha;
	}

	public void setUpdateAlpha(boolean updateAlpha) {
		this.mUpdateAlpha = updateAlpha;
	}

	public int getTransX(){
		return mTransX;
	}

	public void setTransX(int transX){
		this.mTransX = transX;
	}

	public int getTransY() {
		return mTransY;
	}

	public void setTransY(int mTransY) {
		this.mTransY = mTransY;
	}

	public RectF getParams() {
		return mParams;
	}

	public void setParams(RectF params) {
		this.mParams = params;
	}

	public boolean isUpdatePos() {
		return updatePos;
	}

	public void setUpdatePos(boolean updatePos) {
		this.updatePos = updatePos;
	}

	public boolean isDoAlpha() {
		return mDoAlpha;
	}

	public void setDoAlpha(boolean mDoAlpha) {
		this.mDoAlpha = mDoAlpha;
	}

	public float getAlpha() {
		return mAlpha;
	}

	public void setAlpha(float mAlpha) {
		this.mAlpha = mAlpha;
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setVisible(boolean mVisible) {
		this.mVisible = mVisible;
	}
}
