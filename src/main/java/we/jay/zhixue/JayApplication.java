package we.jay.zhixue;

import android.app.Application;

import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.skin.SkinTinter;

/**
 * The app: holds the skin every screen applies and the login info the screens read, both loaded
 * from the stored preferences at start.
 */
public final class JayApplication extends Application {
    private static SkinTinter.Skin skin = new SkinTinter.Skin();
    private static final LoginInfo loginInfo = new LoginInfo();

    public static SkinTinter.Skin getSkin() {
        return skin;
    }

    public static LoginInfo getLoginInfo() {
        return loginInfo;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        refreshTheme();
        AppPrefs.loadLoginInfo(this);
    }

    /**
     * Makes the stored colour the skin. It is a new object, so BaseSkinActivity.onStart sees a
     * new hashCode and applies it to each screen that starts.
     */
    public void refreshTheme() {
        SkinTinter.Skin newSkin = new SkinTinter.Skin();
        AppPrefs.INSTANCE.loadSkinColor(newSkin, this);
        skin = newSkin;
    }

    /**
     * name is the label's display name, id the login name, number the chosen child's index.
     */
    public static final class LoginInfo {
        public String name = "";
        public String id = "";
        public String password = "";
        public int number;
        public String reportType = "";
    }
}
