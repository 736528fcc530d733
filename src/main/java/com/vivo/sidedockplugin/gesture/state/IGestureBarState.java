/*
 * Contract for a gesture bar state that performs its own move to another state and reports the
 * state reached; states compare by name.
 */
package com.vivo.sidedockplugin.gesture.state;

import com.vivo.sidedockplugin.gesture.GestureBarAnimationHelper;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * 手势条状态对象
 */
public interface IGestureBarState {
    void updateTo(GestureBarAnimationHelper gestureBarAnimationHelper, IGestureBarState newState, Consumer<IGestureBarState> callback);

    String name();

    /**
     * 判断两个状态是否相同
     *
     * @param state
     */
    default boolean equalsTo(IGestureBarState state) {
        if (null == state) return false;
        // Name equality only, so separate instances with one name are treated as the same state.
        return Objects.equals(this.name(), state.name());
    }
}
