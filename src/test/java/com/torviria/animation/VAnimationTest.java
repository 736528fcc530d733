/*
 * Robolectric tests that drive VAnimation on bare views. Each test builds a fresh view, starts an
 * animation, then drains the main looper with ShadowLooper.idleMainLooper so every frame runs
 * synchronously before the assertions. The assertions check final property values, listener calls
 * and that VAnimation no longer keeps a wrapper for the view. The last two tests call
 * SpringFormulaInterpolator directly, sampling its curve without any view.
 */
package com.torviria.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.util.Property;
import android.view.View;
import android.widget.FrameLayout;

import com.torviria.animation.animation.PropertyListener;
import com.torviria.animation.base.BaseVAnimation;
import com.torviria.animation.base.ViewAnimation;
import com.torviria.animation.google.DynamicAnimation;
import com.torviria.animation.interpolator.SpringFormulaInterpolator;
import com.torviria.animation.property.ViewProperties;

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
        // A new view that is not attached to any window; its translationX starts at 0.
        View view = new View(RuntimeEnvironment.getApplication());
        List<Float> values = new ArrayList<>();
        // The cast gives the lambda its type, choosing the DynamicAnimation form of the update
        // listener; each frame's value is collected in values.
        VAnimation.springAt(view).anim(View.TRANSLATION_X, 300f)
                .addUpdateListener(View.TRANSLATION_X,
                        (DynamicAnimation.OnAnimationUpdateListener) (animation, value, velocity) -> values.add(value))
                .start();
        // Checked right after start, before any frame has run, so the spring must already count as
        // running.
        assertTrue(VAnimation.isSpringRunning(view));

        // Runs every queued main-looper task, so the whole spring plays out here.
        ShadowLooper.idleMainLooper();

        assertFalse(VAnimation.isSpringRunning(view));
        // A delta of 0 demands that the spring lands exactly on 300, not merely near it.
        assertEquals(300f, view.getTranslationX(), 0f);
        assertFalse(values.isEmpty());
        // After the end the view must hold no spring wrapper, so a finished animation leaves
        // nothing behind.
        assertNull(VAnimation.getSpringWrapper(view));
    }

    @Test
    public void timedAnimationEndsAtItsValueAndReleasesTheWrapper() {
        View view = new View(RuntimeEnvironment.getApplication());
        VAnimation.animationAt(view).translationX(120f).start();
        assertTrue(VAnimation.isAnimationRunning(view));

        // Plays out the timed animation in the same way as the spring above.
        ShadowLooper.idleMainLooper();

        assertEquals(120f, view.getTranslationX(), 0f);
        assertFalse(VAnimation.isAnimationRunning(view));
        assertNull(VAnimation.getAnimationWrapper(view));
    }

    @Test
    public void wholeNumberTriggerOnAFloatPropertyFiresOnceWhenPassed() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Float> fired = new ArrayList<>();
        // The trigger is the int 60 on the float translationX; the callback records the
        // translation at the moment it fires.
        VAnimation.animationAt(view).translationX(120f)
                .addListener(View.TRANSLATION_X, 60, () -> fired.add(view.getTranslationX()))
                .start();

        ShadowLooper.idleMainLooper();

        assertEquals(120f, view.getTranslationX(), 0f);
        assertEquals(1, fired.size());
        // Frames rarely land exactly on 60, so the check only asks that the value had reached the
        // trigger when it fired once.
        assertTrue(fired.get(0) >= 60f);
    }

    @Test
    public void stoppingAChainThroughItsLastGroupStopsTheGroupThatRuns() {
        View view = new View(RuntimeEnvironment.getApplication());
        // last is the chain's second group, the translationY one; the chain is started and stopped
        // only through it.
        BaseVAnimation last = VAnimation.animationAt(view).translationX(120f)
                .after().animation(View.TRANSLATION_Y, 80f);
        last.startForAfter();

        // The stop comes before any frame runs, so idling the looper afterwards must not move the
        // view at all.
        last.stopForAfter();
        ShadowLooper.idleMainLooper();

        // Both translations still 0 show that neither group ran, not just the last one.
        assertEquals(0f, view.getTranslationX(), 0f);
        assertEquals(0f, view.getTranslationY(), 0f);
    }

    @Test
    public void removingAListenerThenItsCallbackAndCleaningDoesNotCrash() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewAnimation animation = VAnimation.animationAt(view).translationX(120f);
        // The cast picks the end-listener type; the listener is then removed by property and again
        // as an end listener, and the second removal must not throw.
        animation.addListener(View.TRANSLATION_X, (PropertyListener.VAnimationStateEnd) target -> { });
        animation.removeListener(View.TRANSLATION_X);
        animation.removeEndListener(View.TRANSLATION_X);
        animation.start();

        // clean runs before any frame; afterwards no animation may run and no wrapper may remain
        // for the view.
        VAnimation.clean(view);
        ShadowLooper.idleMainLooper();

        assertFalse(VAnimation.isAnimationRunning(view));
        assertNull(VAnimation.getAnimationWrapper(view));
    }

    @Test
    public void marginAnimationMovesALaidOutView() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View view = new View(RuntimeEnvironment.getApplication());
        // The margin property needs layout params, so the view sits in a FrameLayout at 100 by 100
        // px.
        parent.addView(view, new FrameLayout.LayoutParams(100, 100));
        // The first pass places the view at left 0 before the margin animation starts.
        layout(parent);
        VAnimation.animationAt(view).animation(ViewProperties.MARGIN_LEFT, 40f).start();

        ShadowLooper.idleMainLooper();
        // A margin change shows in getLeft only after another layout pass, hence the second call.
        layout(parent);

        assertEquals(40, view.getLeft());
    }

    private static void layout(View parent) {
        // Exactly 500 px both ways, so the parent is 500 by 500 and the child starts at its top
        // left.
        int spec = View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY);
        parent.measure(spec, spec);
        parent.layout(0, 0, 500, 500);
    }

    @Test
    public void updateListenerAddedBeforeItsAnimationSeesTheFrames() {
        View view = new View(RuntimeEnvironment.getApplication());
        List<Object> values = new ArrayList<>();
        ViewAnimation animation = VAnimation.animationAt(view);
        // The listener is registered before translationX creates the animation for that property;
        // the test checks it still receives the frames.
        animation.addListener(View.TRANSLATION_X,
                (PropertyListener.VAnimationStateUpdate<View>) (target, anim) -> values.add(anim.getValue()));
        animation.translationX(120f).start();

        ShadowLooper.idleMainLooper();

        assertEquals(120f, view.getTranslationX(), 0f);
        assertFalse(values.isEmpty());
    }

    @Test
    public void valueTypeWithoutEvaluatorIsRefused() {
        View view = new View(RuntimeEnvironment.getApplication());
        // A PointF property: the library has no evaluator for this value type.
        Property<View, PointF> position = new Property<View, PointF>(PointF.class, "position") {
            @Override
            public PointF get(View object) {
                return new PointF(object.getTranslationX(), object.getTranslationY());
            }

            @Override
            public void set(View object, PointF value) {
                object.setTranslationX(value.x);
                object.setTranslationY(value.y);
            }
        };
        ViewAnimation animation = VAnimation.animationAt(view);

        // The refusal comes from animation() itself, before any start.
        assertThrows(IllegalArgumentException.class, () -> animation.animation(position, new PointF(40f, 20f)));
    }

    @Test
    public void springsDampedAtOneOrMoreMoveAndSettle() {
        // The first two springs differ only in the sixth argument, 1 and 1.5; the third uses the
        // three-argument form.
        SpringFormulaInterpolator[] springs = {
                new SpringFormulaInterpolator(0f, 1f, 1500f, 0.5f, 200f, 1f, 0),
                new SpringFormulaInterpolator(0f, 1f, 1500f, 0.5f, 200f, 1.5f, 0),
                new SpringFormulaInterpolator(1500f, 1.5f, 0)};
        for (SpringFormulaInterpolator spring : springs) {
            float value = 0f;
            // Samples t from 0.001 to 0.999 in steps of 0.001; every value must be finite.
            for (int i = 1; i < 1000; i++) {
                value = spring.getInterpolation(i / 1000f);
                assertFalse(Float.isNaN(value) || Float.isInfinite(value));
            }
            // The last sample, at t = 0.999, must be within 0.01 of 1, so each spring has settled.
            assertEquals(1f, value, 0.01f);
        }
        // At t = 0.5 the three-argument spring is already past 0.5, so its output is not simply t.
        assertTrue(new SpringFormulaInterpolator(1500f, 1.5f, 0).getInterpolation(0.5f) > 0.5f);
    }

    @Test
    public void twoPhaseSpringGoesOnFromTheCrestWithoutAJump() {
        // Same arguments as the first spring above except the sixth, 0.8.
        SpringFormulaInterpolator spring = new SpringFormulaInterpolator(0f, 1f, 1500f, 0.5f, 200f, 0.8f, 0);
        float last = spring.getInterpolation(0.001f);
        float maxStep = 0f;
        // Consecutive samples lie 0.001 apart; a step of 0.05 or more between them would be a jump
        // where the motion turns at its crest.
        for (int i = 2; i < 1000; i++) {
            float value = spring.getInterpolation(i / 1000f);
            maxStep = Math.max(maxStep, Math.abs(value - last));
            last = value;
        }
        assertTrue(maxStep < 0.05f);
        // Despite the turn the curve still ends within 0.01 of 1.
        assertEquals(1f, last, 0.01f);
    }
}
