/*
 * Supplies the pages and titles of a tabbed pager from a list of tab items that each wrap a JSON
 * object. Every page receives the exam id and paper name. Pages after the first, or a sole page,
 * also get paper id, scores and subject code. Titles come from each tab's title field.
 */
package we.jay.zhixue.adapter2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import we.jay.zhixue.fragment.GeneralReportFragment;
import we.jay.zhixue.fragment.TrendReportFragment;
import we.jay.zhixue.skin.BaseDialogFragment;

/**
 * Builds one page per exam tab. With two or more tabs the first page is a GeneralReportFragment and
 * the rest are TrendReportFragments.
 */
public final class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Exam id passed unchanged to every page.
     */
    private final String examId;
    /**
     * Tab list kept as given, with one page per entry.
     */
    private final ArrayList<TabItem> tabs;

    public TabPagerAdapter(FragmentManager fm, ArrayList<TabItem> tabList, String examId) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(tabList, "tabList");
        Intrinsics.checkParameterIsNotNull(examId, "examId");
        tabs = tabList;
        this.examId = examId;
    }

    @Override
    public final Fragment getItem(int position) {
        BaseDialogFragment fragment;
        JSONObject data = tabs.get(position).data;
        Bundle bundle = new Bundle();
        bundle.putString("examId", examId);
        bundle.putString("paperName", data.optString("paperName"));
        // The first tab shows the overall result when there is more than one paper
        if (position == 0 && tabs.size() > 1) {
            // Example: three tabs give a general page at position 0 and trend pages at 1 and 2. A
            // single tab gives one trend page at position 0, since the size check fails.
            bundle.putString("totalList", data.optString("totalList"));
            fragment = new GeneralReportFragment();
        } else {
            bundle.putString("paperId", data.optString("paperId"));
            // optDouble yields NaN when the key is missing or not numeric, so the trend page may
            // receive NaN scores.
            bundle.putDouble("standardScore", data.optDouble("standardScore"));
            bundle.putDouble("userScore", data.optDouble("userScore"));
            bundle.putString("subjectCode", data.optString("subjectCode"));
            fragment = new TrendReportFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getCount() {
        return this.tabs.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // Each title is the tab's title field, or an empty string when that field is missing.
        String title = this.tabs.get(position).data.optString("title");
        Intrinsics.checkExpressionValueIsNotNull(title, "tabList[position].data.optString(\"title\")");
        return title;
    }

    /**
     * Wraps the JSON object of a single tab; the adapter reads its data field directly.
     */
    public static final class TabItem {
        final JSONObject data;

        public TabItem(JSONObject data) {
            Intrinsics.checkParameterIsNotNull(data, "data");
            this.data = data;
        }
    }
}
