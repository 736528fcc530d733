/*
 * Keeps touch and mode state as independent bits in mStatus, plus an orientation flag, behind a
 * lazily created singleton. Every flag except the exit flag can be set and cleared; only a new
 * instance clears the exit flag.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

public class MinScreenStatusManager {
    private static final int WILL_EXIT_FLAG = 1;
    private static final int TOUCH_LOCK_FLAG = 2;
    private static final int EDITOR_MODE_FLAG = 4;
    private static final int TITLE_MOVING_FLAG = 8;
    /**
     * Bits 1, 2, 4 and 8 are independent; for example, editor mode with touch locked gives 6, and
     * clearing editor mode then leaves 2.
     */
    private int mStatus;
    private static MinScreenStatusManager sMinScreenStatusManager;

    private boolean mIsVerticalState = true;

    public static MinScreenStatusManager getInstance() {
        if (null == sMinScreenStatusManager) {
            sMinScreenStatusManager = new MinScreenStatusManager();
        }
        return sMinScreenStatusManager;
    }

    /**
     * Drops the instance, so the next getInstance starts with every flag clear and vertical state
     * true; code still holding the old reference keeps the old flags.
     */
    public static void onRecyle() {
        sMinScreenStatusManager = null;
    }

    public void setEditorMode(boolean inEditor) {
        if (inEditor) {
            mStatus |= EDITOR_MODE_FLAG;
        } else {
            mStatus &= ~EDITOR_MODE_FLAG;
        }
    }

    public void setMovingState(boolean isMoving) {
        if (isMoving) {
            mStatus |= TITLE_MOVING_FLAG;
        } else {
            mStatus &= ~TITLE_MOVING_FLAG;
        }
    }

    public boolean isMovingState() {
        return (mStatus & TITLE_MOVING_FLAG) > 0;
    }

    public boolean isEditorMode() {
        return (mStatus & EDITOR_MODE_FLAG) > 0;
    }

    public void setWillExitFlag() {
        mStatus |= WILL_EXIT_FLAG;
    }

    public boolean isWillExit() {
        return (mStatus & WILL_EXIT_FLAG) > 0;
    }

    public void lock() {
        mStatus |= TOUCH_LOCK_FLAG;
    }

    public void unLock() {
        mStatus &= ~TOUCH_LOCK_FLAG;
    }

    public boolean isLock() {
        return (mStatus & TOUCH_LOCK_FLAG) > 0;
    }

    public boolean isVerticalState() {
        return mIsVerticalState;
    }

    public void setVerticalState(boolean mIsVerticalState) {
        this.mIsVerticalState = mIsVerticalState;
    }

}
