/*
 * Translates raw touch events from the full screen into events for a shrunken window. It keeps a
 * per-pointer record of whether each finger is inside the window's touch area or its expanded edge
 * strips. traceOutsideTouchEvent only watches a gesture until a finger lands in or moves into that
 * area. traceInnerTouchEvent and its three-finger variant rebuild each event with just the inside
 * pointers, remap their coordinates to full-window scale, and synthesize DOWN, UP, POINTER_DOWN or
 * POINTER_UP when a finger crosses the boundary. All builders share the pointer-status map, the
 * stored down time and reusable pointer buffers, so events must arrive in stream order beginning
 * with ACTION_DOWN; the three-finger variant also detects a three-finger vertical swipe and
 * broadcasts a screenshot intent.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;
import com.vivo.smallwindow.interaction.minscreen.util.MinScreenUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import vivo.util.VLog;

public class TraceTouchObj {
    private static final String DETAG = "TraceTouchObj|ScreenShot";

    private static final String TAG = "TraceTouchObj";
    /**
     * Mutable holder so a status can be changed in place after a map lookup; mTraceStatus holds
     * one of the TRACE_ values.
     */
    private class PointStatusInfo
    {
        public int mTraceStatus;
    }
    private static TraceTouchObj sTraceTouchObj = null;
    /**
     * Maps pointer id to status for every finger down in the current gesture. It is cleared on
     * DOWN, UP and CANCEL, and an entry is removed on POINTER_UP. Inside count is derived as its
     * size minus the outside count, and the builders use that to size synthesized events.
     */
    private HashMap<Integer, PointStatusInfo> mPointStatus = new HashMap<>();
    /**
     * Scratch pointer buffers shared by every event builder in this class and overwritten on each
     * build. They hold MAX_POINT entries and are replaced by reallocPointerBuf when an event
     * brings that many pointers.
     */
    private MotionEvent.PointerCoords[] mCoords;
    private MotionEvent.PointerProperties[] mProperties;
    /**
     * Down time stamped on every rebuilt event. It comes from a real DOWN, or is set to the
     * current uptime when a DOWN is synthesized, so later events of a synthesized gesture share
     * that time.
     */
    private long mDownTime;
    private static final int MAX_TOUCHPOINTS = 3;
    /**
     * Region codes returned by getPointType; coordsCheck picks its mapping formula by them, and
     * RECT_ORG means the point is in none of the regions.
     */
    private static final int RECT_ORG = 0;
    private static final int RECT_MIN_SCREEN = 1;
    private static final int RECT_MIN_SCREEN_R = 2;
    private static final int RECT_MIN_SCREEN_L = 3;
    private static final int RECT_TOP_SCREEN = 4;
    private static final int RECT_BOTTOM_SCREEN = 5;

    /**
     * Per-pointer states. dumpPointStatus indexes STATUS_STR by the value minus
     * TRACE_OUTSIDE_MOVING, so these three must stay consecutive and in the same order as the
     * strings.
     */
    private static int TRACE_OUTSIDE_MOVING = 4097;
    private static int TRACE_NORMAL = 4098;
    private static int TRACE_UNKOWN = 4099;
    private static final String[] STATUS_STR = { "TRACE_OUTSIDE_MOVING", "TRACE_NORMAL", "TRACE_UNKOWN" };
    /**
     * Supplies the window rectangles, scale and bar heights; each trace method fetches it again if
     * it is null.
     */
    private MinScreenService mService;
    /**
     * True while the shrunk window has an open gesture, real or synthesized. It decides whether a
     * MOVE is forwarded and whether raw events reach the seized-event handler.
     */
    private boolean mIsDown = false;
    /**
     * Set by setTrigerMinScreenDownFlag and cleared only by
     * trigerMinScreenDownBecauseofFrameButtonMoveIn; the trace methods merely log if it is still
     * set.
     */
    private boolean mFrameButtonMoveInTrigerMinScreenDown = false;

    /**
     * Static, so growth by reallocPointerBuf raises the size for instances created afterwards as
     * well.
     */
    private static int MAX_POINT = 10;
    /**
     * Swipe distance each finger must cover for a screenshot, read once per instance from a system
     * property with 200 as default; it is divided by the window scale before comparison.
     */
    private float mThreshold = ((Integer)MinScreenUtil.invokeStaticMethodForResult("android.os.SystemProperties",
                    "getInt",
                    new Class[] {String.class, int.class},
                    new Object[] {"persist.vivo.shot.distance", 200})).intValue();
    /**
     * Armed on DOWN or on a first inside finger. It is cleared by mShotResetRunnable after
     * CHECK_INTERVAL_DELAY ms, by a fourth inside finger, by the POINTER_UP check, and by UP or
     * CANCEL. The third inside finger must arrive while it is set for start positions to be
     * recorded.
     */
    private boolean mThreePointerReady = false ;
    /**
     * Time in ms for three fingers to gather after arming; read once at class load from a system
     * property, default 500.
     */
    private static final int CHECK_INTERVAL_DELAY = ((Integer)MinScreenUtil.invokeStaticMethodForResult("android.os.SystemProperties",
                    "getInt",
                    new Class[] {String.class, int.class},
                    new Object[] {"persist.vivo.shot.delay", 500})).intValue();
    /**
     * Becomes true once a finger passes the small move threshold during a three-finger touch,
     * which freezes mPointerTrend. The screenshot check on POINTER_UP runs only when it is set,
     * and it is reset only when arming happens again.
     */
    private boolean mStartRecord =false;
    /**
     * -1 for an upward swipe (Y decreasing), 1 for downward. Multiplying a Y delta by it makes
     * movement in the chosen direction positive.
     */
    private int mPointerTrend = 0;
    /**
     * Start, end and delta values for the three tracked fingers, indexed by position in the
     * filtered event, in remapped window coordinates.
     */
    private int[] mFingerStartXs = new int[3];
    private int[] mFingerStartYs = new int[3];
    private int[] mFingerEndXs = new int[3];
    private int[] mFingerEndYs = new int[3];
    private int[] mDeltaYs = new int[3];
    private int[] mDeltaXs = new int[3];
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    private Handler mHandler = new Handler();

    /**
     * Pre-fills both buffers so builders can write into any slot with getPointerCoords and
     * getPointerProperties without allocating.
     */
    public TraceTouchObj()
    {
        int i = 0;
        this.mCoords = new MotionEvent.PointerCoords[MAX_POINT];
        this.mProperties = new MotionEvent.PointerProperties[MAX_POINT];
        while (i < MAX_POINT)
        {
            this.mCoords[i] = new MotionEvent.PointerCoords();
            this.mProperties[i] = new MotionEvent.PointerProperties();
            i++;
        }
        this.mService = MinScreenService.getInstance();
    }

    /**
     * Lazily creates one shared instance with no locking. releaseTraceTouchInstance and onRecyle
     * drop it, so the next call builds a fresh one with empty state.
     */
    public static TraceTouchObj getTraceTouchInstance()
    {
        if (sTraceTouchObj != null) {
            return sTraceTouchObj;
        }
        sTraceTouchObj = new TraceTouchObj();
        return sTraceTouchObj;
    }

    public static void releaseTraceTouchInstance()
    {
        sTraceTouchObj = null;
    }

    private void Log(String log)
    {
        VLog.d("TraceTouchObj", log);
    }

    /**
     * Watches a gesture that started outside the shrunk window. It returns false as soon as a
     * moving pointer is inside the window area or a new pointer goes down inside it, and returns
     * true otherwise. Every pointer it records is marked TRACE_OUTSIDE_MOVING.
     */
    public boolean traceOutsideTouchEvent(MotionEvent event)
    {
        // Masking with 0xFF strips the pointer index bits, leaving the action type: 0 DOWN, 1 UP,
        // 2 MOVE, 3 CANCEL, 4 OUTSIDE, 5 POINTER_DOWN, 6 POINTER_UP.
        int action = event.getAction() & 0xFF;

        // Buffers hold MAX_POINT entries; growing them before any builder runs keeps the slot
        // writes in range.
        if (event.getPointerCount() >= MAX_POINT) {
            reallocPointerBuf();
        }
        if (this.mService == null) {
            this.mService = MinScreenService.getInstance();
        }
        switch (action)
        {
            case 0:
                int downPointId = event.getPointerId(event.getActionIndex());
                this.mDownTime = event.getDownTime();
                // Clearing first drops state from any earlier gesture whose UP was never seen, so
                // the lookup below always misses and creates a fresh entry.
                this.mPointStatus.clear();
                PointStatusInfo pointStatusInfo = this.mPointStatus.get(downPointId);
                if (pointStatusInfo == null) {
                    pointStatusInfo = new PointStatusInfo();
                    this.mPointStatus.put(downPointId, pointStatusInfo);
                }
                pointStatusInfo.mTraceStatus = TRACE_OUTSIDE_MOVING;
                return true;
            case 2:
                // One inside pointer is enough; the scan stops at the first hit without touching
                // the status map.
                for (int index = 0; index < event.getPointerCount(); index++)
                {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    if (inMinTouchRect(x, y))
                    {
                        Log("find on finger move in minscreen,need do nothing,switch to inside trace!");
                        return false;
                    }
                }
                break;
            case 5:
                int newDownIndex = event.getActionIndex();
                float x = event.getX(newDownIndex);
                float y = event.getY(newDownIndex);
                // Returns before the new pointer is recorded in the map.
                if (inMinTouchRect(x, y))
                {
                    Log("the new  finger down in minscreen,need do nothing,switch to inside trace!");
                    return false;
                }
                int pointId = event.getPointerId(newDownIndex);
                PointStatusInfo info = this.mPointStatus.get(pointId);
                if (info == null) {
                    info = new PointStatusInfo();
                    this.mPointStatus.put(pointId, info);
                }
                info.mTraceStatus = TRACE_OUTSIDE_MOVING;
                break;
            case 6:
                int upPointId = event.getPointerId(event.getActionIndex());
                PointStatusInfo upPoint = this.mPointStatus.get(upPointId);
                // A POINTER_UP for an unknown id is logged and otherwise ignored.
                if (upPoint == null)
                {
                    Log("Execption:the point have down,but no traced!  on traceOutsideTouchEvent:pointer_up_event");
                    return true;
                }
                this.mPointStatus.remove(upPointId);
                break;
            case 1:
            case 3:
                this.mPointStatus.clear();
                break;
            case 4:
            default:
                break;
        }
        return true;
    }

    /**
     * Rewrites one event for the shrunk window and returns it, or returns null when nothing should
     * be delivered. Pointers marked TRACE_OUTSIDE_MOVING are left out. A MOVE that carries a
     * pointer across the boundary becomes a synthesized DOWN, POINTER_DOWN, UP or POINTER_UP
     * instead of a move. Returned events are newly obtained and are not recycled here.
     */
    public MotionEvent traceInnerTouchEvent(MotionEvent event)
    {

        if (event.getPointerCount() >= MAX_POINT) {
            reallocPointerBuf();
        }
        // Only a diagnostic: the pending frame-button flag is not acted on here.
        if (willTrigerMinScreenDown()) {
            Log("the trace status is wrong!,mFrameButtonMoveInTrigerMinScreenDown flag is not reset!");
        }
        int action = event.getAction() & 0xFF;
        MotionEvent convertedEvent = null;
        int pointCount = event.getPointerCount();
        // Marks that a DOWN was synthesized; the seized-event handler then gets a CANCEL in place
        // of this event.
        boolean cancel = false;
        boolean statusChanged = false;
        if (this.mService == null) {
            this.mService = MinScreenService.getInstance();
        }
        MotionEvent seizedEvent = event;
        switch (action)
        {
            // A real DOWN starts inside: the first pointer becomes TRACE_NORMAL and the remapped
            // event is returned at once, which skips the seized-event block at the end.
            case 0:
                this.mIsDown = true;
                this.mDownTime = event.getDownTime();
                int downPointId = event.getPointerId(event.getActionIndex());
                this.mPointStatus.clear();
                PointStatusInfo pointStatusInfo = this.mPointStatus.get(downPointId);
                if (pointStatusInfo == null) {
                    pointStatusInfo = new PointStatusInfo();
                    this.mPointStatus.put(downPointId, pointStatusInfo);
                }
                pointStatusInfo.mTraceStatus = TRACE_NORMAL;
                return convertMotionEvent(event);
            case 2:
                // Only the first pointer whose state flips is handled per event, because the break
                // below stops the scan. A second finger crossing in the same MOVE is picked up by
                // a later event if it is still across.
                for (int index = 0; index < pointCount; index++)
                {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    int pointId = event.getPointerId(index);
                    PointStatusInfo upPoint = this.mPointStatus.get(pointId);
                    // Inward crossing. The status flips to TRACE_NORMAL before counting, so
                    // insidePointCount includes this pointer. A count of 1 means it is alone
                    // inside and a fresh DOWN is built; otherwise a POINTER_DOWN is built, e.g.
                    // two inside plus this one gives a three-pointer POINTER_DOWN.
                    if (inMinTouchRect(x, y))
                    {
                        if (upPoint != null)
                        {
                            if (upPoint.mTraceStatus == TRACE_OUTSIDE_MOVING)
                            {
                                upPoint.mTraceStatus = TRACE_NORMAL;
                                statusChanged = true;
                                if (pointCount == 1)
                                {
                                    convertedEvent = trigerActionDownEvent(event, index, pointCount);
                                    cancel = true;
                                }
                                else
                                {
                                    int insidePointCount = getInsidePointCount();
                                    if (insidePointCount != 1) {
                                        convertedEvent = trigerActionPoinerDownEvent(event, index, pointCount, insidePointCount);
                                    } else {
                                        convertedEvent = trigerActionDownEvent(event, index, pointCount);
                                        cancel = true;
                                    }
                                }
                            }
                        }
                        else {
                            // Untracked pointers are skipped.
                            continue;
                        }
                    }
                    else if (upPoint != null)
                    {
                        // Outward crossing. The flip to TRACE_OUTSIDE_MOVING happens first, so
                        // insidePointCount excludes this pointer. 0 left means UP; otherwise a
                        // POINTER_UP is built over the remaining inside pointers plus this one,
                        // hence the +1.
                        if (upPoint.mTraceStatus == TRACE_NORMAL)
                        {
                            upPoint.mTraceStatus = TRACE_OUTSIDE_MOVING;
                            statusChanged = true;
                            if (pointCount == 1)
                            {
                                convertedEvent = trigerActionUpEvent(event, index, pointCount);
                            }
                            else
                            {
                                int insidePointCount = getInsidePointCount();
                                if (insidePointCount == 0) {
                                    convertedEvent = trigerActionUpEvent(event, index, pointCount);
                                } else {
                                    convertedEvent = trigerActionPointerUpEvent(event, index, pointCount, insidePointCount + 1);
                                }
                            }
                        }
                    }
                    else {
                        continue;
                    }
                    if (statusChanged) {
                        break;
                    }
                }
                // No crossing: while a gesture is open, emit a MOVE with only the inside pointers.
                // With mIsDown false, null is returned and the raw event goes to the seized-event
                // handler.
                if (!statusChanged && isDown())
                {
                    convertedEvent = changeActionMoveEvent(event, pointCount);
                }
                break;
            case 5:
                int newDownIndex = event.getActionIndex();
                int pointId = event.getPointerId(newDownIndex);
                float x = event.getX(newDownIndex);
                float y = event.getY(newDownIndex);
                // No tracked pointer means this tracer did not see the DOWN, so the POINTER_DOWN
                // is dropped.
                if (this.mPointStatus.size() == 0)
                {
                    Log("Exception:the first touch is not record!  may be the touch was down when the minscreen start!");
                    break;
                }
                PointStatusInfo info = this.mPointStatus.get(pointId);
                if (info == null) {
                    info = new PointStatusInfo();
                    this.mPointStatus.put(pointId, info);
                }
                // The new pointer is marked inside before counting. If every other tracked pointer
                // is outside, it opens a gesture as a DOWN; e.g. one finger outside plus this one
                // gives size 2 and outside count 1, so DOWN. Otherwise the real POINTER_DOWN is
                // passed on without the outside pointers.
                if (inMinTouchRect(x, y))
                {
                    info.mTraceStatus = TRACE_NORMAL;
                    int outsidePointCount = getOutsidePointCount();
                    if (outsidePointCount == this.mPointStatus.size() - 1) {
                        convertedEvent = trigerActionDownEvent(event, newDownIndex, pointCount);
                        cancel = true;
                    } else {
                        convertedEvent = filterPointInMotionEvent(event, newDownIndex, pointCount);
                    }
                }
                else
                {
                    Log("the finger in large screen,need throw the event(POINTER_DOWN)");
                    // An outside new pointer is tracked but produces no event.
                    info.mTraceStatus = TRACE_OUTSIDE_MOVING;
                }
                break;
            case 6:
                int upPointId = event.getPointerId(event.getActionIndex());
                PointStatusInfo upPoint = this.mPointStatus.get(upPointId);
                if (upPoint == null)
                {
                    Log("Execption:the point have down,but no traced!  on traceInnerTouchEvent:pointer_up_event");
                    break;
                }
                // Only an inside pointer produces output. The entry is still in the map here: if
                // all others are outside, the lift ends the gesture as an UP; otherwise the
                // filtered POINTER_UP still includes the lifting pointer.
                if (upPoint.mTraceStatus == TRACE_NORMAL)
                {
                    int outsidePointCount = getOutsidePointCount();
                    if (outsidePointCount == this.mPointStatus.size() - 1) {
                        convertedEvent = trigerActionUpEvent(event, event.getActionIndex(), pointCount);
                    } else {
                        convertedEvent = filterPointInMotionEvent(event, event.getActionIndex(), pointCount);
                    }
                } else {
                    Log("the finger in large screen,need throw the event(POINTER_UP)");
                }
                // Removed only after the event is built, so the builders above still count it.
                this.mPointStatus.remove(upPointId);
                break;
            case 1:
            case 3:
                // UP or CANCEL is forwarded only while a gesture is open; a gesture already ended
                // by a synthesized UP yields null here.
                if (isDown()) {
                    convertedEvent = convertMotionEvent(event);
                }
                this.mIsDown = false;
                this.mPointStatus.clear();
                break;
            case 4:
            default:
                // OUTSIDE and unlisted actions pass through with all pointers remapped.
                convertedEvent = convertMotionEvent(event);
        }
        // After a synthesized down, the seized-click handler gets a cancel instead of the raw event
        if ((!isDown()) || (cancel))
        {
            if (cancel)
            {
                Log("ACTION_CANCEL  to SeizedClickObj");
                // A stand-alone CANCEL with times of 1 ms at (0, 0); only this locally obtained
                // event is recycled, never the caller's.
                seizedEvent = MotionEvent.obtain(1L, 1L, 3, 0.0F, 0.0F, 0);
            }
            // mIsDown is read after the switch has updated it, so with no open gesture every raw
            // event, including a closing UP, reaches the handler.
            this.mService.processSeizedEvent(seizedEvent);
            if (cancel) {
                seizedEvent.recycle();
            }
        }
        return convertedEvent;
    }

    /**
     * True if the point lies in the window touch rect or the expanded top or bottom strips, or in
     * a side strip that counts only when the window is docked to that side. These are the same
     * regions getPointType tests, so a point accepted here always gets a mapping in coordsCheck.
     */
    private boolean inMinTouchRect(float x, float y)
    {
        return (this.mService.getExpandBottomRect().contains(x, y)) || (this.mService.getExpandTopRect().contains(x, y)) || (this.mService.getMinWindowTouchRect().contains(x, y)) || ((this.mService.isWindowRight()) && (this.mService.getExpandTouchRightArea().contains(x, y))) || ((this.mService.isWindowLeft()) && (this.mService.getExpandTouchLeftArea().contains(x, y)));
    }

    /**
     * Copies the event, keeping every tracked pointer not marked TRACE_OUTSIDE_MOVING in original
     * order, and re-encodes the action index to the kept pointer's new position. Example: A is
     * outside, B and C are inside, and the action is on C at index 2; the kept list is B, C, so
     * the index becomes 1.
     */
    private MotionEvent filterPointInMotionEvent(MotionEvent event, int pointIndex, int pointCount)
    {
        long downTime = this.mDownTime;
        long eventTime = event.getEventTime();
        // The type stays POINTER_DOWN or POINTER_UP; only the index bits are rebuilt below.
        int eventType = event.getAction() & 0xFF;
        int actionIndex = 0;
        // Counted from the map before the loop and used as the pointer count given to obtain; a
        // mismatch with the pointers actually kept is only logged.
        int insidePointCount = getInsidePointCount();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int source = event.getSource();
        int index = 0;
        for (int indexCur = 0; indexCur < pointCount; indexCur++)
        {
            // Reads into the next free slot before the status test; a skipped pointer's data is
            // overwritten by the next kept one.
            event.getPointerCoords(indexCur, this.mCoords[index]);
            PointStatusInfo info = this.mPointStatus.get(event.getPointerId(indexCur));
            if (info == null) {
                Log("Exception: filterPointInMotionEvent the point " + event.getPointerId(indexCur) + "  is not traced");
                dumpPointStatus();
            }
            else if (info.mTraceStatus != TRACE_OUTSIDE_MOVING)
            {
                // Remaps the kept pointer in place from screen to window coordinates.
                coordsCheck(this.mCoords[index]);
                event.getPointerProperties(indexCur, this.mProperties[index]);
                if (indexCur == pointIndex) {
                    actionIndex = index;
                }
                index++;
            }
        }
        if (insidePointCount != index) {
            Log("Exception: filterPointInMotionEvent contruct event has problem,the point is not right  insidePointCount:" + insidePointCount + " real count:" + index + "  pointCount:" + pointCount);
            dumpPointStatus();
        }
        // Shifting by 8 places the index in the pointer-index bits; (1 << 8) | 6 gives 0x106, a
        // POINTER_UP for the second pointer.
        actionIndex = actionIndex << 8 | eventType;
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, actionIndex, insidePointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, source, flag);
        return motionEvent;
    }

    /**
     * Rebuilds the event with every pointer remapped and the original action bits, but with the
     * stored down time. Pointers outside every region keep their screen coordinates and are only
     * logged.
     */
    private MotionEvent convertMotionEvent(MotionEvent event)
    {
        long downTime = this.mDownTime;
        long eventTime = event.getEventTime();
        int eventType = event.getAction();
        int pointCount = event.getPointerCount();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        // Despite the names, flags holds the source and flag holds the event flags; they are
        // passed in obtain's source-then-flags order.
        int flags = event.getSource();
        int index = 0;
        for (int indexCur = 0; indexCur < pointCount; indexCur++)
        {
            event.getPointerProperties(indexCur, this.mProperties[index]);
            event.getPointerCoords(indexCur, this.mCoords[index]);
            if (!coordsCheck(this.mCoords[index])) {
                Log("coordsCheck  wrong:" + index);
            }
            index++;
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, pointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Maps one pointer in place from screen coordinates to the full-size window, choosing a
     * formula by the region getPointType reports. It returns false and leaves the point unchanged
     * if the point is in no region. Inside the window rect both axes are offset by the rect's
     * corner and multiplied by getScale(); e.g. left 100, top 200 and scale 3 turn (150, 260) into
     * (150, 180).
     */
    private boolean coordsCheck(MotionEvent.PointerCoords coords)
    {
        boolean ret = true;
        RectF mappingRect = null;
        RectF originRect = null;
        float scaleY = 0.0F;
        float retX = 0.0F;float retY = 0.0F;
        int downBarHeight = 0;
        int upBarHeight = 0;
        int screenWidth = 0;
        int rectType = getPointType(coords.x, coords.y);
        switch (rectType)
        {
            default:
                Log("the coord has proplem  coords x:" + coords.x + " y:" + coords.y + "  minscreen:" + this.mService.getMinWindowTouchRect());
                ret = false;
                break;
            case RECT_MIN_SCREEN:
                coords.x = ((coords.x - this.mService.getMinWindowTouchRect().left) * this.mService.getScale());
                coords.y = ((coords.y - this.mService.getMinWindowTouchRect().top) * this.mService.getScale());
                break;
            case RECT_TOP_SCREEN:
                originRect = this.mService.getExpandTopRect();
                upBarHeight = this.mService.getMinStateBarHeight();
                downBarHeight = this.mService.getStateBarHeight();
                // maps the expanded top area onto the full-size status bar
                scaleY = upBarHeight / (this.mService.getExpandTopLen() + (float) upBarHeight);
                // Example: upBarHeight 20, getExpandTopLen() 60, scale 2, rect top 200,
                // downBarHeight 80 and y 180 give scaleY 0.25 and retY = 80 - 0.125 * 40 = 75.
                // Results of 1 or less snap to 0.
                retY = downBarHeight - scaleY / this.mService.getScale() * (this.mService.getMinWindowTouchRect().top + upBarHeight - coords.y);
                if (retY <= 1.0F) {
                    retY = 0.0F;
                }
                coords.x = ((coords.x - this.mService.getMinWindowTouchRect().left) * this.mService.getScale());
                coords.y = retY;
                break;
            case RECT_BOTTOM_SCREEN:
                originRect = this.mService.getExpandBottomRect();
                upBarHeight = this.mService.getMinUpslideViewHeight();
                downBarHeight = this.mService.getStateBarHeight();
                // maps the expanded bottom area onto the bottom edge of the screen
                scaleY = upBarHeight / (this.mService.getExpandBottomLen() + (float) upBarHeight);
                // Mirror of the top case, measured up from the screen height. Example: upBarHeight
                // 30, getExpandBottomLen() 90, scale 1.5, rect bottom 900, y 930 and height 2000
                // give scaleY 0.25 and retY = 2000 - 0.25 / 1.5 * 60 = 1990. Values above height -
                // 1 snap to the full height.
                retY = this.mService.getScreenHeight() - scaleY / this.mService.getScale() * (coords.y - this.mService.getMinWindowTouchRect().bottom + upBarHeight);
                if (retY > this.mService.getScreenHeight() - 1) {
                    retY = this.mService.getScreenHeight();
                }
                coords.x = ((coords.x - this.mService.getMinWindowTouchRect().left) * this.mService.getScale());
                coords.y = retY;
                break;
            case RECT_MIN_SCREEN_R:
                mappingRect = this.mService.getExpandTouchRightArea();
                screenWidth = this.mService.getScreenWidth();
                // the side area counts at half its distance from the window edge
                retX = (mappingRect.left + (coords.x - mappingRect.left) / 2.0F - this.mService.getMinWindowTouchRect().left) * this.mService.getScale();
                if (Math.abs(retX - screenWidth) <= 1.0F) {
                    retX = screenWidth - 1;
                }
                coords.y = ((coords.y - this.mService.getMinWindowTouchRect().top) * this.mService.getScale());
                coords.x = retX;
                break;
            case RECT_MIN_SCREEN_L:
                mappingRect = this.mService.getExpandTouchLeftArea();
                // Mirrors the right strip, measured from the strip's right edge. Strip right 100,
                // x 80, rect left 100 and scale 2 give (100 - 10 - 100) * 2 = -20, which the check
                // below turns into 0 because it is at most 1.
                retX = (mappingRect.right - (mappingRect.right - coords.x) / 2.0F - this.mService.getMinWindowTouchRect().left) * this.mService.getScale();
                if (retX <= 1.0F) {
                    retX = 0.0F;
                }
                coords.y = ((coords.y - this.mService.getMinWindowTouchRect().top) * this.mService.getScale());
                coords.x = retX;
                break;
        }
        return ret;
    }

    /**
     * Tests regions in a fixed order: window rect, top, bottom, right, left, so where they overlap
     * the earlier one wins. Side strips count only when the window is docked on that side.
     */
    private int getPointType(float x, float y)
    {
        RectF rectF = this.mService.getMinWindowTouchRect();
        if (rectF.contains(x, y)) {
            return RECT_MIN_SCREEN;
        }
        rectF = this.mService.getExpandTopRect();
        if (rectF.contains(x, y)) {
            return RECT_TOP_SCREEN;
        }
        rectF = this.mService.getExpandBottomRect();
        if (rectF.contains(x, y)) {
            return RECT_BOTTOM_SCREEN;
        }
        if ((this.mService.isWindowRight()) && (this.mService.getExpandTouchRightArea().contains(x, y))) {
            return RECT_MIN_SCREEN_R;
        }
        if ((this.mService.isWindowLeft()) && (this.mService.getExpandTouchLeftArea().contains(x, y))) {
            return RECT_MIN_SCREEN_L;
        }
        return RECT_ORG;
    }

    /**
     * Counts map entries marked TRACE_OUTSIDE_MOVING; getInsidePointCount treats every other entry
     * as inside.
     */
    private int getOutsidePointCount()
    {
        int count = 0;
        for (Map.Entry<Integer, PointStatusInfo> entry : this.mPointStatus.entrySet())
        {
            PointStatusInfo info = entry.getValue();
            if (info.mTraceStatus == TRACE_OUTSIDE_MOVING) {
                count++;
            }
        }
        return count;
    }

    private void resetPointStatus()
    {
        Iterator<Map.Entry<Integer, PointStatusInfo>> iterator = this.mPointStatus.entrySet().iterator();
        if (iterator == null) {
            return;
        }
        while (iterator.hasNext())
        {
            Map.Entry<Integer, PointStatusInfo> entry = iterator.next();
            PointStatusInfo info = entry.getValue();
            info.mTraceStatus = TRACE_UNKOWN;
        }
    }

    private int getInsidePointCount()
    {
        return this.mPointStatus.size() - getOutsidePointCount();
    }

    /**
     * Raises the flag that willTrigerMinScreenDown reports; it stays set until
     * trigerMinScreenDownBecauseofFrameButtonMoveIn runs.
     */
    public void setTrigerMinScreenDownFlag()
    {
        Log("setTrigerMinScreenDownFlag   ---need reset the flag,or will wrong!");
        this.mFrameButtonMoveInTrigerMinScreenDown = true;
    }

    public boolean willTrigerMinScreenDown()
    {
        return this.mFrameButtonMoveInTrigerMinScreenDown;
    }

    /**
     * Opens a window gesture for a finger entering from the frame button. The action pointer is
     * added as TRACE_NORMAL unless already tracked, in which case its status is left as is. The
     * flag is then cleared, and a DOWN is built from pointer index 0.
     */
    public MotionEvent trigerMinScreenDownBecauseofFrameButtonMoveIn(MotionEvent event)
    {
        Log("triger down event because of frame button move in!");
        int id = event.getPointerId(event.getActionIndex());
        PointStatusInfo info = this.mPointStatus.get(id);
        if (info == null)
        {
            info = new PointStatusInfo();
            info.mTraceStatus = TRACE_NORMAL;
            this.mPointStatus.put(id, info);
        }
        this.mFrameButtonMoveInTrigerMinScreenDown = false;
        return trigerActionDownEvent(event, 0, 1);
    }

    /**
     * Builds a single-pointer DOWN from the given pointer and opens a gesture whose new down time
     * equals its event time; pointCount is not read.
     */
    private MotionEvent trigerActionDownEvent(MotionEvent event, int pointIndex, int pointCount)
    {
        Log("triger down event!");
        this.mIsDown = true;
        this.mDownTime = SystemClock.uptimeMillis();
        long downTime = this.mDownTime;
        long eventTime = downTime;
        int eventType = 0;
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        // Writes slot 0 and passes a count of 1, so obtain reads only the first buffer entry.
        event.getPointerProperties(pointIndex, this.mProperties[0]);
        event.getPointerCoords(pointIndex, this.mCoords[0]);
        coordsCheck(this.mCoords[0]);
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, 1, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Builds a single-pointer UP that closes the gesture. The pointer has already left the window
     * area, so it is pulled back to the area's edge before it is mapped.
     */
    private MotionEvent trigerActionUpEvent(MotionEvent event, int pointIndex, int pointCount)
    {
        Log("triger up event!");
        this.mIsDown = false;

        int eventType = 1;
        long downTime = this.mDownTime;
        // The event time is the current uptime, not the trigger event's time.
        long eventTime = SystemClock.uptimeMillis();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        event.getPointerProperties(pointIndex, this.mProperties[0]);
        event.getPointerCoords(pointIndex, this.mCoords[0]);
        ajustCoordsInMinScreen(this.mCoords[0]);
        coordsCheck(this.mCoords[0]);
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, 1, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Builds a POINTER_UP with the still-inside pointers first and the leaving pointer appended
     * last, so its action index equals the number of others. The caller has already marked the
     * leaving pointer outside, which keeps it out of the loop, and passes a count that includes
     * it. Two other pointers give index 2, count 3 and action 0x206.
     */
    private MotionEvent trigerActionPointerUpEvent(MotionEvent event, int pointIndex, int pointCount, int insidePointCount)
    {
        Log("triger pointer_up event!   point id:" + event.getPointerId(pointIndex));
        int eventType = 6;
        long downTime = this.mDownTime;
        long eventTime = event.getEventTime();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        int index = 0;
        for (int indexCur = 0; indexCur < pointCount; indexCur++)
        {
            event.getPointerCoords(indexCur, this.mCoords[index]);
            PointStatusInfo info = this.mPointStatus.get(event.getPointerId(indexCur));
            if (info == null) {
                Log("Exception: trigerActionPointerUpEvent the point " + event.getPointerId(indexCur) + "  is not traced");
                dumpPointStatus();
            }
            else if (info.mTraceStatus != TRACE_OUTSIDE_MOVING)
            {
                // Another inside pointer that is also past the edge is clamped toward the window
                // area before mapping.
                if (!inMinTouchRect(this.mCoords[index].x, this.mCoords[index].y))
                {
                    Log("trigerActionPointerUpEvent  there is more than one point is move out minscreen,need ajust!");
                    ajustCoordsInMinScreen(this.mCoords[index]);
                }
                coordsCheck(this.mCoords[index]);
                event.getPointerProperties(indexCur, this.mProperties[index]);
                index++;
            }
        }
        event.getPointerProperties(pointIndex, this.mProperties[index]);
        event.getPointerCoords(pointIndex, this.mCoords[index]);
        ajustCoordsInMinScreen(this.mCoords[index]);
        coordsCheck(this.mCoords[index]);
        eventType |= index << 8;
        // Check only: the final index must be one less than the passed count, and a mismatch is
        // logged.
        if (index != insidePointCount - 1) {
            Log("Exception: contruct point_up event has problem,the point is not right   insidePointCount:" + insidePointCount + "  j:" + index + "  pointCount:" + pointCount);
            dumpPointStatus();
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, insidePointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Builds a POINTER_DOWN from all non-outside pointers in original order. The caller marks the
     * entering pointer TRACE_NORMAL first, so it is in the list and insideIndex is its new
     * position.
     */
    private MotionEvent trigerActionPoinerDownEvent(MotionEvent event, int pointIndex, int pointCount, int insidePointCount)
    {
        Log("triger pointer_down event!   point id:" + event.getPointerId(pointIndex));
        int eventType = 5;
        long downTime = this.mDownTime;
        long eventTime = event.getEventTime();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        int insideIndex = 0;
        int index = 0;
        for (int indexCur = 0; indexCur < pointCount; indexCur++)
        {
            PointStatusInfo pointStatus = this.mPointStatus.get(event.getPointerId(indexCur));
            if (pointStatus == null) {
                Log("Exception: trigerActionPoinerDownEvent the point " + event.getPointerId(indexCur) + "  is not traced");
                dumpPointStatus();
            }
            else if (pointStatus.mTraceStatus != TRACE_OUTSIDE_MOVING)
            {
                event.getPointerCoords(indexCur, this.mCoords[index]);
                coordsCheck(this.mCoords[index]);
                event.getPointerProperties(indexCur, this.mProperties[index]);
                if (indexCur == pointIndex) {
                    insideIndex = index;
                }
                index++;
            }
        }
        eventType |= insideIndex << 8;
        if (index != insidePointCount) {
            Log("Exception: contruct point_down event has problem,the point is not right  insidePointCount:" + insidePointCount + " real count:" + index + "  pointCount:" + pointCount);
            dumpPointStatus();
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, insidePointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Builds a MOVE holding only TRACE_NORMAL pointers in original order, remapped. The count
     * given to obtain comes from the map, and mismatches are only logged.
     */
    private MotionEvent changeActionMoveEvent(MotionEvent event, int pointCount)
    {
        long downTime = this.mDownTime;
        long eventTime = event.getEventTime();
        int eventType = 2;
        int insidePointCount = getInsidePointCount();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        int index = 0;
        if (pointCount != this.mPointStatus.size())
        {
            Log("Exception :  there has some point is not trace,pointCount:" + pointCount + "  traceCount:" + this.mPointStatus.size());
            dumpPointStatus();
        }
        for (int indexCur = 0; indexCur < pointCount; indexCur++)
        {
            PointStatusInfo pointStatus = this.mPointStatus.get(event.getPointerId(indexCur));
            if (pointStatus == null) {
                Log("Exception:  the point id:" + event.getPointerId(indexCur) + "  is not be traced");
                dumpPointStatus();
            }
            else if (pointStatus.mTraceStatus == TRACE_NORMAL)
            {
                event.getPointerCoords(indexCur, this.mCoords[index]);
                coordsCheck(this.mCoords[index]);
                event.getPointerProperties(indexCur, this.mProperties[index]);
                index++;
            }
        }
        if (index != insidePointCount) {
            Log("Exception: the move inside point is not right!");
            dumpPointStatus();
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, insidePointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Remaps a whole event. Unlike convertMotionEvent it keeps the event's own down time, and it
     * changes no tracking state.
     */
    public MotionEvent convertActionEvent(MotionEvent event)
    {
        long downTime = event.getDownTime();
        long eventTime = event.getEventTime();
        int pointCount = event.getPointerCount();
        int eventType = event.getAction();
        int metaState = event.getMetaState();
        int buttonState = event.getButtonState();
        float xPrecision = event.getXPrecision();
        float yPrecision = event.getYPrecision();
        int deviceId = event.getDeviceId();
        int edgeFlags = event.getEdgeFlags();
        int flag = event.getFlags();
        int flags = event.getSource();
        for (int index = 0; index < pointCount; index++)
        {
            event.getPointerCoords(index, this.mCoords[index]);
            coordsCheck(this.mCoords[index]);
            event.getPointerProperties(index, this.mProperties[index]);
        }
        MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, eventType, pointCount, this.mProperties, this.mCoords, metaState, buttonState, xPrecision, yPrecision, deviceId, edgeFlags, flags, flag);
        return motionEvent;
    }

    /**
     * Pulls a point back to the window area's edge. Y is limited by the top strip's top and the
     * bottom strip's bottom; X is limited only on the side away from the docked edge, or on both
     * sides when undocked. The 0.5 offsets matter because RectF.contains excludes the right and
     * bottom edges, so right - 0.5 is inside while right is not.
     */
    private void ajustCoordsInMinScreen(MotionEvent.PointerCoords coords)
    {
        RectF upRect = this.mService.getExpandTopRect();
        if (coords.y < upRect.top)
        {
            coords.y = (upRect.top + 0.5F);
        }
        else
        {
            RectF downRect = this.mService.getExpandBottomRect();
            if (coords.y >= downRect.bottom) {
                coords.y = (downRect.bottom - 0.5F);
            }
        }
        RectF rect = this.mService.getMinWindowTouchRect();
        if (this.mService.isWindowLeft())
        {
            if (coords.x >= rect.right) {
                coords.x = (rect.right - 0.5F);
            }
        }
        else if (this.mService.isWindowRight())
        {
            if (coords.x < rect.left) {
                coords.x = (rect.left + 0.5F);
            }
        }
        else
        {
            if (coords.x >= rect.right) {
                coords.x = (rect.right - 0.5F);
            } else if (coords.x < rect.left) {
                coords.x = (rect.left + 0.5F);
            }
        }
    }

    private boolean isDown()
    {
        return this.mIsDown;
    }

    /**
     * Ends tracking without emitting any event; screenshot state and the reset timer are left as
     * they are.
     */
    public void resetTouchStatus()
    {
        this.mIsDown = false;
        this.mPointStatus.clear();
    }

    /**
     * Same effect as releaseTraceTouchInstance.
     */
    public static void onRecyle()
    {
        if (sTraceTouchObj != null) {
            sTraceTouchObj = null;
        }
    }

    private void dumpPointStatus()
    {
        Log("dumpPointStatus start  trace points:" + this.mPointStatus.size());
        Iterator<Map.Entry<Integer, PointStatusInfo>> iterator = this.mPointStatus.entrySet().iterator();
        while (iterator.hasNext())
        {
            Map.Entry<Integer, PointStatusInfo> entry = iterator.next();
            PointStatusInfo statusInfo = entry.getValue();
            Log("--------point id:" + entry.getKey() + "  point status:" + STATUS_STR[(statusInfo.mTraceStatus - TRACE_OUTSIDE_MOVING)]);
        }
        Log("dumpPointStatus end");
    }

    /**
     * Replaces both buffers with fresh ones 10 entries larger, keeping no contents, since builders
     * refill slots per event. MAX_POINT is static, so instances created later also get the larger
     * size.
     */
    private void reallocPointerBuf()
    {
        Log("the Pointer buf is too small,need extend!");
        this.mCoords = null;
        this.mProperties = null;
        MAX_POINT += 10;
        this.mCoords = new MotionEvent.PointerCoords[MAX_POINT];
        this.mProperties = new MotionEvent.PointerProperties[MAX_POINT];
        for (int i = 0; i < MAX_POINT; i++)
        {
            this.mCoords[i] = new MotionEvent.PointerCoords();
            this.mProperties[i] = new MotionEvent.PointerProperties();
        }
    }

    /**
     * Set true when a three-finger swipe starts in the direction that the current mode treats as
     * the screenshot direction. Within this class only setIsNeedDispatch clears it.
     */
    private boolean mIsNeedDispatch = false;
    /**
     * Same translation as traceInnerTouchEvent, plus screenshot gesture tracking. DOWN arms a
     * CHECK_INTERVAL_DELAY timer, and a third inside finger arriving in time records start
     * positions. The first MOVE past a small threshold fixes the direction. The first inside
     * POINTER_UP then checks that all three fingers covered mThreshold / scale in that direction.
     */
    public MotionEvent traceInnerThreePointerTouchEvent(MotionEvent event)
    {
        if (event.getPointerCount() >= MAX_POINT) {
            reallocPointerBuf();
        }
        if (willTrigerMinScreenDown()) {
            Log("the trace status is wrong!,mFrameButtonMoveInTrigerMinScreenDown flag is not reset!");
        }
        int action = event.getAction() & 0xFF;
        MotionEvent convertedEvent = null;
        int pointCount = event.getPointerCount();
        boolean cancel = false;
        boolean statusChanged = false;
        if (this.mService == null) {
            this.mService = MinScreenService.getInstance();
        }
        MotionEvent seizedEvent = event;
        switch (action)
        {
            case 0:
                this.mIsDown = true;
                this.mDownTime = event.getDownTime();
                int downPointId = event.getPointerId(event.getActionIndex());
                this.mPointStatus.clear();
                PointStatusInfo pointStatusInfo = this.mPointStatus.get(downPointId);
                if (pointStatusInfo == null) {
                    pointStatusInfo = new PointStatusInfo();
                    this.mPointStatus.put(downPointId, pointStatusInfo);
                }
                pointStatusInfo.mTraceStatus = TRACE_NORMAL;

                // Arming on DOWN: the timer disarms if three fingers are not inside before it
                // fires.
                mThreePointerReady = true;
                mStartRecord = false;
                mHandler.removeCallbacks(mShotResetRunnable);
                mHandler.postDelayed(mShotResetRunnable, CHECK_INTERVAL_DELAY);
                return convertMotionEvent(event);
            case 2:
                for (int index = 0; index < pointCount; index++)
                {
                    float x = event.getX(index);
                    float y = event.getY(index);
                    int pointId = event.getPointerId(index);
                    PointStatusInfo upPoint = this.mPointStatus.get(pointId);
                    if (inMinTouchRect(x, y))
                    {
                        if (upPoint != null)
                        {
                            if (upPoint.mTraceStatus == TRACE_OUTSIDE_MOVING)
                            {
                                upPoint.mTraceStatus = TRACE_NORMAL;
                                statusChanged = true;
                                if (pointCount == 1)
                                {
                                    convertedEvent = trigerActionDownEvent(event, index, pointCount);
                                    cancel = true;
                                }
                                else
                                {
                                    int insidePointCount = getInsidePointCount();
                                    if (insidePointCount != 1) {
                                        convertedEvent = trigerActionPoinerDownEvent(event, index, pointCount, insidePointCount);
                                    } else {
                                        convertedEvent = trigerActionDownEvent(event, index, pointCount);
                                        cancel = true;
                                    }
                                }
                            }
                        }
                        else {
                            continue;
                        }
                    }
                    else if (upPoint != null)
                    {
                        if (upPoint.mTraceStatus == TRACE_NORMAL)
                        {
                            upPoint.mTraceStatus = TRACE_OUTSIDE_MOVING;
                            statusChanged = true;
                            if (pointCount == 1)
                            {
                                convertedEvent = trigerActionUpEvent(event, index, pointCount);
                            }
                            else
                            {
                                int insidePointCount = getInsidePointCount();
                                if (insidePointCount == 0) {
                                    convertedEvent = trigerActionUpEvent(event, index, pointCount);
                                } else {
                                    convertedEvent = trigerActionPointerUpEvent(event, index, pointCount, insidePointCount + 1);
                                }
                            }
                        }
                    }
                    else {
                        continue;
                    }
                    if (statusChanged) {
                        break;
                    }
                }
                if (!statusChanged && isDown())
                {
                    convertedEvent = changeActionMoveEvent(event, pointCount);
                    // The direction is decided once per armed gesture, because mStartRecord stays
                    // true until the next arming.
                    if (mThreePointerReady && !mStartRecord)
                    {
                        if (getInsidePointCount() == 3) {
                            // the first finger passing the threshold decides the swipe direction
                            for (int index = 0; (index < getInsidePointCount()) && (index < 3); index++)
                            {
                                // Read from the converted MOVE, so positions are remapped window
                                // coordinates, comparable to the recorded starts.
                                int curFingerY = (int)convertedEvent.getY(index);

                                // Read from a system property on every check, default 10.
                                int threshold = ((Integer)MinScreenUtil.invokeStaticMethodForResult("android.os.SystemProperties",
                                        "getInt",
                                        new Class[] {String.class, int.class},
                                        new Object[] {"persist.vivo.shot.threshold", 10})).intValue();
                                VLog.d("TraceTouchObj|ScreenShot", "break check because fling dis : " + (curFingerY - this.mFingerStartYs[index]) + ";threshold=" + threshold
                                        + ";mService.getScale()=" + this.mService.getScale());
                                boolean isNewGesture = ((Boolean)MinScreenUtil.invokeStaticMethodForResult("android.os.SystemProperties",
                                        "getBoolean",
                                        new Class[] {String.class, boolean.class},
                                        new Object[] {"persist.vivo.new_three_finger_gesture", false})).booleanValue();

                                this.mIsNewGesture = isNewGesture;
                                // Example with threshold 10: a start Y of 500 and a current Y of
                                // 488 is 12 up, so trend -1. In the old mode that also sets
                                // isNotRespondEvent and mIsNeedDispatch; in the new mode it clears
                                // isNotRespondEvent.
                                if (this.mFingerStartYs[index] - curFingerY > threshold)
                                {
                                        if (isNewGesture) {
                                                this.isNotRespondEvent = false;
                                        }
                                        else {
                                                this.isNotRespondEvent = true;
                                                mIsNeedDispatch = true;
                                        }
                                    this.mStartRecord = true;
                                    this.mPointerTrend = -1;
                                    break;
                                }
                                // Downward past the threshold gives trend 1, with the two modes
                                // swapping which direction sets isNotRespondEvent and
                                // mIsNeedDispatch.
                                if (curFingerY - this.mFingerStartYs[index] > threshold)
                                {
                                        if (isNewGesture) {
                                                this.isNotRespondEvent = true;
                                                mIsNeedDispatch = true;
                                        }
                                        else {
                                                this.isNotRespondEvent = false;
                                        }
                                    this.mStartRecord = true;
                                    this.mPointerTrend = 1;
                                    break;
                                }
                            }
                        }
                    }
                }
                break;
            case 5:
                int newDownIndex = event.getActionIndex();
                int pointId = event.getPointerId(newDownIndex);
                float x = event.getX(newDownIndex);
                float y = event.getY(newDownIndex);
                if (this.mPointStatus.size() == 0)
                {
                    Log("Exception:the first touch is not record!  may be the touch was down when the minscreen start!");
                    break;
                }
                PointStatusInfo info = this.mPointStatus.get(pointId);
                if (info == null) {
                    info = new PointStatusInfo();
                    this.mPointStatus.put(pointId, info);
                }
                if (inMinTouchRect(x, y))
                {
                    info.mTraceStatus = TRACE_NORMAL;
                    int outsidePointCount = getOutsidePointCount();
                    // Same first-inside-finger DOWN as traceInnerTouchEvent; because this finger
                    // opens a new window gesture, it also re-arms the screenshot timer.
                    if (outsidePointCount == this.mPointStatus.size() - 1)
                    {
                        convertedEvent = trigerActionDownEvent(event, newDownIndex, pointCount);
                        cancel = true;
                        this.mThreePointerReady = true;
                        this.mStartRecord = false;
                        this.mHandler.removeCallbacks(mShotResetRunnable);
                        this.mHandler.postDelayed(mShotResetRunnable, CHECK_INTERVAL_DELAY);
                        VLog.d("TraceTouchObj|ScreenShot", "ACTION_POINTER_DOWN mThreePointerReady=" + mThreePointerReady);
                    }
                    else
                    {
                        VLog.d("TraceTouchObj|ScreenShot", "getInsidePointCount()=" + getInsidePointCount() + ";mThreePointerReady=" + mThreePointerReady);
                        convertedEvent = filterPointInMotionEvent(event, newDownIndex, pointCount);
                        // A fourth inside finger disarms. Starts are recorded only when exactly
                        // three are inside, read from the filtered event in pointer order.
                        if (getInsidePointCount() > 3) {
                            this.mThreePointerReady = false;
                        }
                        if (this.mThreePointerReady && getInsidePointCount() == 3)
                        {
                            VLog.d("TraceTouchObj|ScreenShot", "three pointer ready for screenshot");
                            // The timer is cancelled once three fingers are in, so the armed state
                            // lasts until a fourth finger, the POINTER_UP check, UP or CANCEL.
                            this.mHandler.removeCallbacks(mShotResetRunnable);
                            for (int index = 0; (index < getInsidePointCount()) && (index < 3); index++) {
                                if (convertedEvent != null)
                                {
                                    this.mFingerStartXs[index] = ((int)convertedEvent.getX(index));
                                    this.mFingerStartYs[index] = ((int)convertedEvent.getY(index));
                                }
                            }
                        }
                    }
                }
                else
                {
                    Log("the finger in large screen,need throw the event(POINTER_DOWN)");
                    info.mTraceStatus = TRACE_OUTSIDE_MOVING;
                }
                break;
            case 6:
                int upPointId = event.getPointerId(event.getActionIndex());
                PointStatusInfo upPoint = this.mPointStatus.get(upPointId);
                if (upPoint == null)
                {
                    Log("Execption:the point have down,but no traced!  on traceInnerTouchEvent:pointer_up_event");
                    break;
                }
                if (upPoint.mTraceStatus == TRACE_NORMAL)
                {
                    int outsidePointCount = getOutsidePointCount();
                    if (outsidePointCount == this.mPointStatus.size() - 1)
                    {
                        convertedEvent = trigerActionUpEvent(event, event.getActionIndex(), pointCount);
                        // Lifting the last inside finger closes the window gesture and clears
                        // isNotRespondEvent.
                        this.isNotRespondEvent = false;
                    }
                    else
                    {
                        convertedEvent = filterPointInMotionEvent(event, event.getActionIndex(), pointCount);
                        // Runs on the first inside POINTER_UP after the direction was fixed. The
                        // lifting finger is still in the map and in the filtered event, so three
                        // end positions are read. Disarming makes the check happen at most once
                        // per arming.
                        if ((mThreePointerReady) && (mStartRecord) && (getInsidePointCount() == 3))
                        {
                            this.mThreePointerReady = false;
                            mHandler.removeCallbacks(mShotResetRunnable);
                            boolean ready = true;
                            for (int i = 0; (i < getInsidePointCount()) && (i < 3); i++)
                            {
                                if (convertedEvent != null)
                                {
                                    this.mFingerEndXs[i] = ((int)convertedEvent.getX(i));
                                    this.mFingerEndYs[i] = ((int)convertedEvent.getY(i));
                                }
                                this.mDeltaXs[i] = (this.mFingerEndXs[i] - this.mFingerStartXs[i]);
                                this.mDeltaYs[i] = (this.mFingerEndYs[i] - this.mFingerStartYs[i]);
                                // Worked case: mThreshold 200 and scale 2 give a limit of 100;
                                // trend -1 with start 800 and end 650 gives -150 * -1 = 150 > 100,
                                // a pass.
                                boolean isFlinger = this.mDeltaYs[i] * this.mPointerTrend > this.mThreshold * 1.0F / this.mService.getScale();
                                VLog.d("TraceTouchObj|ScreenShot", i + "~start : " + this.mFingerStartYs[i] + " ,end : " + this.mFingerEndYs[i] + " ,mPointerTrend = " + this.mPointerTrend + ",isFlinger=" + isFlinger + " ,mThreshold=" + this.mThreshold * 1.0F / this.mService.getScale());
                                // Once any finger fails, ready stays false, so all three must
                                // pass.
                                if ((!ready) || (!isFlinger)) {
                                    ready = false;
                                } else {
                                    ready = true;
                                }
                            }
                            VLog.d("TraceTouchObj|ScreenShot", "isNewGesture:" + this.mIsNewGesture);
                            // Old mode fires on an upward swipe, new mode on a downward one.
                            if ((ready) && ((!this.mIsNewGesture && this.mPointerTrend == -1) || (this.mIsNewGesture && this.mPointerTrend == 1)))
                            {
                                VLog.d("TraceTouchObj|ScreenShot", "requestScreenShot.");
                                takescreenshot();
                            }
                        }
                    }
                } else {
                    Log("the finger in large screen,need throw the event(POINTER_UP)");
                }
                this.mPointStatus.remove(upPointId);
                break;
            case 1:
            case 3:
                if (isDown()) {
                    convertedEvent = convertMotionEvent(event);
                }
                this.mIsDown = false;
                this.mPointStatus.clear();
                // UP or CANCEL also clears isNotRespondEvent, the armed state and the timer.
                this.isNotRespondEvent = false;
                this.mThreePointerReady = false;
                this.mHandler.removeCallbacks(this.mShotResetRunnable);
                break;


            case 4:
            default:
                convertedEvent = convertMotionEvent(event);
        }
        // After a synthesized down, the seized-click handler gets a cancel instead of the raw event
        if ((!isDown()) || (cancel))
        {
            if (cancel)
            {
                Log("ACTION_CANCEL  to SeizedClickObj");
                seizedEvent = MotionEvent.obtain(1L, 1L, 3, 0.0F, 0.0F, 0);
            }
            this.mService.processSeizedEvent(seizedEvent);
            if (cancel) {
                seizedEvent.recycle();
            }
        }
        return convertedEvent;
    }

    /**
     * Sends a broadcast with the screenshot action and no extras through the service's application
     * context.
     */
    private void takescreenshot()
    {
        Intent intent = new Intent("vivo.intent.action.SCREEN_SHOT");
        this.mService.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Posted on arming; when it runs, it only clears mThreePointerReady, which closes the window
     * for the third finger.
     */
    private Runnable mShotResetRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            VLog.d("TraceTouchObj|ScreenShot", "reset screenshot state!");
            mThreePointerReady = false;
        }
    };
    /**
     * Set by the three-finger direction check and read through getRespondStatus. It is cleared on
     * UP, CANCEL or when the last inside finger lifts.
     */
    private boolean isNotRespondEvent = false;
    /**
     * Mode read on each direction check; the POINTER_UP check reuses the last value read.
     */
    private boolean mIsNewGesture =false;

    public boolean getRespondStatus() { return this.isNotRespondEvent; }


    public boolean getIsNeedDispatch()
    {
        return this.mIsNeedDispatch;
    }

    /**
     * The only place in this class that can clear mIsNeedDispatch.
     */
    public void setIsNeedDispatch(boolean flag)
    {
        this.mIsNeedDispatch = flag;
    }

}
