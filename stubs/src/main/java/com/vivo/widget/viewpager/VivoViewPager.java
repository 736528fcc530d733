package com.vivo.widget.viewpager;

// Stand-in for the vendor widget library's VivoViewPager: the AndroidX ViewPager. Subclasses
// reach setCurrentItemInternal and the scroll-state / motion fields by reflection on this class,
// so they are declared here and joined to ViewPager's own.

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VivoViewPager extends ViewPager {

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    public interface PageTransformer extends ViewPager.PageTransformer {
    }

    private int mScrollState;
    // Written by subclasses (reflection) to move the drag origin; NaN while nothing is pending.
    private float mLastMotionX = Float.NaN;
    private float mLastMotionY;
    private float mInitialMotionX;
    private float mInitialMotionY;

    public VivoViewPager(Context context) {
        super(context);
        init();
    }

    public VivoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                mScrollState = state;
            }
        });
    }

    @Override
    public VivoPagerAdapter getAdapter() {
        return (VivoPagerAdapter) super.getAdapter();
    }

    private void setCurrentItemInternal(int item, boolean smoothScroll, boolean always, int velocity) {
        try {
            Method method = ViewPager.class.getDeclaredMethod("setCurrentItemInternal",
                    int.class, boolean.class, boolean.class, int.class);
            method.setAccessible(true);
            method.invoke(this, item, smoothScroll, always, velocity);
        } catch (ReflectiveOperationException e) {
            setCurrentItem(item, smoothScroll);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!Float.isNaN(mLastMotionX)) {
            try {
                setPagerField("mLastMotionX", mLastMotionX);
                setPagerField("mLastMotionY", mLastMotionY);
                setPagerField("mInitialMotionX", mInitialMotionX);
                setPagerField("mInitialMotionY", mInitialMotionY);
            } catch (ReflectiveOperationException e) {
                // ViewPager keeps its own drag origin
            }
            mLastMotionX = Float.NaN;
        }
        return super.onTouchEvent(ev);
    }

    private void setPagerField(String name, float value) throws ReflectiveOperationException {
        Field field = ViewPager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setFloat(this, value);
    }
}
