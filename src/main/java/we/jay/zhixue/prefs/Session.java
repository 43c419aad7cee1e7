/*
 * Holds the signed-in session in one static SessionData: account type, user info and token, filled
 * by loadSession. For "mobile" sessions updateAccounts stores an account list and switches
 * userInfo to the entry at the login info's number. getValue reads string fields from the current
 * userInfo.
 */
package we.jay.zhixue.prefs;

import org.json.JSONArray;
import org.json.JSONObject;

import we.jay.zhixue.JayApplication;

public final class Session {
    public static final SessionData data = new SessionData();
    public static final Session INSTANCE = new Session();

    public static String getValue(String name) {
        String fallback = "";
        if (data.userInfo != null) {
            // optString gives an empty string for a missing key, so the fallback only applies when
            // userInfo is null.
            String value = data.userInfo.optString(name);
            if (value != null) {
                return value;
            }
        }
        return fallback;
    }

    public static SessionData getData() {
        return data;
    }

    // Switches to the child account at the given index, keeping the current user info if there is none.
    private static void selectChild(int index) {
        // optJSONObject returns null for an out-of-range index or a non-object entry, for example
        // index 2 in a two-entry array.
        JSONObject child = data.accounts != null ? data.accounts.optJSONObject(index) : null;
        if (child == null) {
            child = data.userInfo;
        }
        data.userInfo = child;
    }

    public static void updateAccounts(JSONArray accounts, JSONArray children) {
        // Other account types leave accounts and userInfo unchanged.
        if ("mobile".equals(data.accountType)) {
            JSONArray selected;
            SessionData sessionData = data;
            // The accounts array wins; the children array is used only when accounts is null.
            if (accounts != null) {
                selected = accounts;
            } else {
                selected = children;
            }
            sessionData.accounts = selected;
            selectChild(JayApplication.getLoginInfo().number);
        }
    }

    public static void loadSession(JSONObject value) {
        // accountType and userInfo must be set before updateAccounts, which checks the type and
        // may replace userInfo.
        data.accountType = value.optString("accountType");
        data.userInfo = value.optJSONObject("userInfo");
        data.token = value.optString("token");
        updateAccounts(value.optJSONArray("accounts"), value.optJSONArray("childrens"));
    }

    private Session() {
    }

    public static final class SessionData {

        String accountType;

        JSONObject userInfo;

        public JSONArray accounts;

        public String token;
    }
}
