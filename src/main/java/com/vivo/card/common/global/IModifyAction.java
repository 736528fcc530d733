/*
 * Hook that maps a current value to its corrected replacement.
 */
package com.vivo.card.common.global;

public interface IModifyAction<T> {
    T modify(T value);
}
