/*
 * Feeds a pager with one AnalyzeFragment per JSON object in the list, where the page at position i
 * shows list element i. Each page gets sixteen fields of its object copied into its arguments
 * bundle as strings, and the page count is the list size.
 */
package we.jay.zhixue.adapter2;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

import we.jay.zhixue.fragment.AnalyzeFragment;

public final class ScorePagerAdapter extends FragmentPagerAdapter {
    /**
     * Holds the list passed to the constructor itself, so changes to that list change the pages
     * and the count.
     */
    private final List<JSONObject> items;

    public ScorePagerAdapter(FragmentManager fm, List<? extends JSONObject> list) {
        super(fm);
        Intrinsics.checkParameterIsNotNull(fm, "fm");
        Intrinsics.checkParameterIsNotNull(list, "list");
        items = (List<JSONObject>) list;
    }

    @Override
    public final Fragment getItem(int position) {
        // The position must be within the list; each call builds a fresh fragment from that
        // element.
        JSONObject object = items.get(position);
        AnalyzeFragment fragment = new AnalyzeFragment();
        Bundle bundle = new Bundle();
        // optString yields an empty string for a missing key, so every argument is always present
        // in the bundle.
        bundle.putString("score", object.optString("score"));
        bundle.putString("standardScore", object.optString("standardScore"));
        bundle.putString("disTitleNumber", object.optString("disTitleNumber"));
        // Nested values such as this one are passed as their JSON text, for the fragment to parse.
        bundle.putString("topicScoreDTOs", object.optString("topicScoreDTOs"));
        bundle.putString("dispTitle", object.optString("dispTitle"));
        bundle.putString("classScoreRate", object.optString("classScoreRate"));
        bundle.putString("answerType", object.optString("answerType"));
        bundle.putString("userAnswer", object.optString("userAnswer"));
        bundle.putString("userAnswers", object.optString("userAnswers"));
        bundle.putString("answerHtml", object.optString("answerHtml"));
        bundle.putString("standardAnswer", object.optString("standardAnswer"));
        bundle.putString("analysisHtml", object.optString("analysisHtml"));
        bundle.putString("imageAnswer", object.optString("imageAnswer"));
        bundle.putString("topicSetId", object.optString("topicSetId"));
        bundle.putString("topicId", object.optString("topicId"));
        bundle.putString("relatedKnowledgeGroups", object.optString("relatedKnowledgeGroups"));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }
}
