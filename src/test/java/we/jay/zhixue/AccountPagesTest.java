/*
 * Drives the notice screen and the password-change dialog through MainActivity's bottom menu
 * against the StubServer, with accounts signed in through AppHarness. Menu items are fired on the
 * ActionMenuView directly, activities Robolectric records as started are built by hand, and
 * results are read from snackbars, adapters, preferences and the shared LoginInfo.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.ActionMenuView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.activity.NoticeActivity;
import we.jay.zhixue.dialog.ModifyPasswordDialog;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.prefs.AppPrefs;
import we.jay.zhixue.prefs.Session;

/** Notices and the password change. */
public class AccountPagesTest extends AppHarness {

    /**
     * Fires the item as if tapped, then runs the looper so the posted work and snackbars appear.
     */
    private static void menu(MainActivity main, int item) {
        ((ActionMenuView) main.findViewById(R.id.mainBottomMenu)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static NoticeActivity openNotices(MainActivity main) {
        menu(main, R.id.menuNotice);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start, so the notice screen is built here from that same
        // intent.
        return Robolectric.buildActivity(NoticeActivity.class, started).setup().get();
    }

    @Test
    public void noticesAndThePasswordChangeNeedASignIn() {
        MainActivity main = startMain();
        menu(main, R.id.menuNotice);
        // Without a stored login, the notice item starts nothing and the modify item adds no
        // dialog; the first snackbar gives the reason.
        assertNull(shadowOf(main).getNextStartedActivity());
        menu(main, R.id.menuModify);
        assertTrue(main.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ModifyPasswordDialog));
        assertEquals(app().getString(R.string.noLogged), snackbars(main).get(0));
    }

    @Test
    public void noticesAreListedAndPullToRefreshLoadsThemAgain() {
        NoticeActivity notices = openNotices(signedIn("student01", "pass1234", "李明"));
        RecyclerView list = notices.findViewById(R.id.noticePager);
        SwipeRefreshLayout refresh = notices.findViewById(R.id.noticeRefresh);
        // Loading starts when the screen is created, so the spinner is already running.
        assertTrue(refresh.isRefreshing());
        waitFor("the notices", () -> !refresh.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        View row = boundRow(list, 0);
        assertEquals(java.util.List.of("2026-11-20 08:00", "期中考试成绩已发布，请查看报告。"),
                java.util.List.of(texts(row, R.id.itemNoticeTime).get(0), texts(row, R.id.itemNoticeContent).get(0)));

        refresh.setRefreshing(true);
        notices.onRefresh();
        waitFor("the reload", () -> !refresh.isRefreshing());
        // Still two after the reload, because the rows are replaced rather than appended.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anAccountWithoutNoticesIsToldSo() {
        NoticeActivity notices = openNotices(signedIn("parent01", "parent99", "王小明"));
        // This account's notice request yields the noNotice message, and the spinner must still
        // stop.
        waitForSnackbar(notices, app().getString(R.string.noNotice));
        waitFor("the spinner to stop", () -> !((SwipeRefreshLayout) notices.findViewById(R.id.noticeRefresh)).isRefreshing());
    }

    private static Dialog openModify(MainActivity main) {
        menu(main, R.id.menuModify);
        return fragmentOf(main, ModifyPasswordDialog.class).getDialog();
    }

    private static void change(Dialog dialog, String oldPassword, String newPassword) {
        ((EditText) dialog.findViewById(R.id.modifyOldPwdEdit)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.modifyNewPwdEdit)).setText(newPassword);
        // Overwrites both fields, so each call tests only the pair it is given.
        dialog.findViewById(R.id.modifyBtn).performClick();
    }

    @Test
    public void aChangedPasswordIsStoredAndOnlyItSignsInAfter() {
        MainActivity main = signedIn("student01", "pass1234", "李明");
        Dialog dialog = openModify(main);
        change(dialog, "pass1234", "newpass88");
        waitForSnackbar(main, app().getString(R.string.modifySuccess));
        assertFalse(dialog.isShowing());
        // The new password lands in three places: the login key, the remembered-user key suffixed
        // with the id, and LoginInfo.
        assertEquals("newpass88", pref(R.string.keyLoginPwd));
        assertEquals("newpass88", AppPrefs.INSTANCE.getString(app(), app().getString(R.string.keyRmbUser) + "student01"));
        assertEquals("newpass88", JayApplication.getLoginInfo().password);

        // a new start signs in with the stored (new) password
        Session.loadSession(new JSONObject());
        ((MainListFragment) shownInMain(main)).login();
        // Clearing the session empties the token, so a token coming back proves a fresh sign-in
        // with the stored password.
        waitFor("the sign-in", () -> !Session.getData().token.isEmpty());
        // the old one is refused
        storeLogin("student01", "pass1234", "李明");
        Session.loadSession(new JSONObject());
        ((MainListFragment) shownInMain(main)).login();
        // The StubServer now holds the new password, so it refuses the old one with its message.
        waitForSnackbar(main, "用户名或密码错误");
    }

    @Test
    public void shortFieldsGetErrorsAndAWrongOldPasswordShowsTheServersMessage() {
        MainActivity main = signedIn("student01", "pass1234", "李明");
        Dialog dialog = openModify(main);
        change(dialog, "pass", "newpass88");
        assertEquals(app().getString(R.string.errorOldPwdEdit), ((EditText) dialog.findViewById(R.id.modifyOldPwdEdit)).getError().toString());
        change(dialog, "pass1234", "new");
        // Neither too-short value sends a request; each sets an error on its field and the button
        // stays enabled.
        assertEquals(app().getString(R.string.errorNewPwdEdit), ((EditText) dialog.findViewById(R.id.modifyNewPwdEdit)).getError().toString());
        assertTrue(dialog.findViewById(R.id.modifyBtn).isEnabled());

        change(dialog, "not-my-password", "newpass88");
        // The button is off while the request runs and comes back on once the server answers.
        assertFalse(dialog.findViewById(R.id.modifyBtn).isEnabled());
        waitFor("the button back on", () -> dialog.findViewById(R.id.modifyBtn).isEnabled());
        // The refusal appears in a snackbar inside the dialog's window, so the dialog's decor view
        // is searched rather than the activity's.
        waitFor("the message", () -> texts(dialog.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text).contains("原密码错误"));
        assertEquals("pass1234", pref(R.string.keyLoginPwd));
    }
}
