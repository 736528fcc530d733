/*
 * Holds one process-wide color lock, obtained from DisplayManager through reflection. Acquire and
 * release are handed to the pool from CardThreadUtils.getSingleThreadPool, so they run off the
 * caller's thread. Each task checks isHeld first and skips redundant calls.
 */
package com.vivo.card.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.common.utils.ReflectUtils;

import java.lang.reflect.Method;

// 通过反射获取 DisplayManager 的 ColorLock 并在单线程池中加锁/释放
public class VivoBlurEffectHelper {
    private static final String TAG = "VivoBlurEffectHelper";
    private DisplayManager mDisplayManager;
    /**
     * The lock object and its reflected methods stay null if the context was null or the
     * reflective setup failed. Each task then fails inside its try and only logs.
     */
    private Object mMyColorLock;
    private Method mAcquireColorLock;
    private Method mReleaseColorLock;
    private Method mIsHeld;

    /**
     * Volatile so that the double-checked locking in getsInstance publishes a fully constructed
     * helper to other threads.
     */
    private static volatile VivoBlurEffectHelper sInstance;

    private VivoBlurEffectHelper(Context context) {
        if(context == null){
            return;
        }
        mDisplayManager = (DisplayManager)context.getSystemService(
                Context.DISPLAY_SERVICE);
        invokeMethods();
    }

    /**
     * Only the first caller's context is used and later contexts are ignored. A null first context
     * leaves a permanently inert instance.
     */
    public static VivoBlurEffectHelper getsInstance(Context context){
        if(sInstance == null){
            synchronized (VivoBlurEffectHelper.class){
                if(sInstance == null){
                    sInstance = new VivoBlurEffectHelper(context);
                }
            }
        }
        return sInstance;
    }

    public void acquireColorLock() {
        CardThreadUtils.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Checked inside the task, so the held state is read when the task runs, not when
                // it was queued. A failed isHeld counts as not held.
                if(isHeld()){
                    LogUtils.d(TAG, "already acquireColorLock");
                    return;
                }
                LogUtils.d(TAG, " run acquireColorLock");
                try{
                    mAcquireColorLock.invoke(mMyColorLock);
                }catch(Exception e){
                    LogUtils.w(TAG, " acquireColorLock error : " + e.toString());
                }
            }
        });

    }

    public void releaseColorLock() {
        CardThreadUtils.getSingleThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if(!isHeld()){
                    LogUtils.d(TAG, "already releaseColorLock");
                    return;
                }
                LogUtils.d(TAG, " run releaseColorLock");
                try{
                    mReleaseColorLock.invoke(mMyColorLock);
                }catch(Exception e){
                    LogUtils.w(TAG, " releaseColorLock error : " + e.toString());
                }
            }
        });

    }

    private boolean isHeld() {
        try{
            Object obj = mIsHeld.invoke(mMyColorLock);
            // A non-Boolean result, or any exception, is treated as not held.
            if(obj instanceof Boolean){
                return (boolean)obj;
            }
        }catch(Exception e){
            LogUtils.w(TAG, "isHeld error :" + e.toString());
        }
        return false;
    }

    private void invokeMethods(){
        try{
            LogUtils.d(TAG, " invokeMethods ");
            // Needs mDisplayManager to be set first, which is why the constructor calls this
            // afterwards. A null return makes getClass throw and leaves all three methods null.
            mMyColorLock = ReflectUtils.callObjectMethod(mDisplayManager, "newColorLock",
                    new Class[]{String.class}, "SuperCard");
            mAcquireColorLock = mMyColorLock.getClass().getDeclaredMethod("acquireColorLock");
            mReleaseColorLock = mMyColorLock.getClass().getDeclaredMethod("releaseColorLock");
            mIsHeld = mMyColorLock.getClass().getDeclaredMethod("isHeld");
        }catch(Exception e){
            LogUtils.w(TAG, " invokeMethods e = " + e.toString());
        }

    }
}
