/*
 * Gives each test a fresh StubServer and an emptied session. It also offers helpers that store
 * logins, start MainActivity, run the paused main looper and search view trees for texts. The
 * app's requests run on their own threads and post results to the main looper, so tests call
 * waitFor, which keeps idling the looper until a condition holds or fifteen seconds of real time
 * pass.
 */
package we.jay.zhixue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;
import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.html.PrefsStore;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.prefs.Session;

/**
 * Runs the app under Robolectric against a fresh server stand-in for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected StubServer stub;

    @Before
    public void startStub() throws Exception {
        // The version the server reports for the update check; a test may replace stub, and the
        // @After method stops whichever server is current.
        stub = StubServer.startAndUse("1.0");
        Session.loadSession(new JSONObject());
        // Session's data is static, so its token and account list are cleared before each test.
        Session.data.accounts = null;
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static String pref(int key) {
        return AppPrefs.INSTANCE.getString(app(), app().getString(key));
    }

    /** Stores what a past login stored, as the app finds it at start. */
    protected static void storeLogin(String id, String password, String name) {
        PrefsStore.putValue(app(), app().getString(R.string.keyLoginId), id);
        PrefsStore.putValue(app(), app().getString(R.string.keyLoginPwd), password);
        PrefsStore.putValue(app(), app().getString(R.string.keyLoginName), name);
        // The application read the login when it started, so LoginInfo is loaded again from what
        // was just written.
        AppPrefs.loadLoginInfo(app());
    }

    /** Starts the app with a stored login and waits until it has signed in by itself. */
    protected static MainActivity signedIn(String id, String password, String name) {
        storeLogin(id, password, name);
        MainActivity main = startMain();
        waitFor("the sign-in", () -> !Session.getData().token.isEmpty());
        return main;
    }

    /** A row of the list as its adapter binds it. */
    protected static View boundRow(RecyclerView list, int position) {
        // Creates and binds a holder of view type 0, so a row's text can be read even if the list
        // has not laid that row out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static MainActivity startMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 50 ms and runs every task due by then,
        // including callbacks posted from request threads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper while the app's request threads work, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is in real time, not the looper's clock: 15 000 000 000 ns is 15 s, checked
        // after each idle and each 20 ms sleep.
        long end = System.nanoTime() + 15_000_000_000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the views with this id under root. */
    protected static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // Pre-order walk: the root first, then each child in index order, so matches come out in
        // tree order.
        if (root.getId() == id && root instanceof TextView) found.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    protected static List<String> snackbars(Activity activity) {
        // Returns every snackbar text currently in the window's tree, so an earlier message stays
        // listed while it is still attached.
        return texts(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
    }

    protected static void waitForSnackbar(Activity activity, String text) {
        waitFor("snackbar " + text, () -> snackbars(activity).contains(text));
    }

    /** The fragment the navigation host shows in mainFragment. */
    protected static Fragment shownInMain(FragmentActivity activity) {
        // The fragment at mainFragment hosts the screens, and its child manager holds the one
        // shown under the same id.
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainFragment).getChildFragmentManager().findFragmentById(R.id.mainFragment);
    }

    protected static <T extends Fragment> T fragmentOf(FragmentActivity activity, Class<T> type) {
        // Only the activity's top-level fragments are searched, and the first of the given type is
        // returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }
}
