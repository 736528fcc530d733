/*
 * Plays a frame-by-frame animation as a Drawable, decoding frames from drawable resources or asset
 * files on background DecoderThreads a few frames ahead of the one on screen. Frames come in
 * through addFrame (with a per-frame duration) or setAssetsFiles. start() decodes the first frame
 * synchronously to size a ring of reusable BitmapFactory.Options buffers, primes the decoders and
 * schedules itself. Each scheduled run() invalidates the drawable, and each draw() shows the
 * bitmap from one decoder thread, hands the next frame to another, and advances the frame, thread
 * and buffer indices round-robin. release() ends the threads and drops the buffers and frame
 * sources.
 */
package com.vivo.smallwindow.interaction.minscreen.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;

import com.vivo.smallwindow.interaction.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VivoAnimationDrawable extends Drawable implements Runnable {
  private static final String TAG = "VivoAnimationDrawable";
  public static final boolean DEBUG_SWITCH = false;
  private static final String VERSION = "1.0.0.5";

  /**
   * Logging inside draw() is on by default only on eng builds; sbLogEnable is public and can be
   * changed at runtime.
   */
  public static final boolean IS_ENG = Build.TYPE.equals("eng");
  public static boolean sbLogEnable = IS_ENG;

  /**
   * setThreadCount ignores counts outside 1..8 and keeps the current count.
   */
  private static final int THREADS_COUNT_MAX = 8;
  private static final int THREADS_COUNT_MIN = 1;
  public static final int INVALIDATE_INTERVAL_DEFAULT = 16;
  /**
   * A repeat count of 0 means loop until stopped; setRepeatCount maps negative values to it.
   */
  public static final int INFINITE = 0;

  private int[] mDrawableIds = null;
  private List<String> mAssetsFiles = null;
  private int[] mDurations;
  private Context mContext;
  private int mFrameCount = 0;
  private int mThreadsCount = 1;
  /**
   * Number of reusable decode buffers (Options carrying an inBitmap); it starts at 2 and
   * setThreadCount raises it to the thread count when that is larger.
   */
  private int mBitmapAndOptionCount = 2;
  /**
   * Refreshed in start(); it is how many frames the decoding runs ahead of the frame being drawn.
   */
  private int mBitmapAndOptionCountMinus1 = 2 - 1;
  /**
   * Frame that the next draw() shows.
   */
  private int mDrawingFrameId = 0;
  /**
   * Decoder thread that the next draw() hands a new frame to.
   */
  private int mThreadIndex = 0;
  /**
   * Buffer that the next decode request writes into.
   */
  private int mBitmapAndOptionDecodingIndex = mBitmapAndOptionCountMinus1;
  private DecoderThread[] mDecoderThreads = null;
  private BitmapProvider mBitmapProvider = null;
  private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
  private boolean mCanDraw = false;
  private boolean mCanDrawLast = false;
  private boolean mHasStarted = false;
  private BitmapFactory.Options[] mBitmapOptions = null;
  private Bitmap mBitmap  = null;
  private long mStartTime = 0;
  private long mEndTime = 0;
  /**
   * Decoder threads hold only this weak reference, and each thread exits its loop once the
   * referent is gone.
   */
  private final WeakReference<VivoAnimationDrawable> mThisWeakRef = new WeakReference<>(this);
  private int mInvalidateInterval = INVALIDATE_INTERVAL_DEFAULT;
  private int mRepeatCount = INFINITE;
  private int mRepeatingTimes = 0;
  private SequentialFrameAnimationListener mSequentialFrameAnimationListener = null;
  /**
   * Filled by addFrame and turned into mDrawableIds by start().
   */
  private List<Integer> mTmpDrawableIds = new ArrayList<Integer>();
  /**
   * Indexed by mDrawingFrameId to pick the delay before the next tick; when empty,
   * mInvalidateInterval is used.
   */
  private List<Integer> mTmpDurations = new ArrayList<Integer>();
  /**
   * True until the decoder threads are created, so calling release() before that does nothing.
   */
  private boolean mIsRelease = true;

  @Override
  public void draw(Canvas canvas) {
    // The paint is recreated here after release, so setAlpha and setColorFilter have no effect
    // between release and the next draw.
    if (mPaint == null) {
      mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    }
    if (mCanDraw) {
      if (!mCanDrawLast && mSequentialFrameAnimationListener != null) {
        mSequentialFrameAnimationListener.onSequentialFrameAnimationStart();
      }

      // The frame to queue now lies mBitmapAndOptionCountMinus1 frames ahead, wrapped; with 3
      // frames and 2 buffers, drawing frame 2 queues frame 0.
      int decodingFrameId = mDrawingFrameId + mBitmapAndOptionCountMinus1;
      if (decodingFrameId >= mFrameCount) {
        decodingFrameId -= mFrameCount;
      }

      // The bitmap shown comes from the thread after the one about to decode; with one thread both
      // indices are 0.
      int obtainingThreadId = mThreadIndex + 1;
      if (obtainingThreadId >= mThreadsCount) {
        obtainingThreadId -= mThreadsCount;
      }

      if(sbLogEnable == true) {
        mStartTime = System.currentTimeMillis();
      }

      try {
        // Passing false does not wait, so if the thread is still decoding, the last bitmap it
        // finished is shown again.
        mBitmap = mDecoderThreads[obtainingThreadId].getDecodedBitmap(false);
      } catch (InterruptedException e) {
        LogUtils.e(TAG, "get decoded bitmap error " + e);
      }

      if (mBitmap != null) {
        canvas.drawBitmap(mBitmap, null, getBounds(), mPaint);
      }
      // The request targets a different buffer from the one just drawn; with one thread and two
      // buffers, the first draw shows frame 0 and fills buffer 1, the second shows buffer 1 and
      // fills buffer 0, and so on.
      if(mDrawableIds != null) {
        mDecoderThreads[mThreadIndex].decode(mDrawableIds[decodingFrameId],
            mBitmapOptions[mBitmapAndOptionDecodingIndex]);
      } else {
        mDecoderThreads[mThreadIndex].decode(mAssetsFiles.get(decodingFrameId),
            mBitmapOptions[mBitmapAndOptionDecodingIndex]);
      }

      if(sbLogEnable == true) {
        mEndTime = System.currentTimeMillis();
        LogUtils.d(TAG, "VivoAnimationDrawable onDraw mDrawingFrameId:" + mDrawingFrameId
                + ", decodingFrameId:" + decodingFrameId +
                ", obtainingBitmapThreadId:" + obtainingThreadId
                + ", mThreadIndex:" + mThreadIndex
                + ", mFrameCount:" + mFrameCount
                + ", mThreadsCount:" + mThreadsCount + ", mBitmap:" + mBitmap +
                ", mBitmapAndOptionDecodingIndex:" + mBitmapAndOptionDecodingIndex
                + ", decode take time:" + (mEndTime-mStartTime) + ", version:1.0.0.5");
      }

      mThreadIndex++;
      if (mThreadIndex >= mThreadsCount) {
        mThreadIndex -= mThreadsCount;
      }
      mBitmapAndOptionDecodingIndex++;
      if (mBitmapAndOptionDecodingIndex >= mBitmapAndOptionCount) {
        mBitmapAndOptionDecodingIndex -= mBitmapAndOptionCount;
      }
      // Wrapping past the last frame counts one repetition; with 3 frames and a repeat count of 2,
      // the animation ends on the sixth draw.
      mDrawingFrameId++;
      if (mDrawingFrameId >= mFrameCount) {
        mRepeatingTimes++;
        mDrawingFrameId -= mFrameCount;
        if (mRepeatCount != INFINITE && mRepeatingTimes >= mRepeatCount) {
          // Because mCanDraw is cleared here, the assignment after this block leaves mCanDrawLast
          // false, so a later start fires the start callback again.
          mCanDrawLast = mCanDraw;
          mCanDraw = false;
          unscheduleSelf(this);
          if (mSequentialFrameAnimationListener != null) {
            mSequentialFrameAnimationListener.onSequentialFrameAnimationEnd();
          }
        }
      }

      mCanDrawLast = mCanDraw;
    }
  }

  public VivoAnimationDrawable() {
    LogUtils.d(TAG, "VivoAnimationDrawable constructor version:" + VERSION);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  public void setAlpha(int alpha) {
    if (mPaint != null) {
      mPaint.setAlpha(alpha);
      invalidateSelf();
    }
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    if (mPaint != null) {
      mPaint.setColorFilter(colorFilter);
      invalidateSelf();
    }
  }

  /**
   * Only the first call takes effect, since it creates the threads; start() calls it with 1 if it
   * was never called.
   */
  public void setThreadCount(int threadCount) {
    if (mDecoderThreads != null) {
      return;
    }
    if (threadCount >= THREADS_COUNT_MIN && threadCount <= THREADS_COUNT_MAX) {
      mThreadsCount = threadCount;
    }
    if (mBitmapAndOptionCount < mThreadsCount) {
      mBitmapAndOptionCount = mThreadsCount;
    }

    // Each thread starts now and waits until it receives a decode request.
    mDecoderThreads = new DecoderThread[mThreadsCount];
    for (int i = 0; i < mThreadsCount; i++) {
      mDecoderThreads[i] = new DecoderThread(mThisWeakRef, i);
      mDecoderThreads[i].start();
    }
    mIsRelease = false;
    // The Options objects begin with no inBitmap; start() fills them once the first frame's size
    // is known.
    mBitmapOptions = new BitmapFactory.Options[mBitmapAndOptionCount];
    for (int i = 0; i < mBitmapAndOptionCount; i++) {
      mBitmapOptions[i] = new BitmapFactory.Options();
    }
  }

  /**
   * Switches the source to resource ids and clears any asset list.
   */
  private void setFrameIds(Context context, int[] frameIds) {
    if (mBitmapProvider == null) {
      mBitmapProvider = new BitmapProvider(context, false);
    }
    mDrawableIds = frameIds;
    mAssetsFiles = null;
  }

  /**
   * Only the first call stores the application context and clears the lists; later calls just
   * append, and the duration is the delay while that frame is shown.
   */
  public void addFrame(Context context, int frameId, int duration) {
    if (mBitmapProvider == null) {
      mContext = context.getApplicationContext();
      mBitmapProvider = new BitmapProvider(context, false);
      mTmpDrawableIds.clear();
      mTmpDurations.clear();
    }
    mTmpDrawableIds.add(Integer.valueOf(frameId));
    mTmpDurations.add(Integer.valueOf(duration));
  }

  /**
   * Switches the source to asset file names and clears any resource ids.
   */
  public void setAssetsFiles(Context context, List<String> assetsFiles) {
    if (mBitmapProvider == null) {
      mBitmapProvider = new BitmapProvider(context, true);
    }
    mAssetsFiles = assetsFiles;
    mDrawableIds = null;
  }

  /**
   * Keeps the tick at 16 ms or more; 10 becomes 16, 33 stays 33.
   */
  private void setInvalidateInterval(int invalidateInterval) {
    if (invalidateInterval > INVALIDATE_INTERVAL_DEFAULT) {
      mInvalidateInterval = invalidateInterval;
    } else {
      mInvalidateInterval = INVALIDATE_INTERVAL_DEFAULT;
    }
  }

  public void start() {
    if(!mTmpDrawableIds.isEmpty()) {
      int[] frameIds = new int[mTmpDrawableIds.size()];
      for(int i = 0 ; i < frameIds.length ; i++) {
        frameIds[i] = mTmpDrawableIds.get(i);
      }
      setFrameIds(mContext, frameIds);
    }
    if (mDecoderThreads == null) {
      setThreadCount(1);
    }
    // Only the first successful start builds the pipeline; later calls fall through to the resume
    // branch.
    if ((mDrawableIds != null || mAssetsFiles != null) && !mHasStarted) {
      if (mDrawableIds != null) {
        mFrameCount = mDrawableIds.length;
      } else {
        mFrameCount = mAssetsFiles.size();
      }
      if (mFrameCount > 0) {
        mHasStarted = true;
        mBitmapAndOptionCountMinus1 = mBitmapAndOptionCount - 1;
        if(mDrawableIds != null) {
          // mBitmapOptions[0] still has no inBitmap, so this decode allocates a fresh bitmap whose
          // size and config size the buffers.
          mDecoderThreads[0].decode(mDrawableIds[mDrawingFrameId % mFrameCount], mBitmapOptions[0]);
        } else {
          mDecoderThreads[0].decode(mAssetsFiles.get(mDrawingFrameId % mFrameCount), mBitmapOptions[0]);
        }
        try {
          mBitmapOptions[0].inBitmap = mDecoderThreads[0].getDecodedBitmap(true);
          // A failed first decode leaves the animation unstarted but marks the threads as needing
          // release.
          if (mBitmapOptions[0].inBitmap == null) {
            LogUtils.e(TAG, "VivoAnimationDrawable start mBitmapOptions[" + 0 + "].inBitmap is null");
            mIsRelease = false;
            return;
          }

        } catch (InterruptedException e) {
          LogUtils.e(TAG, "get decoded bitmap error " + e);
        }
        // With one thread and two buffers both indices start at 1 and the thread index becomes 0;
        // with three threads and three buffers both stay 2.
        mThreadIndex = mBitmapAndOptionDecodingIndex = mBitmapAndOptionCountMinus1;
        if (mBitmapAndOptionCountMinus1 >= mThreadsCount) {
          mThreadIndex = mBitmapAndOptionCountMinus1 - mThreadsCount;
        }

        // Every buffer gets its own bitmap of the first frame's size and config, and later frames
        // are decoded into these, so frames are expected to share that size.
        for (int i = 0; i <= mBitmapAndOptionCountMinus1; i++) {
          mBitmapOptions[i].inBitmap = Bitmap.createBitmap(mBitmapOptions[0].inBitmap.getWidth(),
              mBitmapOptions[0].inBitmap.getHeight(), mBitmapOptions[0].inBitmap.getConfig());
        }
        if(mDrawableIds != null) {
          // Primes frames 1 to mBitmapAndOptionCountMinus1 - 1 on threads 1 onward; with two
          // buffers nothing is primed and thread 0 keeps frame 0.
          for (int i = 1; i < mBitmapAndOptionCountMinus1; i++) {
            mDecoderThreads[i].decode(mDrawableIds[(mDrawingFrameId + i) % mFrameCount],
                mBitmapOptions[i]);
          }
        } else {
          for (int i = 1; i < mBitmapAndOptionCountMinus1; i++) {
            mDecoderThreads[i].decode(mAssetsFiles.get((mDrawingFrameId + i) % mFrameCount),
                mBitmapOptions[i]);
          }
        }

        realStart();
      }
    } else {
      // After stop() or the end of the repeats, scheduling resumes from the current frame without
      // re-decoding.
      if (mHasStarted && !mCanDraw) {
        realStart();
      }
    }
    mIsRelease = false;
  }

  /**
   * Keeps the threads, buffers and frame position, so start() can resume.
   */
  public void stop() {
    unscheduleSelf(this);
    if (mCanDraw) {
      mCanDrawLast = mCanDraw;
      mCanDraw = false;
      if (mSequentialFrameAnimationListener != null) {
        mSequentialFrameAnimationListener.onSequentialFrameAnimationEnd();
      }
    }
  }

  /**
   * All threads are told to exit before any is waited on, so they can shut down in parallel.
   */
  public void release() {
    if(mIsRelease) {
      return;
    }
    unscheduleSelf(this);
    try {
      for (int i = 0; i < mThreadsCount; i++) {
        mDecoderThreads[i].terminate();
      }
      for (int i = 0; i < mThreadsCount; i++) {
        mDecoderThreads[i].awaitTerminationDone();
        mDecoderThreads[i] = null;
      }

      for (int i = 0; i < mBitmapAndOptionCount; i++) {
        mBitmapOptions[i].inBitmap = null;
        mBitmapOptions[i] = null;
      }
    } catch (Exception e) {
      LogUtils.e(TAG, "release  : " + e.getMessage());
    }
    mDecoderThreads = null;
    mCanDraw = false;
    mHasStarted = false;
    mDrawingFrameId = 0;
    mPaint = null;
    mBitmapOptions = null;
    mBitmap = null;
    mSequentialFrameAnimationListener = null;
    mDrawableIds = null;
    mAssetsFiles = null;
    mIsRelease = true;
  }

  public void setRepeatCount(int counts) {
    mRepeatCount = counts < INFINITE ? INFINITE : counts;
  }

  public interface SequentialFrameAnimationListener {
    void onSequentialFrameAnimationStart();
    void onSequentialFrameAnimationEnd();
  }

  public void setSequentialFrameAnimationListener(
      SequentialFrameAnimationListener sequentialFrameAnimationListener) {
    mSequentialFrameAnimationListener = sequentialFrameAnimationListener;
  }

  /**
   * Resets the repeat counter; the first tick is delayed by the current frame's duration or the
   * default interval.
   */
  private void realStart() {
    mCanDrawLast = mCanDraw;
    mCanDraw = true;
    mRepeatingTimes = 0;
    int mDurationTime = mTmpDurations.isEmpty() ? mInvalidateInterval : mTmpDurations.get(mDrawingFrameId);
    scheduleSelf(this, SystemClock.uptimeMillis() + mDurationTime);
  }

  @Override
  public void run() {
    unscheduleSelf(this);
    invalidateSelf();
    int mDurationTime = mTmpDurations.isEmpty() ? mInvalidateInterval : mTmpDurations.get(mDrawingFrameId);
    scheduleSelf(this, SystemClock.uptimeMillis() + mDurationTime);
  }

  /**
   * Decodes frames using the Resources and AssetManager of the context it was built with.
   */
  static class BitmapProvider {
    private Resources mRes = null;
    private AssetManager mAssetManager = null;
    BitmapProvider(Context context, boolean isAssetsFile) {
      if(context != null) {
        mRes = context.getResources();
        mAssetManager = context.getAssets();
      }
    }

    Bitmap decodeBitmap(int drawableId, BitmapFactory.Options options) {
      return BitmapFactory.decodeResource(mRes, drawableId, options);
    }

    /**
     * The asset stream is closed even when decoding throws.
     */
    Bitmap decodeBitmap(String resName, BitmapFactory.Options options) throws IOException {
      InputStream is = mAssetManager.open(resName);
      try {
        return BitmapFactory.decodeStream(is, null, options);
      } finally {
        is.close();
      }
    }
  }

  /**
   * Single-request worker: decode() stores one request under mSyncObject, the thread decodes it,
   * and getDecodedBitmap(true) or awaitDecodeDone waits for mDecoded.
   */
  static class DecoderThread extends Thread {
    private static final int DECODER_THREAD_FRAME_ID_UNINITIALIZED = -1;
    private static final String TAG = "DecoderThread";
    private static final boolean LOG_THREADS = false;

    private int mFrameId = DECODER_THREAD_FRAME_ID_UNINITIALIZED;
    private String mFileName = null;
    private boolean mNeedDecode = false;
    private boolean mDecoded = false;
    private boolean mExit = false;
    private boolean mExited = false;
    private WeakReference<VivoAnimationDrawable> mTargetDrawableWeakRef;
    private Bitmap mBitmap  = null;
    private BitmapFactory.Options mOptions = null;
    private final Object mSyncObject = new Object();
    private int mThreadId;

    public DecoderThread(
        WeakReference<VivoAnimationDrawable> targetDrawableWeakRef, int threadId) {
      mTargetDrawableWeakRef = targetDrawableWeakRef;
      mThreadId = threadId;
      this.setName(TAG + " " + mThreadId);
    }

    /**
     * The finally block marks the thread decoded and exited and notifies, so waiters return even
     * if decoding threw.
     */
    @Override
    public void run() {
      try {
        guardedRun();
      } catch (InterruptedException e) {
        LogUtils.e(TAG, "guarded run error " + e);
      } catch (IOException e) {
        LogUtils.e(TAG, "guarded run error " + e);
      } finally {
        synchronized (mSyncObject) {
          mDecoded = true;
          mExited = true;
          mSyncObject.notifyAll();
        }
        mTargetDrawableWeakRef = null;
      }
    }

    /**
     * The lock is held for the whole loop except inside wait(), so decode() callers block while a
     * decode is running.
     */
    private void guardedRun() throws InterruptedException, IOException {
      synchronized (mSyncObject) {
        while (!mExit) {
          // Any notifyAll, including the one from awaitTerminationDone, wakes this wait.
          if (!mNeedDecode) {
            mSyncObject.wait();
          }
          // The drawable was collected, so the thread exits.
          VivoAnimationDrawable animationDrawable = mTargetDrawableWeakRef.get();
          if (animationDrawable == null) {
            mSyncObject.notifyAll();
            return;
          }
          if(mFileName != null) {
            try {
              mBitmap = animationDrawable.
                  mBitmapProvider.decodeBitmap(mFileName, mOptions);
            } catch (IOException e) {
              LogUtils.e(TAG, "decode " + mFileName + " error " + e);
              mBitmap = null;
            }
          }else {
            if (mFrameId != DECODER_THREAD_FRAME_ID_UNINITIALIZED) {
              mBitmap = animationDrawable.
                  mBitmapProvider.decodeBitmap(mFrameId, mOptions);
            } else {
              mBitmap = null;
            }
          }
          // Publishes the result and wakes threads waiting in getDecodedBitmap or awaitDecodeDone.
          mDecoded = true;
          mNeedDecode = false;
          mSyncObject.notifyAll();
        }
      }
    }

    /**
     * The worker sees this flag only after its next wake-up, which awaitTerminationDone triggers.
     */
    public void terminate() {
      mExit = true;
    }

    /**
     * Wakes the worker, then waits until the finally block in run() sets mExited.
     */
    public void awaitTerminationDone() {
      synchronized(mSyncObject) {
        mSyncObject.notifyAll();
        while (!mExited) {
          try {
            mSyncObject.wait();
          } catch (InterruptedException e) {
            LogUtils.e(TAG, "await termination error " + e);
          }
          LogUtils.i(TAG, "tid=" + getId() + " awaitTerminationDone mThreadId:" + mThreadId + ", mFrameId:"
                  + mFrameId + ", mFileName:" + mFileName + ", mExit:" + mExit + ", mNeedDecode:" + mNeedDecode + " mDecoded:"
                  + mDecoded + ", mExited:" + mExited);
        }
      }
    }

    /**
     * Replaces any request not yet taken; only the latest is decoded.
     */
    public void decode(int frameId, BitmapFactory.Options options) {
      synchronized(mSyncObject) {
        mFrameId = frameId;
        mFileName = null;
        mNeedDecode = true;
        mDecoded = false;
        mOptions = options;
        mSyncObject.notifyAll();
      }
    }

    /**
     * Clearing the frame id makes the worker decode from the asset file.
     */
    public void decode(String fileName, BitmapFactory.Options options) {
      synchronized(mSyncObject) {
        mFileName = fileName;
        mFrameId = DECODER_THREAD_FRAME_ID_UNINITIALIZED;
        mNeedDecode = true;
        mDecoded = false;
        mOptions = options;
        mSyncObject.notifyAll();
      }
    }
    /**
     * With false this returns at once whatever bitmap the last completed decode produced.
     */
    public Bitmap getDecodedBitmap(boolean waitForDecoding) throws InterruptedException {
      if (waitForDecoding) {
        synchronized(mSyncObject) {
          while(!mDecoded) {
            mSyncObject.wait();
          }
        }
      }
      return mBitmap;
    }

    public void awaitDecodeDone() throws InterruptedException{
      synchronized(mSyncObject) {
        while(!mDecoded) {
          mSyncObject.wait();
        }
      }
    }
  }

}
