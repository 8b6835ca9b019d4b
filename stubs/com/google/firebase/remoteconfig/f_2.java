// Stand-in for Firebase Remote Config (FirebaseRemoteConfig): values come from the defaults XML; a fetch has no server and fails.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.provider.FirebaseInitProvider;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class f_2 {
    private static final Pattern TRUE_REGEX = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);

    private static f_2 instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private l settings = new l.b_2().a();

    private f_2(Context context) {
        this.context = context;
    }

    /** The single instance (getInstance). */
    public static f_2 d() {
        if (instance == null) {
            Context context = FirebaseInitProvider.getAppContext();
            if (context == null) {
                throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
            }
            instance = new f_2(context);
        }
        return instance;
    }

    /** Sets the settings (setConfigSettings). */
    public void a(l settings) {
        this.settings = settings;
    }

    /** Sets the defaults from an XML resource of entry/key/value elements (setDefaults). */
    public void a(int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            defaults.put(key, value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e("FirebaseRemoteConfig", "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            parser.close();
        }
    }

    /** The value of a key as a boolean, false when missing (getBoolean). */
    public boolean a(String key) {
        String value = defaults.get(key);
        return value != null && TRUE_REGEX.matcher(value).matches();
    }

    /** The value of a key as a string, empty when missing (getString). */
    public String b(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    /** The state of this instance (getInfo). */
    public Info b() {
        return new Info(settings);
    }

    /** Activates fetched values; nothing is ever fetched, so nothing changes (activate). */
    public Task<Boolean> a() {
        return Tasks.forResult(false);
    }

    /** Fetches from the server (fetch); there is none here, so the task fails. */
    public Task<Void> a(long minimumFetchIntervalInSeconds) {
        return Tasks.forException(new IOException("No Remote Config server is reachable."));
    }

    /** The state of the instance (FirebaseRemoteConfigInfo). */
    public static class Info {
        private final l settings;

        Info(l settings) {
            this.settings = settings;
        }

        /** The settings in use (getConfigSettings). */
        public l a() {
            return settings;
        }
    }
}
