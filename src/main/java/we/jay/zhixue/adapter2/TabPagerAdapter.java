package we.jay.zhixue.adapter2;

import android.os.Bundle;

import androidx.fragment.app.d;
import androidx.fragment.app.j;
import androidx.fragment.app.n;

import java.util.ArrayList;

import org.json.JSONObject;

import we.jay.zhixue.fragment.PaperScoreFragment;
import we.jay.zhixue.fragment.TotalScoreFragment;
import we.jay.zhixue.skin.BaseDialogFragment;

/**
 * Builds one page per exam tab. With two or more tabs the first page is a TotalScoreFragment and
 * the rest are PaperScoreFragments.
 */
public final class TabPagerAdapter extends n {
    private final String examId;
    private final ArrayList<TabItem> tabs;

    public TabPagerAdapter(j fm, ArrayList<TabItem> tabList, String examId) {
        super(fm);
        a.c.b.a_2.b(fm, "fm");
        a.c.b.a_2.b(tabList, "tabList");
        a.c.b.a_2.b(examId, "examId");
        tabs = tabList;
        this.examId = examId;
    }

    @Override
    public final d a(int position) {
        BaseDialogFragment fragment;
        JSONObject data = tabs.get(position).data;
        Bundle bundle = new Bundle();
        // Every page gets the exam id and paper name, whichever fragment is built.
        bundle.putString("examId", examId);
        bundle.putString("paperName", data.optString("paperName"));
        // The first tab shows the overall result when there is more than one paper
        if (position == 0 && tabs.size() > 1) {
            bundle.putString("totalList", data.optString("totalList"));
            // With a single tab, position 0 takes the else branch, so an exam with one paper shows
            // only that paper's page.
            fragment = new TotalScoreFragment();
        } else {
            bundle.putString("paperId", data.optString("paperId"));
            // optDouble gives NaN when the key is missing or not numeric, so the scores passed on
            // can be NaN.
            bundle.putDouble("standardScore", data.optDouble("standardScore"));
            bundle.putDouble("userScore", data.optDouble("userScore"));
            bundle.putString("subjectCode", data.optString("subjectCode"));
            fragment = new PaperScoreFragment();
        }
        d page = (d) fragment;
        page.e(bundle);
        return page;
    }

    @Override
    public final int b() {
        return this.tabs.size();
    }

    @Override
    public final CharSequence b(int position) {
        // A missing title gives an empty tab label, never null.
        String title = this.tabs.get(position).data.optString("title");
        a.c.b.a_2.a(title, "tabList[position].data.optString(\"title\")");
        return (CharSequence) title;
    }

    public static final class TabItem {
        /**
         * Only wraps the JSON. Fields are read by key when a page or title is built.
         */
        final JSONObject data;

        public TabItem(JSONObject data) {
            a.c.b.a_2.b(data, "data");
            this.data = data;
        }
    }
}
