/*
 * Pairs a property key with a value whose reads can be corrected by a hook. getValue counts reads,
 * and once the count reaches the interval and an IModifyAction is set, it replaces the stored
 * value with the hook's result before returning it.
 */
package com.vivo.card.common.global;

public abstract class DynamicData<K, T> implements IDynamicData<K, T>{

    public static final int DEFAULT_MAX_GET_VALUE_COUNT_FOR_MODIFY = 5;
    protected K mProperty;
    protected T mValue;
    protected int mCount = 0;
    protected int mModifyInterval = DEFAULT_MAX_GET_VALUE_COUNT_FOR_MODIFY;

    private IModifyAction<T> mModifyAction;

    @Override
    public void setProperty(K property) {
        mProperty = property;
    }

    @Override
    public K getProperty() {
        return mProperty;
    }

    @Override
    public void setValue(T value) {
        // Resetting mCount restarts the read window, so a newly set value is not corrected until a
        // full interval of reads has passed.
        mValue = value;
        mCount = 0;
    }

    /**
     * With the default interval of 5, reads one to five after setValue return the stored value and
     * leave mCount at 5. Read six runs the action, resets to 0 and counts to 1, so the action runs
     * again on read eleven.
     */
    @Override
    public T getValue() {
        if (mCount >= mModifyInterval && mModifyAction != null) {
            mValue = mModifyAction.modify(mValue);
            mCount = 0;
        }
        mCount ++;
        return mValue;
    }

    @Override
    public void setModifyAction(IModifyAction<T> modifyAction) {
        mModifyAction = modifyAction;
    }

    @Override
    public void setModifyInterval(int modifyInterval) {
        mModifyInterval = modifyInterval;
    }

    /**
     * Reads without counting and without triggering the modify action.
     */
    public T getValueOnly() {
        return mValue;
    }

    public boolean equalsTo(DynamicData dynamicData) {
        if (dynamicData == null) {
            return false;
        }

        if (mProperty.equals(dynamicData.mProperty) && mValue.equals(dynamicData.mValue)){
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        return "{" +
                "mProperty=" + mProperty +
                ", mValue=" + mValue +
                '}';
    }
}
