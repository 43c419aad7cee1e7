/*
 * Drives the login dialog end to end from the main screen and then checks the password encoding on
 * its own. The dialog tests open the dialog through openLogin, which clicks the bottom name label,
 * and fill the fields through submit or by hand. They then wait on harness helpers until the app's
 * asynchronous work shows up as a screen change, a snackbar or stored preferences. The last test
 * compares NetUtils' encoding with a cipher result computed in the test itself.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.dialog.LoginFragment;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.NetUtils;
import we.jay.zhixue.html.PrefsStore;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.prefs.Session;

/** Logging in. */
public class LoginTest extends AppHarness {

    /**
     * idle() runs between the click and the lookup so that the LoginFragment shown by the click
     * can be found, and its dialog read.
     */
    private Dialog openLogin(MainActivity main) {
        main.findViewById(R.id.mainBottomName).performClick();
        idle();
        return fragmentOf(main, LoginFragment.class).getDialog();
    }

    /**
     * Both fields are set before the click, so the button's handler checks the values just typed.
     * Nothing here waits, so callers must use waitFor for any network result.
     */
    private static void submit(Dialog dialog, String user, String password) {
        ((EditText) dialog.findViewById(R.id.loginUserEdit)).setText(user);
        ((EditText) dialog.findViewById(R.id.loginPwdEdit)).setText(password);
        dialog.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void goodCredentialsSignInStoreTheLoginAndOpenTheList() {
        MainActivity main = startMain();
        Dialog dialog = openLogin(main);
        submit(dialog, "student01", "pass1234");

        // The list screen replaces the first screen only after the login answer arrives, hence
        // waitFor rather than a direct assert.
        waitFor("the list screen", () -> shownInMain(main) instanceof MainListFragment);
        assertEquals("李明", ((TextView) main.findViewById(R.id.mainBottomName)).getText().toString());
        // A successful login stores id, password and display name under three separate keys. The
        // logout test later expects all three to be reset to empty.
        assertEquals("student01", pref(R.string.keyLoginId));
        assertEquals("pass1234", pref(R.string.keyLoginPwd));
        assertEquals("李明", pref(R.string.keyLoginName));
        // The remembered password is keyed by the keyRmbUser prefix plus the user id, e.g. prefix
        // + "student01". This is the same form of entry the remembered-password test seeds by
        // hand.
        assertEquals("pass1234", AppPrefs.INSTANCE.getString(app(), app().getString(R.string.keyRmbUser) + "student01"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fieldsUnderSixCharactersGetAnErrorAndNothingIsSent() {
        MainActivity main = startMain();
        Dialog dialog = openLogin(main);
        // Four characters is below the six-character minimum, so the user field gets
        // errorUserEdit.
        submit(dialog, "stud", "pass1234");
        assertEquals(app().getString(R.string.errorUserEdit), ((EditText) dialog.findViewById(R.id.loginUserEdit)).getError().toString());

        // With a valid user, only the four-character password fails, so the error now moves to the
        // password field.
        submit(dialog, "student01", "pass");
        assertEquals(app().getString(R.string.errorPwdEdit), ((EditText) dialog.findViewById(R.id.loginPwdEdit)).getError().toString());
        // The button stays enabled and the session token stays empty after both rejected attempts,
        // showing no login request went out.
        assertTrue(dialog.findViewById(R.id.loginBtn).isEnabled());
        assertTrue(Session.getData().token.isEmpty());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndEnablesTheButtonAgain() {
        MainActivity main = startMain();
        Dialog dialog = openLogin(main);
        submit(dialog, "student01", "wrong-password");
        // The button is disabled at once while the request is in flight, and re-enabled when the
        // server refuses it.
        assertFalse(dialog.findViewById(R.id.loginBtn).isEnabled());

        waitFor("the button back on", () -> dialog.findViewById(R.id.loginBtn).isEnabled());
        // The snackbar lives in the dialog's own window, so the search starts from the dialog's
        // decor view, not the activity's.
        waitFor("the message", () -> texts(dialog.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text).contains("用户名或密码错误"));
        assertTrue(dialog.isShowing());
        // A failed login stores nothing: the login id preference is still empty.
        assertEquals("", pref(R.string.keyLoginId));
    }

    @Test
    public void aRememberedPasswordIsFilledInAndDoneSubmits() {
        // The remembered entry is written before the activity starts, so it exists by the time the
        // user id is typed.
        PrefsStore.putValue(app(), app().getString(R.string.keyRmbUser) + "parent01", "parent99");
        MainActivity main = startMain();
        Dialog dialog = openLogin(main);
        ((EditText) dialog.findViewById(R.id.loginUserEdit)).setText("parent01");
        EditText password = dialog.findViewById(R.id.loginPwdEdit);
        // Typing a remembered user id fills the password field from that entry.
        assertEquals("parent99", password.getText().toString());

        // The keyboard's Done action submits the form just as the login button does.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the list screen", () -> shownInMain(main) instanceof MainListFragment);
        // a parent account shows its first child
        assertEquals("王小明", ((TextView) main.findViewById(R.id.mainBottomName)).getText().toString());
    }

    @Test
    public void thePasswordIsSentInStandardRc4AtAnyLength() throws Exception {
        // More than thirty-six characters, so the check covers passwords past that length.
        String password = "a pass phrase of well over thirty-six characters";
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("YOUR_RC4_KEY".getBytes(StandardCharsets.UTF_8), "ARCFOUR"));
        StringBuilder hex = new StringBuilder();
        // Each byte becomes two lowercase hex digits; b & 0xff maps it to 0..255 first, so a byte
        // of -1 prints as ff.
        for (byte b : rc4.doFinal(password.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
        assertEquals(hex.toString(), NetUtils.INSTANCE.encryptData(password));
    }
}
