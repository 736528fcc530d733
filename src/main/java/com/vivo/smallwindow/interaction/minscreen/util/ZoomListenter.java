/*
 * Tracks a two-finger pinch on a view and keeps a running scale factor, which getZoom() reports.
 * Lifting the last finger resets the scale to 1.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.view.MotionEvent;
import android.view.View;

public class ZoomListenter implements View.OnTouchListener {

    /**
     * Counts the fingers down: 1 on the first touch, plus or minus 1 for each extra finger, and 0
     * after the last lifts.
     */
    private int mMode = 0;
    private float mOldDst;
    private float mScale = 1f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMode = 1;
                break;
            case MotionEvent.ACTION_UP:
                resetZoom();
                mMode = 0;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                mMode -= 1;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The distance when the second finger lands is the baseline for the first scale
                // step.
                mOldDst = spacing(event);
                mMode += 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mMode >= 2) {
                    float newDst = spacing(event);
                    // Changes of 1 px or less are ignored; moving from 100 px to 150 px multiplies
                    // the scale by 1.5 and makes 150 the new baseline.
                    if (newDst > mOldDst + 1) {
                        float scale = newDst / mOldDst;
                        zoom(scale);
                        mOldDst = newDst;
                    } else if (newDst < mOldDst - 1) {
                        float scale = newDst / mOldDst;
                        zoom(scale);
                        mOldDst = newDst;
                    }
                }
                break;
            default:
                break;
        }

        // Every event is consumed.
        return true;
    }

    private void zoom(float scale) {
        mScale *= scale;
    }

    public void resetZoom() {
        mScale = 1f;
    }

    public float getZoom() {
        return mScale;
    }

    /**
     * Uses pointers 0 and 1, so it is only called when at least two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);

    }
}
