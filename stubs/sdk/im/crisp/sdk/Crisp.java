/*
 * Stand-in for the Crisp chat SDK, which no registry here serves. It keeps what the app hands to
 * Crisp (website id, locale, the user's e-mail and nickname, session data) in memory for the run;
 * there is no chat service behind it.
 */
package im.crisp.sdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class Crisp {
    private static Crisp instance;
    private String websiteId;
    private String locale;

    public static void initialize(Application application) {
        instance = new Crisp();
    }

    /** Null until initialize has run. */
    public static Crisp getInstance() {
        return instance;
    }

    public void setWebsiteId(String websiteId) {
        this.websiteId = websiteId;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public static class User {
        static String email, nickname;

        public static void setEmail(String value) {
            email = value;
        }

        public static void setNickname(String value) {
            nickname = value;
        }

        public static String getNickname() {
            return nickname;
        }
    }

    public static class Session {
        static final Map<String, String> data = new HashMap<>();

        public static void setData(String key, String value) {
            data.put(key, value);
        }

        public static String getData(String key) {
            return data.get(key);
        }

        /** Forgets the session's data and the user. */
        public static void reset() {
            data.clear();
            User.email = null;
            User.nickname = null;
        }
    }
}
