package com.zalnovik.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedHashMap;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    /**
     * Map keys used by getMumuUuidAndChannel for the values it finds.
     */
    public static final String PLAYER_UUID = "Player-UUID";
    public static final String PLAYER_CHANNEL = "Player-Channel";
    public static final String PLAYER_ENGINE = "Player-Engine";

    public static String getDevice() {
        return Build.MODEL;
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Turns null or empty input into "unknown"; any other string is returned as is.
     */
    private static String format(String str) {
        if (str == null || str.equals("")) {
            str = "unknown";
        }
        return str;
    }


    /**
     * 获取 Android ID
     */
    private static String getAndroidID(Context context) {
        // Reads the Android ID through Settings.System, while Crypto.getUDID reads it through
        // Settings.Secure.
        return Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }

    private static String getBuildSerial() {
        String serial = Build.SERIAL;
        if (serial == null) {
            return null;
        }
        if (serial.length() < 0xa) {
            return null;
        }
        if (!serial.replace("0", "").equals("")) {
            return serial;
        }
        return null;
    }


    /**
     * Cache for getUUID, separate from the field in Crypto.
     */
    private static String UUID;

    /**
     * Uses the same precedence, prefixes and MD5-then-hex steps as Crypto.getUDID, but keeps its
     * own cache, so the Context matters only on the first call.
     */
    public static String getUUID(Context context) {
        if (UUID != null) {
            return UUID;
        } else {
            String androidId = getAndroidID(context);
            String idStr = null;

            // Falls back to the build serial when the Android ID is empty, shorter than 15
            // characters or equal to the excluded constant.
            if (androidId != null && !androidId.equals("") && !androidId.equals("9774d56d682e549c") && androidId.length() >= 0xf) {
                idStr = "ANDROID_ID_4_LOGIN:" + androidId;
            } else {
                String buildSerial = getBuildSerial();
                if (buildSerial != null) {
                    idStr = "BUILD_SERIAL_4_LOGIN:" + buildSerial;
                }
            }

            if (idStr == null) {
                idStr = "NULL_ID_4_LOGIN: (null)";
            }

            UUID = Utils.hexlify(Utils.md5(idStr.getBytes()));

            return UUID;
        }
    }

    /**
     * Returns "" when there is no telephony service or the operator name is null or empty.
     */
    public static String getCarrier(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = "";
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
        }
        return carrier == null || carrier.length() == 0 ? "" : carrier;
    }

    public static String getAppVersion(Context context) {
        final String DEFAULT_APP_VERSION = "0.0.0";

        try {
            final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // The default is used only when the package lookup fails; a package with no
            // versionName gives null here.
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_APP_VERSION;
        }
    }

    /**
     * Tries the label from PackageManager, then the label resource string, then the package name;
     * it returns "" only for a null context or a failed lookup.
     */
    public static String getGameAppName(Context context) {
        if (context == null)
            return "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo gameAppInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            CharSequence gameAppName = pm.getApplicationLabel(gameAppInfo);
            if (gameAppName != null && gameAppName.length() > 0) {
                return gameAppName.toString();
            }
            // A failing resource lookup is ignored so that the package name can still be used as
            // the last fallback.
            if (gameAppInfo.labelRes != 0) {
                try {
                    String name = context.getString(gameAppInfo.labelRes);
                    if (name != null && !name.isEmpty()) {
                        return name;
                    }
                } catch (Exception e) {
                }
            }
            return context.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return "";
    }

    /**
     * Returns 0 when there is no PackageManager or the package is not found.
     */
    public static int getGameAppVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            PackageInfo pkgInfo = null;
            try {
                pkgInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                versionCode = pkgInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    public static String getResolution(Context context) {
        String screenResolution = "";
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                // Builds width then height in pixels, for example "1080x1920"; any Throwable
                // leaves the result as "".
                screenResolution = displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
            }
        } catch (Throwable e) {
        }
        return screenResolution;
    }

    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddress = networkInterface.getInetAddresses(); enumIpAddress.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            //do nothing
        }
        return "0.0.0.0";
    }

    /**
     * Base64-encodes the default-charset bytes with DEFAULT flags, which adds a trailing newline,
     * then shifts even positions down one char and odd positions up one; for "a", "YQ==\n" becomes
     * "XR<>" followed by a tab.
     */
    private static String encode(String code) {
        char[] encodedToCharArray = android.util.Base64.encodeToString(code.getBytes(), android.util.Base64.DEFAULT).toCharArray();
        for (int i = 0; i < encodedToCharArray.length; i++) {
            encodedToCharArray[i] = (char) (encodedToCharArray[i] + (i % 2 != 0 ? 1 : -1));
        }
        return new String(encodedToCharArray);
    }

    /**
     * Step one of the reflection chain: null when the class cannot be loaded.
     */
    public static Class<?> getMuMuSystemProperties() {
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            return cl.loadClass("android.os.SystemProperties");
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Step two: null when given null or when get(String) is missing.
     */
    public static Method getMuMuSystemMethod(Class<?> systemProperties) {
        if (systemProperties == null) {
            return null;
        }

        try {
            return systemProperties.getMethod("get", String.class);
        } catch (Throwable e) {
            return null;
        }
    }

    public static String getMuMuSystemProperty(Class<?> systemProperties, Method get, String key) {
        if (systemProperties == null || get == null) {
            return "";
        }

        try {
            // get is static, so the receiver argument is ignored; a value that is not a string, is
            // empty or throws gives "".
            Object value = get.invoke(systemProperties, key);
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                return (String) value;
            }
        } catch (Throwable e) {
        }

        return "";
    }

    /**
     * Lets callers reuse a class and method they have already looked up, while the no-argument
     * overload looks them up again on every call.
     */
    public static String getMumuDeviceVersion(Class<?> systemProperties,Method get){
        return getMuMuSystemProperty(systemProperties,get,"nemud.player_version");
    }

    public static String getMumuDeviceVersion(){
        Class<?> systemProperties = getMuMuSystemProperties();
        Method get = getMuMuSystemMethod(systemProperties);
        return getMuMuSystemProperty(systemProperties,get,"nemud.player_version");
    }

    /**
     * True only when the device version is strictly later than the target; an empty input, an
     * equal version or a non-numeric segment gives defaultValue.
     */
    public static boolean deviceVersionLater(String version, boolean defaultValue){
        if (version == null || version.isEmpty()){
            return defaultValue;
        }
        String deviceVersion = getMumuDeviceVersion();
        if (deviceVersion.isEmpty()){
            return defaultValue;
        }
        try{
            // Segments are compared as numbers, so device "2.10.1" against target "2.9" gives 2 =
            // 2, then 10 > 9, which returns true.
            String[] parts = deviceVersion.split("\\.");
            String[] partsTarget = version.split("\\.");
            int n1 = parts.length;
            int n2 = partsTarget.length;
            int n = Math.min(n1,n2);
            for (int i=0;i<n;i++){
                int a = Integer.parseInt(parts[i]);
                int b = Integer.parseInt(partsTarget[i]);
                if (a>b){
                    return true;
                }
                if (a<b){
                    return false;
                }
            }
            // When the shared segments are equal the longer version wins, so "2.1" against "2.1.0"
            // returns false.
            if (n1>n2){
                return true;
            }
            if (n1<n2){
                return false;
            }
        }catch (Exception e){
        }
        return defaultValue;
    }

    /**
     * Same pattern as getMumuDeviceVersion, applied to the uuid key.
     */
    public static String getMumuUuid(Class<?> systemProperties, Method get){
        return getMuMuSystemProperty(systemProperties,get,"nemud.player_uuid");
    }

    public static String getMumuUuid(){
        Class<?> systemProperties = getMuMuSystemProperties();
        Method get = getMuMuSystemMethod(systemProperties);
        return getMuMuSystemProperty(systemProperties,get,"nemud.player_uuid");
    }

    /**
     * Looks up the class and method directly rather than through the getMuMu* helpers, so any
     * reflection failure returns null and not an empty map.
     */
    public static LinkedHashMap<String, String> getMumuUuidAndChannel() {
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            Object uuid = get.invoke(systemProperties, "nemud.player_uuid");
            Object channel = get.invoke(systemProperties, "nemud.player_channel");
            Object engine = get.invoke(systemProperties, "nemud.player_engine");

            LinkedHashMap<String, String> info = new LinkedHashMap<>();
            // Only non-empty string values are stored, so an absent key is left out rather than
            // mapped to "".
            if (uuid instanceof String && !TextUtils.isEmpty((String) uuid)) {
                info.put(PLAYER_UUID, (String) uuid);
            }
            if (channel instanceof String && !TextUtils.isEmpty((String) channel)) {
                info.put(PLAYER_CHANNEL, (String) channel);
            }
            if (engine instanceof String && !TextUtils.isEmpty((String) engine)) {
                info.put(PLAYER_ENGINE, (String) engine);
            }

            // Entries keep the order uuid, channel, engine; the map is empty when none of them is
            // set.
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    // mumu get system properties
    public static LinkedHashMap<String, Object> getMumuLocalInfo() {
        // Reads seven nemud.* keys in one pass; any reflection failure returns null for the whole
        // map.
        try {
            ClassLoader cl = ClassLoader.getSystemClassLoader();
            Class<?> systemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);

            Object uuid = get.invoke(systemProperties, "nemud.player_uuid");
            Object channel = get.invoke(systemProperties, "nemud.player_channel");
            Object engine = get.invoke(systemProperties, "nemud.player_engine");
            Object language = get.invoke(systemProperties, "nemud.player_language");
            Object architecture = get.invoke(systemProperties, "nemud.player_architecture");
            Object pkg = get.invoke(systemProperties, "nemud.player_package");
            Object version = get.invoke(systemProperties, "nemud.player_version");
            // Keys here are short lowercase names, not the header constants used by
            // getMumuUuidAndChannel.
            LinkedHashMap<String, Object> info = new LinkedHashMap<>();
            if (uuid instanceof String && !TextUtils.isEmpty((String) uuid)) {
                info.put("uuid", uuid);
            }
            if (channel instanceof String && !TextUtils.isEmpty((String) channel)) {
                info.put("channel", channel);
            }
            if (engine instanceof String && !TextUtils.isEmpty((String) engine)) {
                info.put("engine", engine);
            }
            if (language instanceof String && !TextUtils.isEmpty((String) language)) {
                info.put("language", language);
            }
            if (architecture instanceof String && !TextUtils.isEmpty((String) architecture)) {
                info.put("architecture", architecture);
            }
            if (pkg instanceof String && !TextUtils.isEmpty((String) pkg)) {
                info.put("package", pkg);
            }
            if (version instanceof String && !TextUtils.isEmpty((String) version)) {
                info.put("version", version);
            }

            // Holds only the keys whose values were non-empty strings, in the order they were
            // read.
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

}
