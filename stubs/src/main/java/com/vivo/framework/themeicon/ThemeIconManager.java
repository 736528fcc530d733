// Stand-in for the vendor OS theme icon manager com.vivo.framework.themeicon.ThemeIconManager
// (absent from android-all). The corner ("fillet") level is the system property
// "persist.vivo.theme.fillet_level" (1, the neutral level, when unset) and the fillet radius
// "persist.vivo.theme.fillet"; listeners hear when a property change moves the level.
package com.vivo.framework.themeicon;

import android.os.SystemProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import vivo.app.themeicon.SystemFilletListener;

public class ThemeIconManager {
    private static final String PROP_FILLET_LEVEL = "persist.vivo.theme.fillet_level";
    private static final String PROP_FILLET = "persist.vivo.theme.fillet";
    private static final int DEFAULT_FILLET_LEVEL = 1;

    private static volatile ThemeIconManager sInstance;

    private final List<SystemFilletListener> mListeners = new CopyOnWriteArrayList<>();
    private int mLastLevel;
    private boolean mWatching;

    private final Runnable mPropertyChanged = this::onPropertiesChanged;

    private ThemeIconManager() {
        mLastLevel = getSystemFilletLevel();
    }

    public static ThemeIconManager getInstance() {
        if (sInstance == null) {
            synchronized (ThemeIconManager.class) {
                if (sInstance == null) {
                    sInstance = new ThemeIconManager();
                }
            }
        }
        return sInstance;
    }

    public int getSystemFilletLevel() {
        return SystemProperties.getInt(PROP_FILLET_LEVEL, DEFAULT_FILLET_LEVEL);
    }

    public synchronized void registerSystemFilletChangeListener(SystemFilletListener listener) {
        if (listener == null || mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        if (!mWatching) {
            mWatching = true;
            SystemProperties.addChangeCallback(mPropertyChanged);
        }
    }

    public synchronized void unregisterSystemFilletChangeListener(SystemFilletListener listener) {
        mListeners.remove(listener);
    }

    private void onPropertiesChanged() {
        int level = getSystemFilletLevel();
        synchronized (this) {
            if (level == mLastLevel) {
                return;
            }
            mLastLevel = level;
        }
        int fillet = SystemProperties.getInt(PROP_FILLET, 0);
        for (SystemFilletListener listener : mListeners) {
            listener.onSystemFilletChanged(level, fillet);
        }
    }
}
