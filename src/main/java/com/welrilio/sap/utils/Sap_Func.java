package com.welrilio.sap.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welrilio.sap.browser.utils.Sap_HistoryDatabaseHandler;
import com.welrilio.sap.browser.utils.Sap_Utils;
import com.welrilio.sap.service.BaseRequestService;
import com.welrilio.sap.service.HuvleNotiBarService;
import com.welrilio.sap.settings.BrowserSettingObject;
import com.welrilio.sap.util.Utils;
import com.welrilio.sap.vo.PropertyObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Sap_Func: the SDK's shared helpers (preferences, notification bar, settings, network, property sync).
 */
public class Sap_Func {

    /**
     * Holds the SDK settings. LibPref keeps its own file, "sap_lib_pref".
     */
    public static final String PREF_NAME = "sap_preference";
    public static final String KEY_NOTIBAR_STATE = "NOTIBAR_STATE";
    public static final String KEY_NOTIBAR_POP_STATE = "NOTIBAR_POP_STATE";
    public static final String KEY_NOTIBAR_LOCKSCREEN = "NOTIBAR_LOCKSCREEN";
    public static final String KEY_LAST_UPDATE = "BASE_LAST_UPDATE";

    /**
     * notiCancel removes the notification by this id, so the bar must be posted with the same id.
     */
    public static final int SAP_NOTI_ID = 1526;
    public static final int SAP_VERSION_CODE = 1;
    public static final String SAP_VERSION_NAME = "1.0.0";

    public static final String SETTING_PATH = "/.huvle/.setting/";
    public static final String SETTING_FILE = ".browser_setting.txt";
    public static final String BASE_PROPERTY_FILE = "base_property.json";

    /** The keyword service; tests and runs point it at the loopback stand-in. */
    public static String mHomeUrl = "https://app.sap-service.example";
    public static final String SKB_PATH = "/json/sap_keyword.asp";
    public static final String SAP_PATH = "/json/sap_overlay.asp";

    /**
     * Used for unknown engine settings and for custom URLs that lack an http or https scheme.
     */
    public static final String SEARCH_ENGINE_2 = "http://www.webnest.example/search/?q=";

    public static Context mWContext;

    /*
     * Preferences
     */
    private static SharedPreferences getPref(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getvalue(Context ctx, String key) {
        // Returns an empty string when the key is absent, so callers test isEmpty rather than
        // null.
        return getPref(ctx).getString(key, "");
    }

    public static void setPreferences(Context ctx, String key, String value) {
        getPref(ctx).edit().putString(key, value).apply();
    }

    public static boolean getvalueB(Context ctx, String key) {
        // Returns false when the key is absent, so the bar counts as off until notiUpdate has run.
        return getPref(ctx).getBoolean(key, false);
    }

    public static void setPreferences(Context ctx, String key, boolean value) {
        getPref(ctx).edit().putBoolean(key, value).apply();
    }

    public static void initkeypreference(Context ctx) {
        // Set only once. An sAppkey that is already stored is never replaced by the package name.
        if (getvalue(ctx, "sAppkey").isEmpty()) {
            setPreferences(ctx, "sAppkey", ctx.getPackageName());
        }
    }

    public static boolean isNotiBarState(Context ctx) {
        return getvalueB(ctx, KEY_NOTIBAR_STATE);
    }

    public static boolean isNotibarPopState(Context ctx) {
        return getvalueB(ctx, KEY_NOTIBAR_POP_STATE);
    }

    public static void setNotibarPopState(Context ctx, boolean state) {
        setPreferences(ctx, KEY_NOTIBAR_POP_STATE, state);
    }

    public static boolean isNotiBarLockScreen(Context ctx) {
        return getvalueB(ctx, KEY_NOTIBAR_LOCKSCREEN);
    }

    public static void setNotiBarLockScreen(Context ctx, boolean state) {
        setPreferences(ctx, KEY_NOTIBAR_LOCKSCREEN, state);
    }

    /*
     * Notification bar
     */
    public static int getSAPnoti() {
        return SAP_NOTI_ID;
    }

    public static void notiUpdate(Context ctx) {
        // The state is stored first, so it stays true even when the service start below throws and
        // the exception is swallowed.
        setPreferences(ctx, KEY_NOTIBAR_STATE, true);
        try {
            Intent intent = new Intent(ctx, HuvleNotiBarService.class);
            // Stopping first makes the service start afresh instead of reusing a running instance.
            ctx.stopService(intent);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O a background start needs startForegroundService. The service must
                // then call startForeground within a few seconds.
                ctx.startForegroundService(intent);
            } else {
                ctx.startService(intent);
            }
        } catch (Exception e) {

        }
    }

    public static void notiCancel(Context ctx) {
        // As in notiUpdate, the state is stored before anything that can fail.
        setPreferences(ctx, KEY_NOTIBAR_STATE, false);
        try {
            // Stopping the service may leave its notification behind, so it is also cancelled by
            // id.
            ctx.stopService(new Intent(ctx, HuvleNotiBarService.class));
            ((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(getSAPnoti());
        } catch (Exception e) {

        }
    }

    /*
     * Browser settings
     */
    public static BrowserSettingObject getBrowserSettingObject() {
        try {
            // A missing file, a read or parse error, or a null result all give default settings.
            if (Sap_FileUtil.isFile(SETTING_PATH + SETTING_FILE)) {
                BrowserSettingObject setObj = JsonUtils.JsonToObj((String) Sap_FileUtil.readCommonData(SETTING_PATH + SETTING_FILE), BrowserSettingObject.class);
                if (setObj != null) {
                    return setObj;
                }
            }
        } catch (Exception e) {

        }
        return new BrowserSettingObject();
    }

    public static void setBrowserSettingObject(BrowserSettingObject setObj) {
        // The whole object is written as JSON and replaces the file.
        Sap_FileUtil.writeCommonData(SETTING_PATH, SETTING_FILE, JsonUtils.JsonToString(setObj));
    }

    /**
     * The search URL of the engine chosen in the settings (0 = custom URL); null for an unknown engine.
     */
    public static String getSearchText(BrowserSettingObject setObj) {
        // Values 1 to 6 select fixed engines, and 0 selects the user's own URL.
        switch (setObj.getSearch()) {
            case 1:
                return "https://www.google.com/search?client=notiba&ie=UTF-8&oe=UTF-8&q=";
            case 2:
                return SEARCH_ENGINE_2;
            case 3:
                return "http://m.search.naver.com/search.naver?query=";
            case 4:
                return "http://m.search.daum.net/search?w=tot&q=";
            case 5:
                return "http://m.search.daum.net/nate?w=tot&q=";
            case 6:
                return "http://www.baidu.com/s?wd=";
            case 0:
                String custom_search = setObj.getSearchurl();
                if (custom_search.startsWith("http://") || custom_search.startsWith("https://")) {
                    return custom_search;
                }
                // A custom value without an http or https scheme falls back to engine 2.
                return SEARCH_ENGINE_2;
            default:
                // getCheckUrl turns this null into engine 2.
                return null;
        }
    }

    /**
     * A URL comes back loadable (http:// added where the scheme is missing); other text becomes a
     * search with the chosen engine (engine 2 when the setting is unknown).
     */
    public static String getCheckUrl(String query) {
        // query must not be null.
        String text = query.trim();
        if (URLUtil.isValidUrl(text)) {
            return text;
        }
        if (Patterns.WEB_URL.matcher(text).matches()) {
            return "http://" + text;
        }
        String searchText = getSearchText(getBrowserSettingObject());
        // The one-argument encode uses the platform charset, which is UTF-8 on Android. For
        // example, "a b" with engine 2 gives SEARCH_ENGINE_2 + "a+b".
        return (searchText == null ? SEARCH_ENGINE_2 : searchText) + URLEncoder.encode(text);
    }

    /*
     * Keyword service
     */
    public static String keysec(Context ctx, String text, boolean encode) {
        // Without encode the text is returned unchanged.
        if (!encode) {
            return text;
        }
        // NO_WRAP keeps the result on one line. For example, "abc" becomes "YWJj".
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getHomeurl() {
        return mHomeUrl;
    }

    public static String getSKB() {
        return SKB_PATH;
    }

    /**
     * Form-encoded POST; the body on 200/201, else null. aHeaders (may be null) are added as request headers.
     */
    public static String HttpResult(String aUrl, Map<String, String> aParams, Context ctx, Map<String, String> aHeaders) {
        // The request runs on the calling thread. On the main thread it throws
        // NetworkOnMainThreadException, which is caught, and the call returns null.
        try {
            StringBuilder body = new StringBuilder();
            // aParams must not be null. A null key or value throws, and the call returns null. For
            // example, {"q":"a b"} becomes "q=a+b".
            for (Map.Entry<String, String> entry : aParams.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(aUrl).openConnection();
            conn.setRequestMethod("POST");
            // This is set before the extra headers, so an aHeaders entry with the same name
            // replaces it.
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            if (aHeaders != null) {
                for (Map.Entry<String, String> entry : aHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The body must be written before getResponseCode, because reading the response sends
            // the request.
            conn.setDoOutput(true);
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            os.close();

            int responseCode = conn.getResponseCode();
            // Any other status and any exception both give null, so callers cannot tell them
            // apart.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                return readText(conn.getInputStream());
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Reads to the end of the stream and closes in. The bytes are decoded as UTF-8 whatever
     * charset the server declares.
     */
    public static String readText(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /*
     * Device and app
     */
    public static String getdeviceid(Context ctx) {
        // From Android O this value differs per app signing key and user. It can be null, and
        // getSap turns null into the text "null".
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String gethp(Context ctx) {
        return Utils.getGoogleAdId(ctx);
    }

    public static int getVersioncode() {
        return SAP_VERSION_CODE;
    }

    public static String getVersionname() {
        return SAP_VERSION_NAME;
    }

    /**
     * aPackage when installed, else the first launchable package whose name contains aWord, else null.
     */
    public static String packageinstall(Context ctx, String aPackage, String aWord) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // A missing package throws. From Android 11, packages this app cannot see also throw
            // here.
            pm.getPackageInfo(aPackage, 0);
            return aPackage;
        } catch (PackageManager.NameNotFoundException e) {

        }

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            // The match is case-sensitive. The first match in queryIntentActivities order wins.
            if (info.activityInfo.packageName.contains(aWord)) {
                return info.activityInfo.packageName;
            }
        }
        return null;
    }

    /*
     * Images
     */
    public static String getFaviconURL(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null && !uri.getHost().isEmpty()) {
                return uri.getScheme() + "://" + uri.getHost() + "/favicon.ico";
            }
        } catch (Exception e) {

        }
        return "";
    }

    public static void initImageLoader(Context ctx) {
        // Only the first call configures the loader. The application context keeps no activity
        // alive.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(ctx.getApplicationContext()));
        }
    }

    /**
     * The same failRes is shown for empty URIs and for failed loads.
     */
    public static DisplayImageOptions getNoRoundOption(int failRes, int loadingRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(failRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    /*
     * Browser data
     */
    public static void webViewTempFileClear(Context ctx) {
        Sap_Utils.trimCache(ctx);
    }

    public static void clearHistory(Context ctx) {
        new Sap_HistoryDatabaseHandler(ctx).deleteAllHistory();
    }

    public static void clearCookies(Context ctx) {
        // With a null callback the removal runs asynchronously. flush writes the emptied cookie
        // store to disk.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }

    /*
     * Base property sync
     */
    public static PropertyObject getBasePropertyFile(Context ctx) {
        PropertyObject propertyObject = null;
        try {
            File file = new File(ctx.getFilesDir(), BASE_PROPERTY_FILE);
            if (file.exists()) {
                // A file that cannot be read or parsed falls through to the asset copy. The result
                // is null only when both fail.
                propertyObject = JsonUtils.JsonToObj(readText(new FileInputStream(file)), PropertyObject.class);
            }
        } catch (Exception e) {

        }
        if (propertyObject == null) {
            try {
                propertyObject = JsonUtils.JsonToObj(readText(ctx.getAssets().open(BASE_PROPERTY_FILE)), PropertyObject.class);
            } catch (Exception e) {

            }
        }
        return propertyObject;
    }

    public static void updateBaseProperty(PropertyObject propertyObject, Context ctx) {
        try {
            // Replaces the whole file. If the write is cut short, getBasePropertyFile fails to
            // parse it and uses the asset instead.
            FileOutputStream fos = new FileOutputStream(new File(ctx.getFilesDir(), BASE_PROPERTY_FILE));
            fos.write(JsonUtils.JsonToString(propertyObject).getBytes(StandardCharsets.UTF_8));
            fos.close();
        } catch (Exception e) {

        }
    }

    public static void setLastUpdate(Context ctx, long time) {
        // registerBaseRequest adds one day to this time to place the next sync.
        getPref(ctx).edit().putLong(KEY_LAST_UPDATE, time).apply();
    }

    /**
     * Schedules the next sync (BaseRequestService type 501) a day after the last update; at once
     * when there has been none.
     */
    public static void registerBaseRequest(Context ctx) {
        try {
            Intent intent = new Intent(ctx, BaseRequestService.class);
            intent.putExtra("extra_sync_type", 501);
            // The same request code and intent with FLAG_UPDATE_CURRENT reuse one PendingIntent,
            // so a new call replaces the earlier alarm instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getService(ctx, 501, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device. With no stored time, 0 plus one day is long past, so
            // the alarm fires at once. For example, an update at T fires at T + 86,400,000 ms.
            alarmManager.set(AlarmManager.RTC, getPref(ctx).getLong(KEY_LAST_UPDATE, 0) + AlarmManager.INTERVAL_DAY, pendingIntent);
        } catch (Exception e) {

        }
    }

    /**
     * The SDK counts as active while its notification bar is on.
     */
    public static boolean isActive(Context ctx) {
        return isNotiBarState(ctx);
    }

    /*
     * Overlay
     */
    public static boolean isP() {
        // True from Android 9 (API 28).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isWindowPermission(Context ctx) {
        // Requires API 23 or later.
        return Settings.canDrawOverlays(ctx);
    }

    public static String sapTos(Context ctx) {
        return getvalue(ctx, "sap_code");
    }

    public static String getSap(Context ctx) {
        // Runs HttpResult, so it must be called off the main thread.
        HashMap<String, String> map = new HashMap<>();
        map.put("sap_pakage", ctx.getPackageName());
        // The empty-string concatenation turns a null id into "null" instead of throwing.
        map.put("sap_device", "" + getdeviceid(ctx));
        map.put("sap_code", sapTos(ctx));
        return HttpResult(getHomeurl() + SAP_PATH, map, ctx, null);
    }

    public static void setWContext(Context ctx) {
        // Pass an application context, since this static field lives as long as the process.
        mWContext = ctx;
    }

    /**
     * Stand-in: the overlay ad display that shows aData is not rebuilt here; it does nothing.
     */
    public static void loadMgr(Context ctx, String aData) {
    }
}
