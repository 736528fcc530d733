/*
 * Wraps an optional Scene and forwards each call to it when one is present. Without a scene each
 * method falls back: region and setter calls do nothing, isCursorInRegion gives false,
 * getCurrentScene gives null, the move duration is 150 and the move coefficients are {0.05, 0.05}.
 * Callers can therefore hold a SceneContext built with null and skip their own null checks.
 */
package com.vivo.widget.hover.core;

import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.AbsHoverView;
import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.view.TargetView;

import java.util.List;
import java.util.Map;

public class SceneContext {

    /**
     * May be null; final, so the choice between delegating and the fallbacks is fixed at
     * construction.
     */
    private final Scene mScene;

    public SceneContext(Scene scene) {
        mScene = scene;
    }

    public void offsetHoverRegion(int parentWidth, int parentHeight, int cursorX, int cursorY,
                                  Rect inner, TargetView currentTarget,
                                  AbsHoverView hoverView
    ) {
        if (mScene != null) {
            mScene.offsetHoverRegion(parentWidth, parentHeight, cursorX, cursorY, inner,
                    currentTarget,
                    hoverView);
        }
    }

    public boolean isCursorInRegion(int x, int y, Scene scene) {
        if (mScene != null) {
            // The scene argument is passed through to the wrapped scene and is distinct from
            // mScene.
            return mScene.isCursorInRegion(x, y, scene);
        }
        return false;
    }

    public void setEffectRegion(List<TargetView> targetAreas) {
        if (mScene != null) {
            mScene.setEffectRegion(targetAreas);
        }
    }

    public void setEffectSceneAndRegion(Map<View, List<TargetView>> targetMap) {
        if (mScene != null) {
            mScene.setEffectSceneAndRegion(targetMap);
        }
    }

    public Scene getCurrentScene(TargetView currentTarget) {
        if (mScene != null) {
            return mScene.getCurrentScene(currentTarget);
        }
        return null;
    }

    public long getCurrentMoveDuration(TargetView currentTarget) {
        if (mScene != null) {
            return mScene.getCurrentMoveDuration(currentTarget);
        }
        // Fallback duration used when no scene is set.
        return 150L;
    }

    public float[] getCurrentMoveCoefficient(TargetView currentTarget) {
        if (mScene != null) {
            return mScene.getCurrentTargetMoveCoefficient(currentTarget);
        }
        // A new array is built on each call, so a caller changing its entries does not affect
        // later results.
        return new float[]{0.05F, 0.05F};
    }
}
