/*
 * Reads and writes every persisted setting, plus the scan and generate history lists, in one
 * private SharedPreferences file. Each getter reads its key with a default that applies until a
 * value is saved. Each setter writes with apply(), so the next read sees the change at once while
 * the disk write happens in the background. Lists are always rewritten whole: callers read a list,
 * change it and save it back. A JSON error keeps whatever entries were read or built before it.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResultType;
import com.syderix.qrcodereader.qrscanner.entity.HistoryGenerateEntity;
import com.syderix.qrcodereader.qrscanner.entity.HistoryScanEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's stored settings and both history lists, kept in SharedPreferences so they survive a
 * restart. The lists are stored as JSON arrays, in the order they are given.
 */
public class HistoryStorage {
    /**
     * All keys live in this one file. Renaming the file or a key makes the stored values read as
     * their defaults.
     */
    private static final String PREFS_NAME = "qr_scanner_storage";

    private static final String KEY_SCAN_HISTORY = "scan_history";
    private static final String KEY_GENERATE_HISTORY = "generate_history";
    private static final String KEY_BEEP = "beep_enabled";
    private static final String KEY_VIBRATE = "vibrate_enabled";
    private static final String KEY_HISTORY = "history_enabled";
    private static final String KEY_PREMIUM = "premium";
    private static final String KEY_RATED = "rated";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_FIRST_LAUNCH = "first_launch";

    /**
     * Each call fetches the preferences again; the platform returns the same cached instance for
     * the same file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A scan keeps what the result and history screens read of its zxing Result: text, format and
     * time, plus the entry's own time, type and source (camera or gallery).
     */
    public static ArrayList<HistoryScanEntity> getScanHistory(Context context) {
        ArrayList<HistoryScanEntity> list = new ArrayList<>();
        try {
            // A missing key reads as an empty array, so before any save the list is empty.
            JSONArray array = new JSONArray(prefs(context).getString(KEY_SCAN_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Only the text, format and timestamp of the zxing Result are kept; its raw bytes
                // and result points come back null.
                Result result = new Result(item.getString("text"), null, null,
                        BarcodeFormat.valueOf(item.getString("format")), item.getLong("timestamp"));
                // A null source is stored by put as no key at all, and optString's null fallback
                // reads it back as null.
                list.add(new HistoryScanEntity(item.getLong("timer"),
                        ParsedResultType.valueOf(item.getString("type")), result, item.optString("from", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void setScanHistory(Context context, List<HistoryScanEntity> list) {
        JSONArray array = new JSONArray();
        try {
            for (HistoryScanEntity entity : list) {
                JSONObject item = new JSONObject();
                // These are the keys getScanHistory reads back: "timer" is the entry's own time
                // and "timestamp" is the Result's time.
                item.put("timer", entity.getTimer());
                item.put("type", entity.getType().name());
                item.put("text", entity.getResult().getText());
                item.put("format", entity.getResult().getBarcodeFormat().name());
                item.put("timestamp", entity.getResult().getTimestamp());
                item.put("from", entity.getFrom());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The array replaces the stored one, so saving an empty list clears the scan history.
        prefs(context).edit().putString(KEY_SCAN_HISTORY, array.toString()).apply();
    }

    public static ArrayList<HistoryGenerateEntity> getGenerateHistory(Context context) {
        ArrayList<HistoryGenerateEntity> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context).getString(KEY_GENERATE_HISTORY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // Content and type may be absent and come back null. getLong throws on a missing
                // timer, which ends the read with the entries parsed before it.
                list.add(new HistoryGenerateEntity(item.getLong("timer"),
                        item.optString("content", null), item.optString("type", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public static void saveGenerateHistory(Context context, List<HistoryGenerateEntity> list) {
        JSONArray array = new JSONArray();
        try {
            for (HistoryGenerateEntity entity : list) {
                JSONObject item = new JSONObject();
                item.put("timer", entity.getTimer());
                // A null content or type removes that key, and getGenerateHistory reads it back as
                // null.
                item.put("content", entity.getContent());
                item.put("type", entity.getType());
                array.put(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs(context).edit().putString(KEY_GENERATE_HISTORY, array.toString()).apply();
    }

    /**
     * Beep, vibrate, history saving and first launch default to true; premium and rated default to
     * false.
     */
    public static boolean isBeepEnabled(Context context) {
        return prefs(context).getBoolean(KEY_BEEP, true);
    }

    public static void setBeepEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_BEEP, enabled).apply();
    }

    public static boolean isVibrate(Context context) {
        return prefs(context).getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrate(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_VIBRATE, enabled).apply();
    }

    public static boolean isHistoryEnabled(Context context) {
        return prefs(context).getBoolean(KEY_HISTORY, true);
    }

    public static void setHistoryEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_HISTORY, enabled).apply();
    }

    /**
     * Returns only what setPremium last stored.
     */
    public static boolean isPremium(Context context) {
        return prefs(context).getBoolean(KEY_PREMIUM, false);
    }

    public static void setPremium(Context context, boolean premium) {
        prefs(context).edit().putBoolean(KEY_PREMIUM, premium).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean(KEY_RATED, false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean(KEY_RATED, rated).apply();
    }

    /**
     * The chosen language code, or the device's language until one is chosen ("en" if the device
     * reports none).
     */
    public static String getLanguage(Context context) {
        // Used only while no language has been saved; a device in French gives "fr", and an empty
        // language code falls back to "en".
        String deviceLanguage = Locale.getDefault().getLanguage();
        return prefs(context).getString(KEY_LANGUAGE, deviceLanguage.isEmpty() ? "en" : deviceLanguage);
    }

    public static void setLanguage(Context context, String language) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
    }

    /**
     * Stays true until setFirstLaunch(false) is stored.
     */
    public static boolean isFirstLaunch(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunch(Context context, boolean firstLaunch) {
        prefs(context).edit().putBoolean(KEY_FIRST_LAUNCH, firstLaunch).apply();
    }
}
