/*
 * Keeps a tree of rectangular touch regions and finds which one a touch point lands on. Each node
 * holds a Rect, a visibility flag, an optional tag and id, and optional touch, press, click and
 * long-press listeners. touchCheck walks the tree depth-first and returns the deepest visible node
 * whose rect holds the point. When called on a parentless node with ignoreEdge false, it first
 * asks the MinScreenService singleton about special screen areas, which can claim or reject the
 * touch before the tree walk. The caller then fires the matching perform method on the node it got
 * back.
 */
package com.vivo.smallwindow.interaction.minscreen.view;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.vivo.smallwindow.interaction.minscreen.service.MinScreenService;

import java.util.ArrayList;

public class ClickRectObj {
    /**
     * Stays -1 unless a constructor sets it, so findChildById(-1) matches any node left at the
     * default.
     */
    public int mID = -1;
    public String mTAG;
    /**
     * Only stored here; nothing in this class reads it.
     */
    public boolean mMoveable = false;
    /**
     * touchCheck skips a child, and its whole subtree, when this is false; it does not check the
     * flag of the node it is called on.
     */
    public boolean mVisible = true;
    /**
     * Null marks the root, and only the root applies the service area filtering in touchCheck.
     */
    private ClickRectObj mParent;
    private ArrayList<ClickRectObj> mChildren;
    /**
     * Every node is tested against the same x and y in touchCheck, so child rects use the same
     * coordinate space as the parent rather than offsets from it.
     */
    public Rect mRect;

    private onTouchLinstener mOnTouchLinstener;
    private onDownTouchListener mOnDownTouchListener;
    private onClickLinstener mOnClickLinstener;
    private onLongClickLinstener mOnLongClickLinstener;

    /**
     * Leaves the id at -1, the tag null, the node not moveable and visible, as the field defaults
     * give.
     */
    public ClickRectObj() {
        mRect = new Rect();
        mChildren = new ArrayList<ClickRectObj>();
    }

    public ClickRectObj(int id) {
        this(id, false);
    }

    public ClickRectObj(String tag, int id) {
        this(tag, id, false, true);
    }

    public ClickRectObj(int id, boolean canMove) {
        this(id, canMove, true);
    }

    public ClickRectObj(String tag, int id, boolean canMove) {
        this(tag, id, canMove, true);
    }

    public ClickRectObj(int id, boolean canMove, boolean vis) {
        this(null, id, canMove, vis);
    }

    public ClickRectObj(String tag, int id, boolean canMove, boolean vis) {
        mTAG = tag;
        mID = id;
        mMoveable = canMove;
        mVisible = vis;
        mRect = new Rect();
        mChildren = new ArrayList<ClickRectObj>();
    }

    public void setParent(ClickRectObj parent) {
        mParent = parent;
    }

    /**
     * Appends, so earlier children win ties in touchCheck; adding the same child twice stores it
     * twice.
     */
    public void addChild(ClickRectObj child) {
        mChildren.add(child);
        child.setParent(this);
    }

    public void removeAll() {
        mChildren.clear();
    }

    /**
     * List.remove drops only the first occurrence, and the child's parent link is left as it was.
     */
    public void removeChild(ClickRectObj child) {
        if (mChildren.contains(child)) {
            mChildren.remove(child);
        }
    }

    /**
     * Pre-order depth-first search that checks this node first, then each child subtree in
     * insertion order, and returns the first match or null.
     */
    public ClickRectObj findChildById(int id) {
        if (mID == id) {
            return this;
        }
        int size = mChildren.size();
        for (int i = 0; i < size; ++i) {
            ClickRectObj child = mChildren.get(i);
            ClickRectObj foundChild = child.findChildById(id);
            if (foundChild != null) {
                return foundChild;
            }
        }
        return null;
    }

    public ClickRectObj touchCheck(float x, float y, boolean ignoreEdge) {
        // Only a root with ignoreEdge false runs this filter, and only when the service instance
        // exists; otherwise a null service rejects the touch outright.
        if (mParent == null && !ignoreEdge) {
            MinScreenService service = MinScreenService.getInstance();
            if (service == null) {
                return null;
            }
            // Inside the min window touch rect only the function regions can be hit; anything else
            // there returns null and the normal tree walk is skipped.
            if (service.getMinWindowTouchRect().contains(x, y)) {
                ClickRectObj obj = getFuncInScreenArea(x, y);
                if (obj != null) {
                    return obj;
                }
                return null;
            }
            // Touches in the expand areas are claimed by no region; the left and right areas count
            // only while the window sits on that side.
            if (service.getExpandBottomRect().contains(x, y)) {
                return null;
            }
            if (service.getExpandTopRect().contains(x, y)) {
                return null;
            }
            if (service.isWindowLeft() && service.getExpandTouchLeftArea().contains(x, y)) {
                return null;
            }
            if (service.isWindowRight() && service.getExpandTouchRightArea().contains(x, y)) {
                return null;
            }
        }

        // Floats are truncated, so 10.9 tests as 10, and Rect.contains excludes the right and
        // bottom edges.
        if (!mRect.contains((int) x, (int) y)) {
            return null;
        }
        // The first visible child whose subtree claims the point wins; if none does, this node
        // itself is the hit, e.g. a root holding the point with no matching child returns the
        // root.
        int size = mChildren.size();
        for (int i = 0; i < size; ++i) {
            ClickRectObj child = mChildren.get(i);
            if (child.mVisible) {
                ClickRectObj ret = child.touchCheck(x, y, ignoreEdge);
                if (ret != null) {
                    return ret;
                }
            }
        }
        return this;
    }

    // 点击/抬起
    public interface onTouchLinstener {
        public void onTouch(MotionEvent ev, ClickRectObj obj);
    }

    // 按下
    public interface onDownTouchListener{
        public void onDownTouch(MotionEvent ev,ClickRectObj obj);
    }

    public void setOnTouchLinstener(onTouchLinstener listener) {
        mOnTouchLinstener = listener;
    }

    public void setOnDownTouchListener(onDownTouchListener onDownTouchListener){
        mOnDownTouchListener = onDownTouchListener;
    }

    /**
     * Does nothing when no listener is set; the same holds for the other perform methods.
     */
    public void performOnTouch(MotionEvent ev) {
        if (mOnTouchLinstener != null) {
            mOnTouchLinstener.onTouch(ev, this);
        }
    }
    public void performOnDownTouch(MotionEvent ev) {
        if (mOnDownTouchListener != null) {
            mOnDownTouchListener.onDownTouch(ev, this);
        }
    }
    // 长按
    public interface onLongClickLinstener{
        public void onLongPress(ClickRectObj obj);
    }
    public void setOnLongClickLinstener(onLongClickLinstener listener){
        mOnLongClickLinstener = listener;
    }
    public void performaOnLongClick(){
        if (mOnLongClickLinstener != null){
            mOnLongClickLinstener.onLongPress(this);
        }
    }
    // 单击
    public interface onClickLinstener{
        public void onClick(MotionEvent ev, ClickRectObj obj);
    }

    public void setOnClickLinstener(onClickLinstener listener){
        mOnClickLinstener = listener;
    }

    public void performaOnClick(MotionEvent ev){
        if (mOnClickLinstener != null){
            mOnClickLinstener.onClick(ev,this);
        }
    }

    /**
     * The edge setters write the Rect fields directly without reordering, so left greater than
     * right leaves a rect that contains no point.
     */
    public void setRectLeft(int left) {
        mRect.left = left;
    }

    public void setRectRight(int right) {
        mRect.right = right;
    }

    public void setRectTop(int top) {
        mRect.top = top;
    }

    public void setRectBottom(int bottom) {
        mRect.bottom = bottom;
    }

    /**
     * Returns the live list, so changes made through it alter the tree without setting parent
     * links.
     */
    public ArrayList<ClickRectObj> getChildren() {
        return mChildren;
    }

    // Function regions (ids 16, 17, 18) shown inside the min window area
    private ClickRectObj getFuncInScreenArea(float x, float y) {
        if (findChildById(16) != null && findChildById(16).mVisible && findChildById(16).mRect.contains((int) x, (int) y)) {
            return findChildById(16);
        } else if (findChildById(17) != null && findChildById(17).mVisible && findChildById(17).mRect.contains((int) x, (int) y)) {
            return findChildById(17);
        } else if (findChildById(18) != null && findChildById(18).mVisible && findChildById(18).mRect.contains((int) x, (int) y)) {
            return findChildById(18);
        } else {
            return null;
        }
    }


}
