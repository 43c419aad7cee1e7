/*
 * Checks the main activity apart from login: the first screen and its theme colour on start, what
 * logging out clears, and the two-step back press that closes the app. Tests either start fresh or
 * seed a stored login with storeLogin before startMain. They then wait for, or idle past, the
 * app's asynchronous work before asserting.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.lang.Thread.sleep;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.junit.Test;

import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.fragment.MainInitFragment;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.PrefsStore;

/** The main screen: start, log out, leave. */
public class MainScreenTest extends AppHarness {

    @Test
    public void startShowsTheFirstScreenInTheStoredColour() {
        int teal = ContextCompat.getColor(app(), R.color.mdTeal);
        // The colour is stored and the theme refreshed before startMain, so the activity is
        // created with that theme already in place.
        PrefsStore.putValue(app(), app().getString(R.string.keyColorPrimary), teal);
        ((JayApplication) app()).refreshTheme();
        MainActivity main = startMain();

        assertTrue(shownInMain(main) instanceof MainInitFragment);
        assertEquals(app().getString(R.string.defaultName), ((TextView) main.findViewById(R.id.mainBottomName)).getText().toString());
        // The bottom menu holds four items when nobody is signed in.
        assertEquals(4, ((ActionMenuView) main.findViewById(R.id.mainBottomMenu)).getMenu().size());
        assertEquals(teal, ((BottomAppBar) main.findViewById(R.id.mainBottomBar)).getBackgroundTint().getDefaultColor());
        assertEquals(teal, ((FloatingActionButton) main.findViewById(R.id.mainFab)).getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void logoutClearsTheStoredLoginAndBringsTheFirstScreenBack() {
        storeLogin("student01", "pass1234", "李明");
        MainActivity main = startMain();
        // Waiting for ten items makes logout happen after the first page has fully loaded, not
        // while that load is still running.
        waitFor("the first page", () -> shownInMain(main) instanceof MainListFragment
                && ((androidx.recyclerview.widget.RecyclerView) main.findViewById(R.id.mainPager)).getAdapter().getItemCount() == 10);

        ((ActionMenuView) main.findViewById(R.id.mainBottomMenu)).getMenu().performIdentifierAction(R.id.menuLogout, 0);
        // idle() lets the screen change triggered by the logout action run before the asserts.
        idle();

        assertTrue(shownInMain(main) instanceof MainInitFragment);
        assertEquals("", pref(R.string.keyLoginId));
        assertEquals("", pref(R.string.keyLoginPwd));
        assertEquals("", pref(R.string.keyLoginName));
        assertEquals(app().getString(R.string.defaultName), ((TextView) main.findViewById(R.id.mainBottomName)).getText().toString());
        // signed out, a tap on the label offers the login again
        main.findViewById(R.id.mainBottomName).performClick();
        idle();
        // The lookup is the only check here: after logout a tap on the name label shows
        // LoginFragment again.
        fragmentOf(main, we.jay.zhixue.dialog.LoginFragment.class);
    }

    @Test
    public void backShowsAHintAndASecondBackWithinTwoSecondsCloses() throws InterruptedException {
        MainActivity main = startMain();
        String hint = app().getString(R.string.exit_application);

        // The first back press only shows the exit hint in a snackbar; the activity keeps running.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());
        assertTrue(snackbars(main).contains(hint));

        // more than 2 seconds later (the app reads the wall clock): only the hint again
        sleep(2100);
        // More than two seconds have passed since the earlier press, so this press counts as a
        // first press again.
        main.onBackPressed();
        idle();
        assertFalse(main.isFinishing());

        // This press comes within two seconds of the one before it, so the activity finishes.
        // isFinishing is asserted with no idle() in between.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
