/*
 * Built in one of two modes: a try-visible request, or an explicit int visibility together with a
 * dismiss-cancelled flag.
 */
package com.vivo.card.event;

public class RootViewVisibleEvent
{
    public int mVisible;
    public boolean tryVisibleIfNeed = false;
    public boolean isDismissCancelled = false;

    public RootViewVisibleEvent(boolean tryVisible)
    {
        // In this mode mVisible stays 0 and isDismissCancelled stays false.
        tryVisibleIfNeed = tryVisible;
    }

    public RootViewVisibleEvent(int v, boolean isCanceled)
    {
        tryVisibleIfNeed = false;
        mVisible = v;
        this.isDismissCancelled = isCanceled;
    }


}
