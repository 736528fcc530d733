// Stand-in for the vendor audio feature query android.media.AudioFeatures (absent from
// android-all). A query names a feature tag; the reply says whether the device has it, read
// from the system property "persist.vivo.audio.feature.<tag>" (false when unset).
// Parameters travel as "tag;key=value;key=value".
package android.media;

import android.content.Context;
import android.os.SystemProperties;

import java.util.LinkedHashMap;
import java.util.Map;

public class AudioFeatures {
    public static final String VALUE_OK = "ok";
    public static final String VALUE_ERROR = "error";

    static final String KEY_RETURN = "return";
    static final String KEY_STATE = "state";
    private static final String PROP_PREFIX = "persist.vivo.audio.feature.";

    public AudioFeatures(Context context, String name, Object callback) {
    }

    /** Answers a query made by TagParameters.toString() with the feature's state. */
    public String getAudioFeature(String query, Object extra) {
        TagParameters request = new TagParameters(query);
        TagParameters reply = new TagParameters(request.getTag());
        if (request.getTag().isEmpty()) {
            reply.put(KEY_RETURN, VALUE_ERROR);
            return reply.toString();
        }
        reply.put(KEY_RETURN, VALUE_OK);
        reply.put(KEY_STATE, SystemProperties.getBoolean(PROP_PREFIX + request.getTag(), false));
        return reply.toString();
    }

    public static class TagParameters {
        private final String mTag;
        private final Map<String, String> mValues = new LinkedHashMap<>();

        /** Takes a bare tag, or a whole "tag;key=value;..." string as replies carry it. */
        public TagParameters(String text) {
            String tag = "";
            if (text != null) {
                String[] parts = text.split(";");
                tag = parts[0].trim();
                for (int i = 1; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq > 0) {
                        mValues.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim());
                    }
                }
            }
            mTag = tag;
        }

        String getTag() {
            return mTag;
        }

        public void put(String key, String value) {
            mValues.put(key, value);
        }

        public void put(String key, boolean value) {
            mValues.put(key, String.valueOf(value));
        }

        public String get(String key) {
            return mValues.get(key);
        }

        public boolean getBoolean(String key, boolean defaultValue) {
            String value = mValues.get(key);
            return value == null ? defaultValue : Boolean.parseBoolean(value);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(mTag);
            for (Map.Entry<String, String> e : mValues.entrySet()) {
                sb.append(';').append(e.getKey()).append('=').append(e.getValue());
            }
            return sb.toString();
        }
    }
}
