/*
 * Exercises the three activities reached from a report's action menu: the friend comparison, the
 * answer sheet web page and the per-question analysis. Each test signs in through the harness and
 * builds the activity directly with Robolectric, passing the intent extras it reads. It then waits
 * for the asynchronous loads before reading bound RecyclerView rows, tab views and dialogs. Small
 * helpers read row texts and colours by view id, pick a friend through the dialog's list, and
 * fetch a ViewPager page by the tag FragmentPagerAdapter gives it.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import we.jay.zhixue.activity.AnalyzeActivity;
import we.jay.zhixue.activity.PaperActivity;
import we.jay.zhixue.activity.TogetherActivity;
import we.jay.zhixue.dialog.GuessUserDialog;
import we.jay.zhixue.prefs.Session;

/** The pages the report's action menu opens. */
public class ReportPagesTest extends AppHarness {

    /**
     * setup() takes the activity through create, start and resume, so its loads begin before the
     * test continues.
     */
    private static TogetherActivity openTogether(String examId) {
        Intent intent = new Intent(app(), TogetherActivity.class).putExtra("examId", examId);
        return Robolectric.buildActivity(TogetherActivity.class, intent).setup().get();
    }

    /**
     * Returns the texts of the given view ids in order, so one assert can compare a whole row
     * against a List.of(...) value.
     */
    private static List<String> row(RecyclerView list, int position, int... ids) {
        View row = boundRow(list, position);
        List<String> texts = new ArrayList<>();
        for (int id : ids) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Reads the current text colour of one view in a bound row, used to tell greyed scores from
     * normal ones.
     */
    private static int colour(RecyclerView list, int position, int id) {
        return ((TextView) boundRow(list, position).findViewById(id)).getCurrentTextColor();
    }

    /**
     * Opens GuessUserDialog from the select button and clicks entry which. performItemClick needs
     * a row view, so one is built from the list's adapter for that position.
     */
    private static void pickFriend(TogetherActivity together, int which) {
        together.findViewById(R.id.togetherSelect).performClick();
        idle();
        ListView names = ((AlertDialog) fragmentOf(together, GuessUserDialog.class).getDialog()).getListView();
        names.performItemClick(names.getAdapter().getView(which, null, names), which, which);
    }

    @Test
    public void pickingAFriendShowsBothScoresWithTheHigherInTheNormalColour() {
        signedIn("student01", "pass1234", "李明");
        TogetherActivity together = openTogether("e01");
        // Picking is only possible once the friend names have arrived, here two of them.
        waitFor("the friends", () -> together.getFriendNames().size() == 2);
        pickFriend(together, 0);
        RecyclerView scores = together.findViewById(R.id.togetherPager);
        // The adapter must hold three rows before checking; only the first two are compared below.
        waitFor("the scores", () -> scores.getAdapter().getItemCount() == 3);

        assertEquals("张伟", ((TextView) together.findViewById(R.id.togetherSelectText)).getText().toString());
        assertEquals(List.of("语文", "118", "122"), row(scores, 0, R.id.itemSubjectName, R.id.itemMyScore, R.id.itemGuessScore));
        assertEquals(List.of("数学", "135.5", "128"), row(scores, 1, R.id.itemSubjectName, R.id.itemMyScore, R.id.itemGuessScore));
        int normal = ContextCompat.getColor(app(), R.color.defaultTextColor);
        int grey = ContextCompat.getColor(app(), android.R.color.darker_gray);
        // In each row the lower score is grey and the higher keeps the normal colour. Mine, 118,
        // is below 122 in the first row and greyed; the friend's 128 is below 135.5 in the second
        // and greyed.
        assertEquals(List.of(grey, normal), List.of(colour(scores, 0, R.id.itemMyScore), colour(scores, 0, R.id.itemGuessScore)));
        assertEquals(List.of(normal, grey), List.of(colour(scores, 1, R.id.itemMyScore), colour(scores, 1, R.id.itemGuessScore)));

        // a friend who did not sit the exam: the old scores go and noTest shows
        pickFriend(together, 1);
        // The friend with no scores for this exam brings up noTest, and the earlier rows are
        // cleared to zero rather than left in place.
        waitForSnackbar(together, app().getString(R.string.noTest));
        assertEquals(0, scores.getAdapter().getItemCount());
    }

    @Test
    public void withoutFriendsTheSelectButtonSaysSo() {
        signedIn("parent01", "parent99", "王小明");
        TogetherActivity together = openTogether("e21");
        // With no friends there is no count to wait for, so the test sleeps to let the friend
        // request finish before idling and clicking.
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // An interrupt fails the test as an AssertionError, since the method declares no
            // checked exception.
            throw new AssertionError(e);
        }
        idle();
        together.findViewById(R.id.togetherSelect).performClick();
        waitForSnackbar(together, app().getString(R.string.noFriends));
    }

    @Test
    public void theAnswerSheetLoadsForThisUserTokenAndPaper() throws Exception {
        signedIn("student01", "pass1234", "李明");
        // The answer sheet is opened with only a paperId; the user and token come from the
        // signed-in session.
        PaperActivity paper = Robolectric.buildActivity(PaperActivity.class, new Intent(app(), PaperActivity.class).putExtra("paperId", "p02")).setup().get();
        WebView web = paper.findViewById(R.id.paperWeb);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL joins the user id, the current session token and the paperId. Reading the token
        // from Session keeps the assert valid for whatever token the login returned.
        assertEquals("https://www.zhixue.com/studentanswer/index.html?userId=u1001&token=" + Session.getData().token + "&paperId=p02", url);
        // The loading view stays visible until the page reports it has finished.
        assertEquals(View.VISIBLE, paper.findViewById(R.id.paperLoad).getVisibility());

        // the page the stand-in serves at that URL, then the host's page-finished call
        try (InputStream in = new URL(url).openStream()) {
            // Fetching the same URL directly shows the server answers it with this user's answer
            // sheet.
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("李明 数学 答题卡"));
        }
        // Robolectric's WebView loads nothing by itself, so the client's onPageFinished is called
        // by hand. That callback is what hides the loading view and shows the web view.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, paper.findViewById(R.id.paperLoad).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
    }

    @Test
    public void theAnalysisHasATabPerQuestionColouredByItsResult() {
        signedIn("student01", "pass1234", "李明");
        AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class, new Intent(app(), AnalyzeActivity.class).putExtra("paperId", "p02")).setup().get();
        waitFor("the questions", () -> analyze.findViewById(R.id.analyzePager).getVisibility() == View.VISIBLE);
        TabLayout tabs = analyze.findViewById(R.id.analyzeTab);
        // There is one tab per question: three for this paper.
        assertEquals(3, tabs.getTabCount());
        int[] tags = new int[3];
        for (int i = 0; i < 3; i++) {
            TextView custom = (TextView) tabs.getTabAt(i).getCustomView();
            assertEquals(String.valueOf(i + 1), custom.getText().toString());
            // The selected tab, first by default, is fully opaque; the others are drawn at 0.6
            // alpha.
            assertEquals(i == 0 ? 1f : 0.6f, custom.getAlpha(), 0f);
            // Each tab's tag holds an Integer result code, read here to check the classification
            // apart from the colour.
            tags[i] = (Integer) tabs.getTabAt(i).getTag();
        }
        // right, wrong with no score, partly right
        assertEquals(List.of(0, 1, 2), List.of(tags[0], tags[1], tags[2]));
        assertEquals(ContextCompat.getColor(app(), R.color.mistakeColor), ((TextView) tabs.getTabAt(1).getCustomView()).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(app(), android.R.color.holo_orange_light), ((TextView) tabs.getTabAt(2).getCustomView()).getCurrentTextColor());
        // the right answer's number reads on the bar, in a colour of its own
        int right = ((TextView) tabs.getTabAt(0).getCustomView()).getCurrentTextColor();
        // A contrast ratio of at least 4.5 against the bar's background is the usual minimum for
        // readable body text.
        assertTrue(ColorUtils.calculateContrast(right, ((ColorDrawable) tabs.getBackground()).getColor()) >= 4.5);
        assertTrue(right != ContextCompat.getColor(app(), R.color.mistakeColor) && right != ContextCompat.getColor(app(), android.R.color.holo_orange_light));

        // Selecting another tab moves the full alpha to it and dims the one before.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(1f, tabs.getTabAt(2).getCustomView().getAlpha(), 0f);
        assertEquals(0.6f, tabs.getTabAt(0).getCustomView().getAlpha(), 0f);

        // Position 2 is the third question, the one with two sub-parts.
        RecyclerView rows = questionPage(analyze, 2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) titles.add(row(rows, i, R.id.itemName).get(0));
        // For a two-part question the "my answer" heading is followed by one image row per part,
        // so rows 3 and 4 hold the handwritten images.
        assertEquals(List.of("我的得分", "班级得分率", "我的答案", "我的答案 [ 1 ] ", "我的答案 [ 2 ] ", "正确答案", "题目解析", "知识点"), titles);
        assertEquals("第\u00a03(1)\u00a0题：\u00a0\u00a05\u00a0分\u00a0/\u00a06\u00a0分\n第\u00a03(2)\u00a0题：\u00a0\u00a02\u00a0分\u00a0/\u00a06\u00a0分", row(rows, 0, R.id.itemText).get(0));
        assertEquals("55\u00a0%", row(rows, 1, R.id.itemText).get(0));
        assertEquals("1.见图；", row(rows, 2, R.id.itemText).get(0));
        assertEquals("(1) a=1；(2) 最大值为 4。", row(rows, 5, R.id.itemText).get(0));
        // The handwritten image loads asynchronously, so its drawable is waited for before
        // clicking.
        ImageView image = boundRow(rows, 3).findViewById(R.id.itemImage);
        waitFor("the handwritten answer", () -> image.getDrawable() != null);
        // Clicking the image opens a dialog, found afterwards as Robolectric's latest dialog.
        image.performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("第\u00a03(1)\u00a0题：\u00a0\u00a0导数\n第\u00a03(2)\u00a0题：\u00a0\u00a0单调性；最值", row(rows, 7, R.id.itemText).get(0));
        // paragraphs keep a line break between them
        assertEquals("先求导。\n再讨论单调性。", row(rows, 6, R.id.itemText).get(0));

        // a holder recycled from an image row to a text row and back keeps nothing of the other
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        // A separate holder of view type 0 is bound in turn to image row 4, text row 5 and image
        // row 3, the way RecyclerView reuses holders.
        ImageView recycled = holder.itemView.findViewById(R.id.itemImage);
        rows.getAdapter().bindViewHolder(holder, 4);
        waitFor("the second handwritten answer", () -> recycled.getDrawable() != null);
        rows.getAdapter().bindViewHolder(holder, 5);
        // Binding a text row removes the drawable and click listener left by the earlier image
        // binding.
        assertNull(recycled.getDrawable());
        assertFalse(recycled.hasOnClickListeners());
        rows.getAdapter().bindViewHolder(holder, 3);
        // Binding an image row again clears the text left by row 5.
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.itemText)).getText().toString());
    }

    @Test
    public void theAnalysisHtmlShowsItsImageAndAWrongAnswer() {
        signedIn("student01", "pass1234", "李明");
        AnalyzeActivity analyze = Robolectric.buildActivity(AnalyzeActivity.class, new Intent(app(), AnalyzeActivity.class).putExtra("paperId", "p02")).setup().get();
        waitFor("the questions", () -> analyze.findViewById(R.id.analyzePager).getVisibility() == View.VISIBLE);
        // Position 1 is the second question, the one answered wrongly.
        RecyclerView rows = questionPage(analyze, 1);
        // Row 2 shows the chosen answer, B.
        assertEquals("B", row(rows, 2, R.id.itemText).get(0));
        // the second knowledge group has no points of its own
        assertEquals("二次函数；最值", row(rows, 5, R.id.itemText).get(0));
        View row = boundRow(rows, 4);
        TextView analysis = row.findViewById(R.id.itemText);
        assertEquals("题目解析", ((TextView) row.findViewById(R.id.itemName)).getText().toString());
        // The analysis HTML becomes the sentence, a blank line, and then the image as an
        // ImageSpan.
        assertTrue(analysis.getText().toString().startsWith("由图可知 x=2 时 y 取最小值。\n\n"));
        ImageSpan[] images = ((Spanned) analysis.getText()).getSpans(0, analysis.getText().length(), ImageSpan.class);
        assertEquals(1, images.length);
        // The span keeps the image's source URL on the harness server's port.
        assertEquals("http://localhost:" + stub.port() + "/img/blue.png", images[0].getSource());
    }

    /**
     * setCurrentItem plus idle() makes sure the page exists. It is then found by the tag format
     * FragmentPagerAdapter gives its pages, "android:switcher:<pager id>:<position>".
     */
    private static RecyclerView questionPage(AnalyzeActivity analyze, int position) {
        ((ViewPager) analyze.findViewById(R.id.analyzePager)).setCurrentItem(position);
        idle();
        Fragment page = analyze.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.analyzePager + ":" + position);
        // The page fragment's root view is the RecyclerView itself.
        return (RecyclerView) page.getView();
    }
}
