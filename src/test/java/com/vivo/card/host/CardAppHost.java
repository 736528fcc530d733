package com.vivo.card.host;

import android.app.Application;
import android.provider.Settings;

import com.vivo.card.provider.CardDataProvider;

import org.robolectric.RuntimeEnvironment;

/**
 * What the device gives the card app's process when it starts (used by the card screens' start
 * and tests): the camera app's tool provider (a stand-in), the card strip setting the system
 * keeps, the display's initial density (DeviceDisplay), and the process's own providers created,
 * as Android creates them before any activity.
 */
public final class CardAppHost {
    private CardAppHost() {
    }

    public static Application start() {
        Application app = RuntimeEnvironment.getApplication();
        CameraToolsProvider.install();
        // The side card strip (dp: left, top, width, bottom).
        Settings.Secure.putString(app.getContentResolver(), "navigation_slide_card_range", "336;420;360;620");
        DeviceDisplay.install();
        app.getContentResolver().acquireContentProviderClient(CardDataProvider.AUTOHORITY).close();
        return app;
    }
}
