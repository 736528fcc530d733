package com.vivo.sidedockplugin.statemachine;

import com.vivo.sidedockplugin.anim.SideDockAnimationHelper;

import java.util.Objects;
import java.util.function.Consumer;

/**
 * A state of the side dock. States are compared by their name.
 */
public interface IState {
    String name();

    /**
     * Runs the animation for the move and reports the state actually reached through updateResult.
     * That state may differ from newState.
     */
    void updateTo(SideDockAnimationHelper animationHelper, IState newState, Consumer<IState> updateResult);

    /**
     * A null never matches. Otherwise states match by name(), not by identity.
     */
    default boolean equalsTo(IState rhs) {
        if (rhs == null) {
            return false;
        }
        return Objects.equals(name(), rhs.name());
    }
}
