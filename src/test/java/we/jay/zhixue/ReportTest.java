/*
 * Tests the exam report activity and what it opens. It covers reaching the report from the main
 * list and a tab per paper, with a combined tab first when there are several. It also checks the
 * summary and advice texts with grade bands derived from the score percentage, the level trend
 * chart, and the floating buttons that start other activities. openReport and page are static
 * helpers without private. openReport blocks until the report pager turns visible, the sign used
 * here that the tabs have loaded.
 */
package we.jay.zhixue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import we.jay.zhixue.activity.AnalyzeActivity;
import we.jay.zhixue.activity.MainActivity;
import we.jay.zhixue.activity.PaperActivity;
import we.jay.zhixue.activity.ReportActivity;
import we.jay.zhixue.activity.TogetherActivity;
import we.jay.zhixue.fragment.GeneralReportFragment;
import we.jay.zhixue.fragment.TrendReportFragment;
import we.jay.zhixue.prefs.Session;
import we.jay.zhixue.view.ScoreHistoryLineChart;

/** An exam's report. */
public class ReportTest extends AppHarness {

    static ReportActivity openReport(String examId, String examName) {
        Intent intent = new Intent(app(), ReportActivity.class).putExtra("examId", examId).putExtra("examName", examName);
        // setup() starts the loads; the pager only becomes visible once the report's tabs are
        // filled.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        waitFor("the report tabs", () -> report.findViewById(R.id.reportPager).getVisibility() == View.VISIBLE);
        return report;
    }

    /**
     * Selecting the position first makes sure the page fragment exists before looking it up by its
     * FragmentPagerAdapter tag.
     */
    static Fragment page(ReportActivity report, int position) {
        ((ViewPager) report.findViewById(R.id.reportPager)).setCurrentItem(position);
        idle();
        return report.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.reportPager + ":" + position);
    }

    private static String text(Fragment page, int id) {
        // Reads a TextView's text from the given page's view by id.
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void anExamWithSeveralPapersOpensFromTheListWithTheCombinedTabFirst() {
        storeLogin("student01", "pass1234", "李明");
        MainActivity main = startMain();
        // The first list row exists only after the exam list has loaded.
        waitFor("the list", () -> ((RecyclerView) main.findViewById(R.id.mainPager)).findViewHolderForAdapterPosition(0) != null);
        ((RecyclerView) main.findViewById(R.id.mainPager)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the intent, so the report is built from that recorded intent to
        // check the extras it carries.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals("e01", started.getStringExtra("examId"));

        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, started).setup().get();
        waitFor("the report tabs", () -> report.findViewById(R.id.reportPager).getVisibility() == View.VISIBLE);
        TabLayout tabs = report.findViewById(R.id.reportTab);
        // Three papers give four tabs, with the combined tab first.
        assertEquals(4, tabs.getTabCount());
        assertEquals(Arrays.asList("全科", "语文", "数学", "英语"), Arrays.asList(tabs.getTabAt(0).getText().toString(),
                tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString(), tabs.getTabAt(3).getText().toString()));
        // The loading view is hidden once the tabs are shown.
        assertEquals(View.GONE, report.findViewById(R.id.reportLoad).getVisibility());

        Fragment general = page(report, 0);
        assertTrue(general instanceof GeneralReportFragment);
        assertEquals("高一上学期期中考试", text(general, R.id.reportTitle));
        // 118 + 135.5 + 126 of 3 x 150: 84 percent, the "good" band
        assertEquals("\u2022   我的分数： 379.5 / 450\n\n\u2022   等级评估： 良好\n\n\u2022   分数总扣： 70.5 分\n\n\u2022   分数占比： 84 %",
                text(general, R.id.reportInfo));
        // The advice for the 84 percent combined score matches the middle band's wording.
        assertEquals("\u2022   学科诊断： 本次考试成绩中等\n\n\u2022   学科建议： 巩固基础的前提下做一些提高题", text(general, R.id.reportAdvice));
        RecyclerView grid = general.getView().findViewById(R.id.reportGeneral);
        // The combined page's grid has one row per paper.
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("\u2022   数学 ： 135.5 / 150", ((TextView) boundRow(grid, 1).findViewById(R.id.itemText)).getText().toString());

        // the combined page has no paper: only the friend comparison opens
        report.findViewById(R.id.fabPaper).performClick();
        // The combined page has no paper, so the paper button starts no activity at all.
        assertNull(shadowOf(report).getNextStartedActivity());
        report.findViewById(R.id.fabTogether).performClick();
        // The friend comparison receives the same examId as the report.
        Intent together = shadowOf(report).getNextStartedActivity();
        assertEquals(TogetherActivity.class.getName(), together.getComponent().getClassName());
        assertEquals("e01", together.getStringExtra("examId"));
    }

    @Test
    public void aPapersPageShowsItsSummaryAndTheLevelTrend() {
        signedIn("student01", "pass1234", "李明");
        ReportActivity report = openReport("e02", "十一月数学周测");
        // An exam with a single paper gets only its paper's tab, with no combined tab.
        assertEquals(1, ((TabLayout) report.findViewById(R.id.reportTab)).getTabCount());

        Fragment paper = page(report, 0);
        assertTrue(paper instanceof TrendReportFragment);
        assertEquals("数学", text(paper, R.id.reportTitle));
        // 88 of 100 is 88 percent, which falls in the top band.
        assertTrue(text(paper, R.id.reportInfo).startsWith("\u2022   我的分数： 88 / 100\n\n\u2022   等级评估： 优秀"));
        ScoreHistoryLineChart chart = paper.getView().findViewById(R.id.reportChart);
        // The chart's data arrives after the page is shown, so it is waited for.
        waitFor("the level trend", () -> chart.getData() != null);
        assertEquals(Arrays.asList("2026-08-01", "2026-09-01", "2026-10-01", "2026-11-01", "2026-11-10"), chart.getDateDisp());
        // Two lines are drawn: the student's own level and the grade's level, whose legend entry
        // is checked below.
        assertEquals(2, chart.getData().getDataSets().size());
        // B, B, B+, A, A+ are heights 6, 6, 7, 8, 9, two x units apart
        assertHeights(chart.getData().getDataSets().get(0), 6, 6, 7, 8, 9);
        // The second line's levels for the same five dates, again two x units apart.
        assertHeights(chart.getData().getDataSets().get(1), 5, 6, 6, 7, 8);
        assertEquals("年级等级", chart.getLegend().getEntries()[1].label);
        // The student's line takes the current skin colour.
        assertEquals(JayApplication.getSkin().color, chart.getData().getDataSets().get(0).getColor());

        report.findViewById(R.id.fabPaper).performClick();
        Intent sheet = shadowOf(report).getNextStartedActivity();
        assertEquals(PaperActivity.class.getName(), sheet.getComponent().getClassName());
        // On a paper's page the paper button opens the answer sheet for that paper's id.
        assertEquals("p02", sheet.getStringExtra("paperId"));
        report.findViewById(R.id.fabAnalyze).performClick();
        assertEquals(AnalyzeActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void papersWithNoPointsShowZeroPercent() {
        signedIn("student02", "pass5678", "陈静");
        ReportActivity report = openReport("h03", "寒假阅读打卡");
        // With no points on offer, both the combined tab and the paper tab still show 0 %.
        assertTrue(text(page(report, 0), R.id.reportInfo).endsWith("分数占比： 0 %"));
        assertTrue(text(page(report, 1), R.id.reportInfo).endsWith("分数占比： 0 %"));
    }

    @Test
    public void aRefusedReportRequestShowsTheServersMessage() {
        signedIn("student01", "pass1234", "李明");
        // Replacing the token after sign-in makes the server refuse the report request; the
        // snackbar then shows the server's own message.
        Session.getData().token = "expired";
        Intent intent = new Intent(app(), ReportActivity.class).putExtra("examId", "e02").putExtra("examName", "十一月数学周测");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        waitForSnackbar(report, "登录已失效，请重新登录");
    }

    private static void assertHeights(LineDataSet set, float... heights) {
        List<Entry> entries = set.getEntries();
        // Entry i must sit at x = 2 * i, so the fifth entry is at x 8.
        assertEquals(heights.length, entries.size());
        for (int i = 0; i < heights.length; i++) {
            assertEquals(2f * i, entries.get(i).getX(), 0f);
            assertEquals(heights[i], entries.get(i).getY(), 0f);
        }
    }

    @Test
    public void theGradeBandsFollowThePercent() {
        signedIn("student01", "pass1234", "李明");
        // Three exams chosen to land in the low band, the middle band and full marks.
        assertBand("e06", "待及格", "该科成绩较差", "多巩固基础");
        assertBand("e03", "良好", "该科成绩处于中等水平", "巩固基础的前提下做一些提高题");
        assertBand("e11", "满分！继续努力", "该科成绩优异", "保持下去，加油！");
    }

    private static void assertBand(String examId, String grade, String diagnosis, String advice) {
        // The exam id is also passed as the exam name, which these checks never read.
        Fragment paper = page(openReport(examId, examId), 0);
        assertTrue(text(paper, R.id.reportInfo).contains("等级评估： " + grade + "\n"));
        assertEquals("\u2022   学科诊断： " + diagnosis + "\n\n\u2022   学科建议： " + advice, text(paper, R.id.reportAdvice));
    }
}
