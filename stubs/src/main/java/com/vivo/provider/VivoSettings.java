// Stand-in for the vendor OS settings-name holder com.vivo.provider.VivoSettings (absent from
// android-all): the setting names the app reads and writes through android.provider.Settings.
package com.vivo.provider;

public final class VivoSettings {
    private VivoSettings() {
    }

    public static final class System {
        private System() {
        }

        public static final String BBK_SCREEN_DISABLE_CHANGE_MUSIC_SETTING =
                "bbk_screen_disable_change_music_setting";
    }
}
