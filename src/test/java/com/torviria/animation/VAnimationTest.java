package com.torviria.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torviria.animation.google.DynamicAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The animation library's two jobs: a spring and a timed animation run a view to their end values. */
@RunWith(RobolectricTestRunner.class)
public class VAnimationTest {

    @Test
    public void springRunsTheViewToItsTargetAndReleasesTheWrapper() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Float> values = new ArrayList<>();
        VAnimation.springAt(view).anim(View.TRANSLATION_X, 300f)
                .addUpdateListener(View.TRANSLATION_X,
                        (DynamicAnimation.OnAnimationUpdateListener) (animation, value, velocity) -> values.add(value))
                .start();
        assertTrue(VAnimation.isSpringRunning(view));

        ShadowLooper.idleMainLooper();

        assertFalse(VAnimation.isSpringRunning(view));
        assertEquals(300f, view.getTranslationX(), 0f);
        assertFalse(values.isEmpty());
        assertNull(VAnimation.getSpringWrapper(view));
    }

    @Test
    public void timedAnimationEndsAtItsValueAndReleasesTheWrapper() {
        View view = new View(RuntimeEnvironment.getApplication());
        VAnimation.animationAt(view).translationX(120f).start();
        assertTrue(VAnimation.isAnimationRunning(view));

        ShadowLooper.idleMainLooper();

        assertEquals(120f, view.getTranslationX(), 0f);
        assertFalse(VAnimation.isAnimationRunning(view));
        assertNull(VAnimation.getAnimationWrapper(view));
    }
}
