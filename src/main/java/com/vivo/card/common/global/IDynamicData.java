/*
 * Contract for a keyed value whose reads may be corrected by a pluggable modify action every
 * interval reads.
 */
package com.vivo.card.common.global;

public interface IDynamicData<K, T> {
    void setProperty(K property);
    K getProperty();
    void setValue(T value);
    T getValue();
    void setModifyAction(IModifyAction<T> modifyAction);
    void setModifyInterval(int modifyInterval);
}
