// Stand-in for Firebase Remote Config, whose servers can't be had here. The defaults come from the
// app's XML (<entry><key/><value/></entry>), parsed for real. The server's values come from the
// setting: system properties named "remoteconfig.<key>". As on a device that fetched them in an
// earlier session, they are active from the start; fetch() reads them again and activate() applies
// what was fetched. There is one instance per application, as there is one per process.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParser;

public final class FirebaseRemoteConfig {
    public static final String SETTING_PREFIX = "remoteconfig.";
    private static FirebaseRemoteConfig instance;
    private final Application application = ActivityThread.currentApplication();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>(serverValues());
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.application != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    private static Map<String, String> serverValues() {
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(SETTING_PREFIX)) {
                values.put(name.substring(SETTING_PREFIX.length()), System.getProperty(name));
            }
        }
        return values;
    }

    /**
     * Adds to the defaults already held, whereas the real call replaces all defaults with the
     * file's.
     */
    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        try (XmlResourceParser parser =
                     application.getResources().getXml(xmlResourceId)) {
            String tag = null, key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> fetch() {
        fetched = serverValues();
        return Tasks.forResult(null);
    }

    /**
     * True after any fetch, even an unchanged one; the real call answers false when the fetched
     * values are not newer.
     */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        // Merges, so a key no longer fetched stays active; the real activate replaces the active
        // set whole.
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }
}
