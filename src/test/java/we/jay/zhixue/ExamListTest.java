/*
 * Checks MainActivity's exam list against the StubServer's accounts. Each test stores a login,
 * starts the app and waits for the first page. It then acts on views or fragments and waits on the
 * row count, the refresh spinner or a snackbar. Rows are read by binding them through the adapter
 * rather than from the laid-out list.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.R.id;

import org.junit.Test;

import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.dialog.ReportTypeDialog;
import we.jay.zhixue.fragment.MainListFragment;
import we.jay.zhixue.html.PrefsStore;

/** The exam list, the report type, the child switch. */
public class ExamListTest extends AppHarness {

    private static RecyclerView list(MainActivity main) {
        return main.findViewById(R.id.mainPager);
    }

    private static int rows(MainActivity main) {
        RecyclerView list = list(main);
        // -1 tells a list that is not yet created, or has no adapter, apart from an empty one.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static String row(MainActivity main, int position, int viewId) {
        return ((TextView) boundRow(list(main), position).findViewById(viewId)).getText().toString();
    }

    private static MainActivity startSignedIn(String id, String password, String name) {
        storeLogin(id, password, name);
        MainActivity main = startMain();
        // Waits for rows and for the spinner to stop, so the first load has ended before the test
        // acts.
        waitFor("the first page", () -> rows(main) > 0 && !((SwipeRefreshLayout) main.findViewById(R.id.mainRefresh)).isRefreshing());
        return main;
    }

    @Test
    public void storedCredentialsSignInAndTheButtonLoadsTheNextPage() {
        MainActivity main = startSignedIn("student01", "pass1234", "李明");
        // Pages hold ten exams, and this account has twelve, so the button's load adds the last
        // two.
        assertEquals(10, rows(main));
        assertEquals("高一上学期期中考试", row(main, 0, R.id.itemExamTitle));
        assertEquals("2026-11-10", row(main, 0, R.id.itemExamTime));

        main.findViewById(R.id.mainFab).performClick();
        waitFor("the second page", () -> rows(main) == 12);
        assertEquals("暑期化学检测", row(main, 11, R.id.itemExamTitle));

        // 12 is no multiple of 10: the list is complete and the button loads nothing
        main.findViewById(R.id.mainFab).performClick();
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.mainRefresh)).isRefreshing());
    }

    @Test
    public void anEmptyNextPageLeavesAFullPageAsItIsWithoutAMessage() {
        MainActivity main = startSignedIn("student02", "pass5678", "陈静");
        assertEquals(10, rows(main));
        main.findViewById(R.id.mainFab).performClick();
        waitFor("the empty page", () -> !((SwipeRefreshLayout) main.findViewById(R.id.mainRefresh)).isRefreshing());
        // Idles once more so that any late snackbar or list change would show before the checks.
        idle();
        assertEquals(10, rows(main));
        assertTrue(snackbars(main).isEmpty());
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageWithoutDuplicates() {
        MainActivity main = startSignedIn("student01", "pass1234", "李明");
        SwipeRefreshLayout refresh = main.findViewById(R.id.mainRefresh);
        refresh.setRefreshing(true);
        ((MainListFragment) shownInMain(main)).onRefresh();
        waitFor("the refresh to end", () -> !refresh.isRefreshing());
        // Ten, not twenty: the refreshed first page replaces the rows.
        assertEquals(10, rows(main));
    }

    @Test
    public void aFailedSignInShowsALastingMessageWhoseActionSignsInAgain() {
        storeLogin("student01", "changed-elsewhere", "李明");
        MainActivity main = startMain();
        // The stored password no longer matches, so the server's refusal appears and no page
        // loads.
        waitForSnackbar(main, "用户名或密码错误");
        assertEquals(0, rows(main));

        // The stored password is corrected before retry is pressed, so the retried sign-in
        // succeeds.
        storeLogin("student01", "pass1234", "李明");
        TextView retry = main.getWindow().getDecorView().findViewById(id.snackbar_action);
        assertEquals(app().getString(R.string.retry), retry.getText().toString());
        retry.performClick();
        waitFor("the first page", () -> rows(main) == 10);
    }

    @Test
    public void theHomeButtonSwitchesToHomeworkAndTheListFollows() {
        MainActivity main = startSignedIn("student01", "pass1234", "李明");
        Toolbar bar = main.findViewById(R.id.mainBar);
        // The navigation button is an ImageButton child of the toolbar, so every such child is
        // clicked.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        idle();
        Dialog dialog = fragmentOf(main, ReportTypeDialog.class).getDialog();
        ListView items = ((AlertDialog) dialog).getListView();
        // Picks the second entry as a tap would, passing a view made by the list's adapter.
        items.performItemClick(items.getAdapter().getView(1, null, items), 1, 1);

        // The choice goes to both the preferences and LoginInfo, and the list reloads with that
        // type's two items.
        assertEquals("homework", pref(R.string.keyReportType));
        assertEquals("homework", JayApplication.getLoginInfo().reportType);
        waitFor("the homework list", () -> rows(main) == 2);
        assertEquals("数学课后作业（十二）", row(main, 0, R.id.itemExamTitle));
    }

    @Test
    public void aParentSwitchesToTheOtherChildAndTheListFollows() {
        // Starts the parent on the first child, so the switch goes to index 1.
        PrefsStore.putValue(app(), app().getString(R.string.keyLoginNumber), 0);
        MainActivity main = startSignedIn("parent01", "parent99", "王小明");
        assertEquals(2, rows(main));
        TextView label = main.findViewById(R.id.mainBottomName);

        label.performLongClick();
        waitForSnackbar(main, app().getString(R.string.switchAccount));
        main.getWindow().getDecorView().findViewById(id.snackbar_action).performClick();
        // while the switch request runs, long presses do nothing; afterwards they offer it again
        assertTrue(shadowOf(label).getOnLongClickListener() != main);
        waitFor("the other child's list", () -> rows(main) == 1 && "五年级数学单元测".equals(row(main, 0, R.id.itemExamTitle)));
        assertEquals("王小红", label.getText().toString());
        assertEquals(1, JayApplication.getLoginInfo().number);
        // The switch rewrites the stored display name and the child index in LoginInfo, and the
        // label shows the new name.
        assertEquals("王小红", pref(R.string.keyLoginName));
        assertTrue(shadowOf(label).getOnLongClickListener() == main);
    }

    @Test
    public void anAccountWithoutTwoChildrenGetsNoSwitchOffer() {
        MainActivity main = startSignedIn("student01", "pass1234", "李明");
        main.findViewById(R.id.mainBottomName).performLongClick();
        idle();
        // This account cannot switch, so a long press shows no snackbar at all.
        assertTrue(snackbars(main).isEmpty());
    }
}
