/*
 * Holds SDK state as static singletons shared across the process. Client reads the app id, name
 * and package from prefs and the device id from the repository on every call. Rom reads the
 * emulator properties once and caches them. Account keeps the game user id and the hub account,
 * and Config keeps the logging and floating ball switches. appContext stays null until
 * setAppContext runs.
 */
package com.zalnovik.library.common;

import android.content.Context;

import com.zalnovik.library.account.MuMuHubAccount;
import com.zalnovik.library.db.Repository;
import com.zalnovik.library.db.prefs.MuMuPrefs;
import com.zalnovik.library.utils.DeviceUtils;
import com.zalnovik.library.utils.PropertyUtils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Process-wide client state: the app context, the game client, the emulator ROM, the logged-in
 * account and the init config. Client values come from the prefs and storage set up by init.
 */
public final class CommonInfoStore {

    /**
     * ClientInfo.getVc returns this value, so changing it changes the sdk-version header that
     * every request carries.
     */
    public static final String SDK_VERSION = "1.0.0";

    public static Context appContext;

    public static final ClientInfo Client = new ClientInfo();
    public static final RomInfo Rom = new RomInfo();
    public static final AccountInfo Account = new AccountInfo();
    public static final ConfigInfo Config = new ConfigInfo();

    private CommonInfoStore() {
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Nothing is cached here except the initialized flag; each getter reads its source again, so a
     * prefs change is seen on the next call.
     */
    public static final class ClientInfo {
        private volatile boolean initialized;

        public String getDeviceId() {
            return Repository.INSTANCE.getDeviceId();
        }

        public String getAppId() {
            return MuMuPrefs.Companion.getInstance().getGameAppId().get();
        }

        public String getAppName() {
            return MuMuPrefs.Companion.getInstance().getGameAppName().get();
        }

        public String getAppPackage() {
            return MuMuPrefs.Companion.getInstance().getGameAppPackage().get();
        }

        public String getVc() {
            return SDK_VERSION;
        }

        public boolean isInitialized() {
            return initialized;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }
    }

    /**
     * Read from the MuMu emulator's nemud.player_* system properties; outside the emulator the
     * uuid falls back to the stored client id and the language to the default locale.
     */
    public static final class RomInfo {
        private Map<String, Object> localInfo;

        /**
         * The map is loaded once under the lock; a null result is kept as an empty map, so the
         * lookup is not retried and every value then reads as an empty string.
         */
        private synchronized Map<String, Object> localInfo() {
            if (localInfo == null) {
                LinkedHashMap<String, Object> info = DeviceUtils.getMumuLocalInfo();
                localInfo = info != null ? info : new LinkedHashMap<String, Object>();
            }
            return localInfo;
        }

        private String value(String key) {
            Object value = localInfo().get(key);
            // A missing key or a null value gives an empty string, and any other value is turned
            // into text; the fallbacks below rely on this.
            return value != null ? value.toString() : "";
        }

        public String getUuid() {
            String uuid = value("uuid");
            // When uuid is empty, as it is off the emulator, the stored client id is used instead.
            return uuid.isEmpty() ? Repository.INSTANCE.getClientId() : uuid;
        }

        public String getProduct() {
            return value("package");
        }

        public String getEngine() {
            return value("engine");
        }

        public String getChannel() {
            return value("channel");
        }

        public String getFchannel() {
            // Read straight from the property on each call rather than from the cached map, with
            // null turned into an empty string.
            String fchannel = PropertyUtils.INSTANCE.get("nemud.player_fchannel", "");
            return fchannel != null ? fchannel : "";
        }

        public String getLang() {
            String lang = value("language");
            // An empty language falls back to the default locale tag, for example en-US.
            return lang.isEmpty() ? Locale.getDefault().toLanguageTag() : lang;
        }

        public boolean isMuMuEmulator() {
            // True only when the cached map holds a non-empty version.
            return !value("version").isEmpty();
        }
    }

    public static final class AccountInfo {
        private volatile String cpUserId = "";
        private volatile MuMuHubAccount hubAccount;

        public String getCpUserId() {
            return cpUserId;
        }

        public void setCpUserId(String cpUserId) {
            this.cpUserId = cpUserId;
        }

        public MuMuHubAccount getHubAccount() {
            return hubAccount;
        }

        public void setHubAccount(MuMuHubAccount hubAccount) {
            this.hubAccount = hubAccount;
        }
    }

    public static final class ConfigInfo {
        /**
         * Logcat starts off and the floating ball starts on until either is set.
         */
        private volatile boolean enableLogcat;
        private volatile boolean enableFloatingBall = true;

        public boolean getEnableLogcat() {
            return enableLogcat;
        }

        public void setEnableLogcat(boolean enableLogcat) {
            this.enableLogcat = enableLogcat;
        }

        public void setEnableFloatingBall(boolean enableFloatingBall) {
            this.enableFloatingBall = enableFloatingBall;
        }
    }
}
