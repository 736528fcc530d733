package com.torviria.animation.google;

// Stand-in for the animation library's SpringForce: a damped spring of unit mass, solved in
// closed form. It is set by stiffness and damping ratio (type 0), by duration in seconds and
// bounce (type 1: stiffness (2*pi/duration)^2, damping ratio 1 - bounce, or 1 / (1 + bounce)
// for a negative bounce) or by tension and friction (type 2, the Origami/Rebound scale:
// stiffness (tension - 30) * 3.62 + 194, damping (friction - 8) * 3 + 25). A two-phase spring
// uses the first parameters until its first crest, then the second ones.

public class SpringForce {

    public static final int TYPE_SPRING = 0;
    public static final int TYPE_DURATION = 1;
    public static final int TYPE_REBOUND = 2;

    private static final float UNSET = Float.MAX_VALUE;
    private static final double VELOCITY_THRESHOLD_MULTIPLIER = 62.5;

    private int mType = TYPE_SPRING;
    private boolean mPhaseAnim;
    // Phase 1 and phase 2, each as stiffness and damping ratio.
    private double mStiffness1 = 1500;
    private double mDamping1 = 0.5;
    private double mStiffness2 = 1500;
    private double mDamping2 = 0.5;

    private double mFinalPosition = UNSET;
    private double mValueThreshold = 0.001;
    private double mVelocityThreshold = -1;
    private boolean mPreciseVelocity = true;

    private long mElapsed;
    private long mCrestTime;

    private final DynamicAnimation.MassState mMassState = new DynamicAnimation.MassState();

    public SpringForce() {
    }

    public SpringForce setStiffness(float stiffness) {
        mStiffness1 = stiffness;
        return this;
    }

    public SpringForce setDampingRatio(float dampingRatio) {
        mDamping1 = dampingRatio;
        return this;
    }

    public float getDampingRatio() {
        return (float) mDamping1;
    }

    public float getNaturalFreq() {
        return (float) Math.sqrt(mStiffness1);
    }

    public float getPhase2NaturalFreq() {
        return (float) Math.sqrt(mStiffness2);
    }

    public SpringForce setFinalPosition(float finalPosition) {
        mFinalPosition = finalPosition;
        return this;
    }

    public float getFinalPosition() {
        return (float) mFinalPosition;
    }

    public void setValueThreshold(double valueThreshold) {
        mValueThreshold = Math.abs(valueThreshold);
    }

    public void setVelocityThreshold(double velocityThreshold) {
        mVelocityThreshold = Math.abs(velocityThreshold);
    }

    /**
     * When false, start velocities are given in distances per second (1 = the whole way from
     * the start to the final position in one second).
     */
    public void setPreciseVelocity(boolean precise) {
        mPreciseVelocity = precise;
    }

    public int getCurrentSpringType() {
        return mType;
    }

    public boolean isPhaseAnim() {
        return mPhaseAnim;
    }

    public void setSpringParams(float stiffness, float dampingRatio) {
        setParams(TYPE_SPRING, stiffness, dampingRatio);
    }

    public void setSpringParams(float stiffness1, float dampingRatio1, float stiffness2, float dampingRatio2) {
        setParams(TYPE_SPRING, stiffness1, dampingRatio1, stiffness2, dampingRatio2);
    }

    public void setDurationParams(float duration, float bounce) {
        setParams(TYPE_DURATION, duration, bounce);
    }

    public void setDurationParams(float duration1, float bounce1, float duration2, float bounce2) {
        setParams(TYPE_DURATION, duration1, bounce1, duration2, bounce2);
    }

    public void setReboundParams(float tension, float friction) {
        setParams(TYPE_REBOUND, tension, friction);
    }

    public void setReboundParams(float tension1, float friction1, float tension2, float friction2) {
        setParams(TYPE_REBOUND, tension1, friction1, tension2, friction2);
    }

    private void setParams(int type, float p1, float p2) {
        mType = type;
        mPhaseAnim = false;
        mStiffness1 = mStiffness2 = stiffness(type, p1, p2);
        mDamping1 = mDamping2 = dampingRatio(type, p1, p2);
    }

    private void setParams(int type, float p1, float p2, float q1, float q2) {
        mType = type;
        mPhaseAnim = true;
        mStiffness1 = stiffness(type, p1, p2);
        mDamping1 = dampingRatio(type, p1, p2);
        mStiffness2 = stiffness(type, q1, q2);
        mDamping2 = dampingRatio(type, q1, q2);
    }

    private static double stiffness(int type, float p1, float p2) {
        switch (type) {
            case TYPE_DURATION:
                return Math.pow(2 * Math.PI / p1, 2);
            case TYPE_REBOUND:
                return (p1 - 30) * 3.62 + 194;
            default:
                return p1;
        }
    }

    private static double dampingRatio(int type, float p1, float p2) {
        switch (type) {
            case TYPE_DURATION:
                return p2 >= 0 ? 1 - p2 : 1 / (1 + p2);
            case TYPE_REBOUND:
                return ((p2 - 8) * 3 + 25) / (2 * Math.sqrt(stiffness(type, p1, p2)));
            default:
                return p2;
        }
    }

    public float getPhase1Stiffness() {
        return (float) mStiffness1;
    }

    public float getPhase1DampingRatio() {
        return (float) mDamping1;
    }

    public float getPhase2Stiffness() {
        return (float) mStiffness2;
    }

    public float getPhase2DampingRatio() {
        return (float) mDamping2;
    }

    public float getPhase1Duration() {
        return (float) (2 * Math.PI / Math.sqrt(mStiffness1));
    }

    public float getDuration() {
        return getPhase1Duration();
    }

    public float getPhase2Duration() {
        return (float) (2 * Math.PI / Math.sqrt(mStiffness2));
    }

    public float getPhase1Bounce() {
        return bounce(mDamping1);
    }

    public float getBounce() {
        return getPhase1Bounce();
    }

    public float getPhase2Bounce() {
        return bounce(mDamping2);
    }

    private static float bounce(double dampingRatio) {
        return (float) (dampingRatio <= 1 ? 1 - dampingRatio : 1 / dampingRatio - 1);
    }

    public float getPhase1Tension() {
        return (float) ((mStiffness1 - 194) / 3.62 + 30);
    }

    public float getPhase2Tension() {
        return (float) ((mStiffness2 - 194) / 3.62 + 30);
    }

    public float getPhase1Friction() {
        return (float) ((2 * mDamping1 * Math.sqrt(mStiffness1) - 25) / 3 + 8);
    }

    public float getPhase2Friction() {
        return (float) ((2 * mDamping2 * Math.sqrt(mStiffness2) - 25) / 3 + 8);
    }

    /**
     * Time in ms from the start to the first crest of phase 1, found by init.
     */
    public long getCrestTime() {
        return mCrestTime;
    }

    /**
     * Back to phase 1 at time 0.
     */
    public void resetSpringForce() {
        mElapsed = 0;
    }

    /**
     * Prepares a run from the start value and returns the start velocity in units per second.
     */
    public double init(float startValue, float startVelocity) {
        double velocity = startVelocity;
        if (!mPreciseVelocity && mFinalPosition != UNSET) {
            velocity = startVelocity * (mFinalPosition - startValue);
        }
        mCrestTime = 0;
        if (mPhaseAnim) {
            // Step phase 1 one millisecond at a time until the mass turns back after passing the
            // final position (ten seconds at most).
            double x = startValue - mFinalPosition;
            double v = velocity;
            for (long t = 1; t <= 10000; t++) {
                double[] next = solve(x, v, 0.001, mStiffness1, mDamping1);
                boolean passed = Math.signum(next[0]) != Math.signum(startValue - mFinalPosition);
                if (passed && Math.signum(next[1]) != Math.signum(v) && v != 0) {
                    mCrestTime = t;
                    break;
                }
                x = next[0];
                v = next[1];
                mCrestTime = t;
            }
        }
        return velocity;
    }

    public boolean isAtEquilibrium(float value, float velocity) {
        double velocityThreshold = mVelocityThreshold >= 0 ? mVelocityThreshold
                : mValueThreshold * VELOCITY_THRESHOLD_MULTIPLIER;
        return Math.abs(velocity) < velocityThreshold
                && Math.abs(value - mFinalPosition) < mValueThreshold;
    }

    /**
     * Moves the mass deltaT ms on from the given value and velocity (units per second).
     */
    public DynamicAnimation.MassState updateValues(float value, float velocity, long deltaT) {
        double x = value - mFinalPosition;
        double v = velocity;
        long remaining = deltaT;
        if (mPhaseAnim && mElapsed < mCrestTime) {
            long first = Math.min(remaining, mCrestTime - mElapsed);
            double[] state = solve(x, v, first / 1000.0, mStiffness1, mDamping1);
            x = state[0];
            v = state[1];
            remaining -= first;
            mElapsed += first;
        }
        if (remaining > 0) {
            double[] state = mPhaseAnim ? solve(x, v, remaining / 1000.0, mStiffness2, mDamping2)
                    : solve(x, v, remaining / 1000.0, mStiffness1, mDamping1);
            x = state[0];
            v = state[1];
            mElapsed += remaining;
        }
        mMassState.mValue = (float) (x + mFinalPosition);
        mMassState.mVelocity = (float) v;
        return mMassState;
    }

    /**
     * Displacement and velocity after t seconds of x'' + 2*zeta*w*x' + w*w*x = 0.
     */
    private static double[] solve(double x0, double v0, double t, double stiffness, double zeta) {
        double w = Math.sqrt(stiffness);
        double x;
        double v;
        if (zeta < 1) {
            double wd = w * Math.sqrt(1 - zeta * zeta);
            double a = x0;
            double b = (v0 + zeta * w * x0) / wd;
            double decay = Math.exp(-zeta * w * t);
            double cos = Math.cos(wd * t);
            double sin = Math.sin(wd * t);
            x = decay * (a * cos + b * sin);
            v = decay * ((b * wd - zeta * w * a) * cos - (a * wd + zeta * w * b) * sin);
        } else if (zeta == 1) {
            double b = v0 + w * x0;
            double decay = Math.exp(-w * t);
            x = (x0 + b * t) * decay;
            v = (v0 - w * t * b) * decay;
        } else {
            double root = w * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * w + root;
            double r2 = -zeta * w - root;
            double c2 = (r1 * x0 - v0) / (r1 - r2);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        return new double[]{x, v};
    }
}
