/*
 * Puts a SmearView in circle-search mode on top of a hidden CircleSearchTransitionView and
 * forwards touch events to it. When the smear view reports that it has finished, the view fades
 * the smear out and then shows the transition view over the smear's bounding rect. It starts that
 * view's animation and passes the same rect to the optional listener. reset() returns the view to
 * its drawing state.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

@Deprecated
public class CircleToSearchView extends FrameLayout
{
    private static final String TAG = "CircleToSearchView";

    private SmearView mSmearView;
    private CircleSearchTransitionView mCircleSearchTransitionView;
    private boolean isAddTransitionView = false;
    private OnCircleSearchStateListener onCircleSearchStateListener;

    private enum State
    {
        CIRCLE, LOADING
    }

    public CircleToSearchView(Context context) {
        super(context);
        initView(context);
    }

    public CircleToSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleToSearchView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CircleToSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context)
    {
        mCircleSearchTransitionView = new CircleSearchTransitionView(context);
        mCircleSearchTransitionView.setVisibility(GONE);
        FrameLayout.LayoutParams f = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mCircleSearchTransitionView.setLayoutParams(f);
        // The transition view is added before the smear view, so in this FrameLayout it is drawn
        // underneath the smear.
        addView(mCircleSearchTransitionView);


        mSmearView = new SmearView(context);
        mSmearView.setSmearType(SmearView.SmearType.CIRCLE_SEARCH);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mSmearView.setLayoutParams(layoutParams);
        addView(mSmearView);

        mSmearView.setOnSmearStateListener(new SmearView.OnSmearStateListener()
        {
            @Override
            public void finish(Path path, RectF rectF) {
                // The path and rect given to finish are ignored; toLoading reads the rect from the
                // smear view again once the fade has ended.
                setStatType(State.LOADING);
            }

            @Override
            public void featherEnd() {

            }
        });

        setStatType(State.CIRCLE);
    }

    public SmearView getmSmearView() {
        return mSmearView;
    }

    public void reset()
    {
        // toLoading leaves the smear view at alpha 0 and GONE, so the smear must be cleared and
        // both the visibility and alpha restored, or the next smear could not be seen.
        mSmearView.clear();
        mSmearView.setVisibility(VISIBLE);
        mSmearView.setAlpha(1);

        mCircleSearchTransitionView.setVisibility(GONE);
    }

    public void handleMotionEvent(MotionEvent event)
    {
        mSmearView.handleMotionEvent(event);
    }

    private void setStatType(State state )
    {
        switch (state)
        {
            // CIRCLE does no work, so the initial call in initView only records the starting state
            // by name; LOADING alone starts the transition.
            case CIRCLE:;break;
            case LOADING: toLoading();
        }
    }

    private void toLoading()
    {
        // The fade lasts 1000 ms, and the transition view is shown only in the end action, so the
        // two views are never visible together.
        mSmearView.animate().alpha(0).setDuration(1000).withEndAction(() -> {
            mSmearView.setVisibility(GONE);

            mCircleSearchTransitionView.setVisibility(VISIBLE);
            // The same smear rect sizes the transition view and is passed to the listener, so both
            // refer to the area the user circled.
            mCircleSearchTransitionView.setCircleResultRect(mSmearView.getSmearRectF());
            mCircleSearchTransitionView.startAnimation();

            if (onCircleSearchStateListener != null) {
                onCircleSearchStateListener.finish(mSmearView.getSmearRectF());
            }


        }).start();
    }

    public void setOnCircleSearchStateListener(OnCircleSearchStateListener onCircleSearchStateListener)
    {
        this.onCircleSearchStateListener = onCircleSearchStateListener;
    }

    public interface OnCircleSearchStateListener
    {
        /**
         * Called after the fade-out, with the bounds of the smear that was just drawn.
         */
        void finish(RectF rectF);
    }
}
