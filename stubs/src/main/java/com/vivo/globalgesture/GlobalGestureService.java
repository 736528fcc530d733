// Stand-in for the host's global gesture service (com.vivo.upslide /
// com.vivo.globalgesture.GlobalGestureService): clients register a named touch region with a
// callback, and dispatchMotionEvent hands each gesture whose down lands in a region to that
// region's callback, as the service does with the screen's touches.
package com.vivo.globalgesture;

import android.graphics.Region;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.MotionEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class GlobalGestureService extends IGlobalGestureService.Stub {

    private final Map<String, Region> mRegions = new LinkedHashMap<>();
    private final Map<String, IGlobalGestureRegionCallback> mRegionCallbacks = new LinkedHashMap<>();
    private String mCurrentOwner;

    @Override
    public void registerCallback(String name, int type, int flags, Bundle bundle, IGlobalGestureCallback callback) {
    }

    @Override
    public void unregisterCallback(String name, int type, int flags) {
    }

    @Override
    public void registerRegionCallback(String name, Region region, IGlobalGestureRegionCallback callback) {
        mRegions.put(name, region != null ? new Region(region) : new Region());
        mRegionCallbacks.put(name, callback);
    }

    @Override
    public void unregisterRegionCallback(String name) {
        mRegions.remove(name);
        mRegionCallbacks.remove(name);
    }

    @Override
    public void updateGestureRegion(String name, Region region) {
        if (mRegions.containsKey(name)) {
            mRegions.put(name, region != null ? new Region(region) : new Region());
        }
    }

    @Override
    public void pilferPointers(String name) {
        mCurrentOwner = name;
    }

    public Region getRegion(String name) {
        return mRegions.get(name);
    }

    /**
     * A down picks the region that holds it; the rest of that gesture goes to the same client.
     */
    public void dispatchMotionEvent(MotionEvent event) throws RemoteException {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCurrentOwner = null;
            for (Map.Entry<String, Region> entry : mRegions.entrySet()) {
                if (entry.getValue().contains((int) event.getRawX(), (int) event.getRawY())) {
                    mCurrentOwner = entry.getKey();
                    break;
                }
            }
        }
        IGlobalGestureRegionCallback callback = mCurrentOwner != null ? mRegionCallbacks.get(mCurrentOwner) : null;
        if (callback != null) {
            callback.onMotionEvent(event);
        }
    }
}
