package com.torviria.resmap;

// Stand-in for the UI library's ResMapManager: the context whose resources fit the ROM version;
// this build ships one set of resources, so it is the context given.

import android.content.Context;

public class ResMapManager {
    public static Context byRomVer(Context context) {
        return context;
    }
}
