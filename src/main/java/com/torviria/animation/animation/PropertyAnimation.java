/*
 * Holds one animated property (target, Property, start and end values, evaluator, interpolator,
 * timing and repeat settings) and turns a frame time into a value. A caller starts it, then each
 * frame passes a time to advance, which runs recycle, then advanceProgress to get a progress (the
 * seek position when one is set), then advanceValue to interpolate and evaluate. setToView then
 * writes the last computed value to the target through the Property. Reaching progress 1 marks the
 * animation for recycling; recycle clears it unless repeats remain, and playRepeat restarts it
 * either from the beginning or with its ends swapped. A child linked by setHasParent takes its
 * parent's last computed value as its start when its own interpolator is not linear.
 */
package com.torviria.animation.animation;

import android.animation.TimeInterpolator;
import android.animation.TypeEvaluator;
import android.os.SystemClock;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import com.torviria.animation.Constants;
import com.torviria.animation.utils.AnimatorUtils;
import com.torviria.animation.utils.LogKit;

/**
 * 单个属性动画封装，里面包括插值器，属性值，目标对象，属性的运算，以及动画播放所需的其他数据等
 */
public class PropertyAnimation<T> {
    private static final String TAG = "PropertyAnimation";
    private TimeInterpolator mInterpolator;//插值器
    private TypeEvaluator mEvaluator;//计算
    private long mStartTime = 0;//动画开始的时间
    private long mDuration = 0;//动画播放的时长
    private float mFraction = 0;//动画播放的进度
    private Object mStartValue;//开始值
    private Object mInitStartValue;//因为开始值和结束值会因为动画播放的变更而变更，所以用个初始保存值以备用
    private Object mEndValue;//结束值
    private Object mInitEndValue;//同上
    private T mTarget;//属性对应的view或object
    private Property mProperty;//属性
    private boolean mHasParent = false;//有无父动画
    private boolean mHasChild = false;//有无子动画
    private PropertyAnimation mParent = null;//指定父动画，顺序排列下让后一个动画使用前一个动画的mTempValue
    private boolean mIsRecycle = false;//动画是否完成
    private boolean mRunning = false;//是否正在运行
    private long mDelay = 0;//动画延时
    private Object mTempValue;//根据当前时刻运算后的值
    private int mRepeatCount = 0;//动画重复执行次数,0表示不重复，-1表示无限循环，其他正数表示跑正数+1次
    private int mRepeatMode = 1;//动画重复模式，默认再次从开始位置执行,1表示从开始位置重新执行，2表示反向执行
    private float mSeekFraction = -1;//定位进度，大于等于0有效
    private boolean mIsReverse = false;//是否反向
    private int mDurationMode = 0;//时长模式，0表示常规模式，1表示自定义模式，2表示动态时长模式
    private boolean mIsCusInterpolator = false;//是否自定义插值器

    private boolean mIsBasicType = false;//属性变化的数值类型是基础类型（Integer、Float、Byte、Short、Long、Double），默认否



    public PropertyAnimation(){

    }

    /**
     * property must be non-null because its name is logged here. startValue decides both the
     * default evaluator and the basic-type flag, and the constructor throws
     * IllegalArgumentException when no evaluator is given and none is found for that value's
     * class. A duration of 0 or less becomes the library default.
     */
    public PropertyAnimation(T target, Property property, Object startValue,
                             Object endValue, long duration,
                             TypeEvaluator evaluator,
                             TimeInterpolator interpolator){
        mTarget = target;
        mProperty = property;
        mStartValue = startValue;
        mInitStartValue=startValue;
        mEndValue = endValue;
        mInitEndValue=endValue;
        mDuration = (duration <= 0) ? Constants.sDefaultDuration : duration;
        LogKit.d(TAG,property.getName()+" new duration:"+duration);
        mInterpolator = (interpolator != null) ? interpolator : Constants.sDefaultInterpolator;
        mEvaluator = (evaluator != null) ? evaluator : AnimatorUtils.getEvaluatorByClass(startValue);
        mIsBasicType=AnimatorUtils.isBasicType(startValue);
        if (mEvaluator == null) {
            // Unknown value type, and no Evaluator added
            throw new IllegalArgumentException("Unknown value type,need a evaluator!");
        }
        // Setting the start time here lets advance work even if start is never called; start later
        // resets it.
        mStartTime = SystemClock.uptimeMillis();
    }

    /**
     * Returns true when the animation switches to running, false when it is already running. The
     * start time is pushed forward by the delay, so advance keeps returning the progress-0 value
     * until then. Example: a delay of 200 at uptime 5000 gives a start time of 5200.
     */
    public boolean start() {
        // A negative delay, which setDelay clamps to -1, reports true but leaves the animation not
        // running.
        if(mDelay<0){
            return true;
        }
        if(!mRunning){
            mIsRecycle=false;
            mRunning = true;
            mStartTime=SystemClock.uptimeMillis() + mDelay;
            return true;
        }
        return false;
    }

    /**
     * Marking it recycled lets the next recycle call release the target and property, unless
     * repeats remain.
     */
    public void stop(){
        if(mRunning){
            mRunning=false;
            mIsRecycle=true;
        }
    }

    /**
     * 拷贝、克隆一个PropertyAnimation，通常就是保留param么
     * @param animtion
     * @return
     */
    public PropertyAnimation clone(PropertyAnimation animtion){
        animtion.mTarget = mTarget;
        animtion.mProperty = mProperty;
        animtion.mDuration = mDuration;
        animtion.mEvaluator = mEvaluator;
        animtion.mInterpolator = mInterpolator;
        animtion.mStartValue = mStartValue;
        animtion.mInitStartValue = mInitStartValue;
        animtion.mEndValue = mEndValue;
        animtion.mInitEndValue = mInitEndValue;
        // The copy starts with no seek position, so its progress comes from elapsed time.
        animtion.mSeekFraction = -1;
        animtion.mFraction = mFraction;
        return animtion;
    }

    /**
     * 对外提供的接口，在经过过帧时间后，给他计算后的值
     *
     * @param frameTime 当前帧时间
     */
    public Object advance(long frameTime) {
        // During the delay, progress is not touched and the value for progress 0 is returned.
        if (frameTime < mStartTime) {
            return advanceValue(0);
        }
        // recycle runs before the progress update, so an end detected in this frame releases the
        // animation on the next call. After release the duration is 0, so later frames get
        // progress 1.
        recycle();
        float fraction = advanceProgress(frameTime);
        Object value = advanceValue(fraction);
        return value;
    }

    /**
     * 计算某个时间的动画播放进度
     *
     * @param frameTime 时间
     * @return 结果
     */
    public float advanceProgress(long frameTime) {
        // A zero duration, which includes a released animation, jumps straight to the end.
        if (mDuration == 0) {
            return 1.0f;
        }

        float lastFraction=mFraction;
        // Example: start 1000, duration 400, frame 1300 gives 0.75.
        mFraction = (float) (frameTime - mStartTime) / mDuration;

        if(mSeekFraction>=0f){
            // A seek position moves forward by the same amount as elapsed time, so playback
            // continues from the seek point. Example: seek 0.5 while the fraction goes from 0.2 to
            // 0.3 gives 0.6.
            mSeekFraction+=mFraction - lastFraction;
        }

        // Either progress reaching 1 ends the pass: the fraction is clamped to 1 and the seek is
        // dropped, so the caller gets exactly 1.
        if (mFraction >= 1.0f || mSeekFraction >= 1.0f) {
            mIsRecycle = true;
            mFraction = 1.0f;
            mSeekFraction=-1;
        }
        float fraction = mSeekFraction >= 0 ? mSeekFraction : mFraction;
        return fraction;
    }

    /**
     * 根据进度，算出具体的值（同一个值，如果同属不同的动画中，可以在这里被多个动画再次计算）
     *
     * @param fraction 进度
     * @return 具体的值
     */
    public Object advanceValue(float fraction) {
        //根据进度fraction，使用插值器计算出插值interpolatedValue，然后传入Evaluator中，计算出具体值
        float interpolatedValue=0;
        // Without an interpolator, 0 is passed to the evaluator whatever the progress is.
        if(mInterpolator!=null){
            interpolatedValue = mInterpolator.getInterpolation(fraction);
        }
        if (mEvaluator == null) {
            new IllegalAccessException("Null of evaluator,please set first!");
            return null;
        }
        // The start value is overwritten every frame, so the parent must be advanced earlier in
        // the same frame for its value to be current.
        if(mParent!=null&&!(mInterpolator instanceof LinearInterpolator)){
            //串联模式的后面动画使用前面动画当前计算出的值
            mStartValue=mParent.mTempValue;
        }

        // An evaluator given mismatched value types raises ClassCastException, which is rethrown
        // with the property name prepended.
        try {
            // On a type mismatch an IllegalArgumentException is thrown.
            mTempValue = mEvaluator.evaluate(interpolatedValue, mStartValue,mEndValue);
        } catch (ClassCastException exception) {
            throw new IllegalArgumentException(mProperty.getName() + ":" + exception.getMessage());
        }
        // Kept in mTempValue for setToView, getValue and any child animation.
        return mTempValue;
    }

    /**
     * 一般放在大动画里面判断是否回收
     */
    public void recycle() {
        // An animation with repeats left (a positive count or -1) is never released here;
        // playRepeat restarts it. Once released, the property is null, so setToView must not be
        // called again.
        if (mIsRecycle&&!hasRepeat()) {
            mDuration = 0;
            mTarget = null;
            mProperty = null;
            mRunning = false;
        }
    }

    /**
     * 是否需要回收
     *
     * @return
     */
    public boolean isRecycle() {
        return mIsRecycle;
    }

    /**
     * 数据设置给对应的View
     */
    public void setToView() {
        // Writes whatever advance or advanceValue computed last, so one of them must run first.
        mProperty.set(mTarget, mTempValue);
    }

    public PropertyAnimation setDelay(long delay){
        // Any negative delay becomes -1, which start treats as "do not run".
        mDelay=Math.max(-1,delay);
        return this;
    }

    public boolean isDelay() {
        // Only a positive delay counts; 0 and -1 do not.
        return mDelay>0;
    }

    public boolean isReverse(){
        return mIsReverse;
    }

    public PropertyAnimation setStartTime(long startTime){
        mStartTime=startTime;
        return this;
    }

    public PropertyAnimation setDuration(long duration){
        // Unlike the constructor, no default is applied; 0 makes every later progress equal 1.
        mDuration=duration;
        return this;
    }

    /**
     * 设置动画播放进度
     * @param fraction
     */
    public void setFraction(float fraction){
        mFraction=fraction;
    }


    public boolean isRunning(){
        return mRunning;
    }

    /**
     * Links both ways: this animation reads from the given one, and that one gets its has-child
     * flag set.
     */
    public PropertyAnimation setHasParent(PropertyAnimation animation) {
        mHasParent = true;
        mParent = animation;
        animation.setHasChild(true);
        return this;
    }

    public void setHasChild(boolean has) {
        mHasChild = has;
    }

    public boolean hasChild() {
        return mHasChild;
    }

    public PropertyAnimation setStartValue(Object val) {
        mStartValue = val;
        return this;
    }

    public PropertyAnimation setEndValue(Object val) {
        mEndValue = val;
        return this;
    }

    public PropertyAnimation setProperty(Property<T,Object> property) {
        mProperty = property;
        return this;
    }

    public PropertyAnimation setTarget(T target) {
        mTarget = target;
        return this;
    }

    public PropertyAnimation setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
        return this;
    }

    public PropertyAnimation setEvaluator(TypeEvaluator evaluator) {
        mEvaluator = evaluator;
        return this;
    }

    public Property getProperty(){
        return mProperty;
    }

    public long getDuration() {
        return mDuration;
    }

    public TimeInterpolator getInterpolator() {
        return mInterpolator;
    }

    public Object getValue(){
        return mTempValue;
    }

    public void setDurationMode(int mode){
        mDurationMode=mode;
    }

    public void setIsCusInterpolator(boolean is){
        mIsCusInterpolator=is;
    }

    public boolean isCustomDuration(){
        return mDurationMode==1;
    }

    public boolean isDynaDuration() {
        return mDurationMode==2;
    }

    public boolean isCusInterpolator() {
        return mIsCusInterpolator;
    }

    /**
     * 获取当前动画播放到哪个时间了，这里没有处理重复次数多的情况
     * @return
     */
    public long getCurrentPlayTime() {
        if (!mRunning && mSeekFraction < 0) {
            return 0;
        }
        // Example: duration 400 and seek 0.25 give 100.
        if(mSeekFraction>=0){
            return (long)(mDuration*mSeekFraction);
        }
        // mStartTime already includes the delay, so this is time since the delay ended. Example:
        // delay 100, start at 1000, now 1150 gives 50.
        return SystemClock.uptimeMillis() - mStartTime;
    }

    public void setCurrentPlayTime(long playTime){
        // Example: play time 100 with duration 400 seeks to 0.25. A zero duration seeks to the
        // end.
        float fraction = mDuration > 0 ? (float) playTime / mDuration : 1;
        setCurrentFraction(fraction);
    }

    public void setCurrentFraction(float fraction) {
        fraction = clampFraction(fraction);
        mSeekFraction=fraction;
    }

    /**
     * Negative values become 0. The upper bound is the repeat count plus one unless repeats are
     * infinite. Example: a repeat count of 2 caps the value at 3. advanceProgress still ends the
     * pass once the seek reaches 1.
     */
    private float clampFraction(float fraction) {
        if (fraction < 0) {
            fraction = 0;
        } else if (mRepeatCount != -1) {
            fraction = Math.min(fraction, (float) (mRepeatCount + 1));
        }
        return fraction;
    }

    /**
     * 计算属性距离结束还剩下多少时间
     * @return
     */
    public long getRemainingDuration(){
        // Can be negative when the play time runs past the duration, for example 500 played of 400
        // gives -100.
        return mDuration - getCurrentPlayTime();
    }

    public float getFraction(){
        return mFraction;
    }

    public void setRepeatCount(int count){
        mRepeatCount=count;
    }

    public void setRepeatMode(int mode){
        mRepeatMode=mode;
    }

    public boolean hasRepeat(){
        return mRepeatCount > 0 || mRepeatCount == -1;
    }

    public int getRepeatCount(){
        return mRepeatCount;
    }

    public void playRepeat(){
        // Any mode other than 1 or 2 does nothing.
        switch (mRepeatMode){
            case 1:
                prepareReset();
                break;
            case 2:
                prepareReverse();
                break;
        }
    }

    public void prepareReset(){
        // The count is decremented before the check, so a count of 1 drops to 0 and does not
        // restart; -1 is never decremented. Example: a count of 2 restarts once (down to 1), and
        // the next call stops (down to 0).
        if(mRepeatCount>0){
            mRepeatCount--;
        }
        if (mRepeatCount > 0 || mRepeatCount == -1 ) {
            mIsRecycle=false;
            // Clearing running is what lets start accept the call and reset the start time.
            mRunning=false;
            start();
        }
    }

    public void prepareReverse(){
        if(mRepeatCount>0){
            mRepeatCount--;
        }
        if (mRepeatCount > 0 || mRepeatCount == -1 ) {
            // Swapping the saved initial ends and copying them back also discards any changes from
            // offset or a parent. The reverse flag stays true afterward.
            Object temp=mInitStartValue;
            mInitStartValue=mInitEndValue;
            mInitEndValue=temp;
            mStartValue=mInitStartValue;
            mEndValue=mInitEndValue;
            mIsReverse=true;
            mIsRecycle=false;
            mRunning=false;
            start();
        }
    }

    public Object getStartValue() {
        return mStartValue;
    }

    public Object getEndValue() {
        return mEndValue;
    }

    public TypeEvaluator getEvaluator(){
        return mEvaluator;
    }

    /**
     * 近似认为是基本类型，这些变量的差量都是基础类型，可以进行加法操作
     * @param extra
     */
    public void offset(Object extra) {
        // Shifts both ends by the same amount; start and end must have the same boxed type as
        // extra or the cast fails. Byte and Short sums are narrowed back, so those ends keep their
        // type.
        if(extra instanceof Float){
            mStartValue=(Float)mStartValue+(Float)extra;
            mEndValue=(Float)mEndValue+(Float)extra;
        }else if(extra instanceof Integer){
            mStartValue=(Integer)mStartValue+(Integer)extra;
            mEndValue=(Integer)mEndValue+(Integer)extra;
        }else if(extra instanceof Long){
            mStartValue=(Long)mStartValue+(Long)extra;
            mEndValue=(Long)mEndValue+(Long)extra;
        }else if(extra instanceof Double){
            mStartValue=(Double)mStartValue+(Double)extra;
            mEndValue=(Double)mEndValue+(Double)extra;
        }else if(extra instanceof Byte){
            mStartValue=(byte)((Byte)mStartValue+(Byte)extra);
            mEndValue=(byte)((Byte)mEndValue+(Byte)extra);
        }else if(extra instanceof Short){
            mStartValue=(short)((Short)mStartValue+(Short)extra);
            mEndValue=(short)((Short)mEndValue+(Short)extra);
        }else{
            // Values of any other type are left unchanged.
            LogKit.d(TAG,"Unknown Object Calculation");
        }
    }

    public boolean isBasicType(){
        return mIsBasicType;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // A released animation has no property, so its name prints as null.
        builder.append(mProperty != null ? mProperty.getName() : null)
                .append(" ").append(mStartValue).
                append(" -> ").append(mEndValue)
                .append(" d:").append(mDuration)
                .append(" mode:").append(mDurationMode)
                .append(" i:"+mInterpolator);
        return builder.toString();
    }

}
