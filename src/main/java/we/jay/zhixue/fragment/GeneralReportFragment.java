/*
 * Builds a dialog that summarizes one paper's overall result from its fragment arguments. It reads
 * a paper name, an exam id and a JSON array of per-part scores, and sums the standard and user
 * scores of those parts. From the sums it fills a title, a progress bar, a summary text, an advice
 * text and a two-column grid with one line per part. The layout is inflated once and kept in
 * rootView, and pendingInit makes this setup run only on the first onViewCreated after that
 * inflation, so the sums and rows are never built twice. applySkin tints the progress bar through
 * findCachedView, and onDestroyView empties that lookup cache.
 */
package we.jay.zhixue.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.text.StringsKt;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.adapter.ReportAdapter;
import we.jay.zhixue.skin.BaseDialogFragment;
import we.jay.zhixue.skin.SkinTinter;

public final class GeneralReportFragment extends BaseDialogFragment {
    private String paperName;
    private String examId;
    /**
     * Running sums over every totalList entry. They start at 0 and are never reset, which is one
     * reason the setup must run only once.
     */
    private double totalScore;
    private double userScore;
    private View rootView;
    /**
     * Set when the layout is first inflated and cleared at the start of setup, so only the first
     * onViewCreated after inflation parses the arguments.
     */
    private boolean pendingInit;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Later calls return the same inflated view instead of inflating again, and pendingInit
        // stays false for them.
        if (rootView == null) {
            pendingInit = true;
            rootView = inflater.inflate(R.layout.fragment_report_general, container, false);
        }
        return rootView;
    }

    /**
     * One adapter row per totalList entry, in the array's order. The adapter built later holds
     * this list.
     */
    private ArrayList<ReportAdapter.ReportItem> items = new ArrayList<>();

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        GeneralReportFragment fragment = this;
        super.onViewCreated(view, savedInstanceState);
        if (pendingInit) {
            pendingInit = false;
            // Arguments are required here: a null bundle fails with a NullPointerException at the
            // next line.
            Bundle bundle = getArguments();
            this.paperName = bundle.getString("paperName", "");
            this.examId = bundle.getString("examId", "");
            JSONArray totalList;
            try {
                // A missing "totalList" falls back to "", which is not a JSON array, so the
                // JSONException is thrown on unchecked and setup stops.
                totalList = new JSONArray(bundle.getString("totalList", ""));
            } catch (JSONException exception) {
                throw rethrowUnchecked(exception);
            }
            for (int p = 0, pc = totalList.length(); p < pc; p++) {
                // optDouble yields NaN when a score is missing, and one NaN makes the running sum
                // NaN for the rest of the loop.
                JSONObject json = totalList.optJSONObject(p);
                String text = json.optString("title");
                double standardScore = json.optDouble("standardScore");
                double userScore = json.optDouble("userScore");
                this.totalScore += standardScore;
                this.userScore += userScore;
                // Removing every ".0" shows whole scores without decimals. For example, a part
                // scored 45.0 of 50.0 reads 45 / 50.
                this.items.add(new ReportAdapter.ReportItem(StringsKt.replace("\u2022\u0020\u0020" + "\u0020" + text + "\u0020\uff1a\u0020" + userScore + "\u0020/\u0020" + standardScore, ".0", "", false)));
            }
            {
                AppCompatTextView reportTitle = view.findViewById(ResourceIds.ViewIds.reportTitle);
                reportTitle.setText(fragment.getArguments().getString("paperName"));
            }
            {
                MaterialProgressBar reportProgress = view.findViewById(ResourceIds.ViewIds.reportProgress);
                // The casts truncate the sums. User and standard totals of 119.5 and 150 show as
                // 119 of 150 on the progress bar.
                reportProgress.setMax((int) totalScore);
                reportProgress.setProgress((int) userScore);
            }
            DecimalFormat df = new DecimalFormat("0");
            // An empty totalList leaves totalScore at 0, and an item missing a score makes a total
            // NaN. Either gives 0 percent.
            String percent = df.format(totalScore > 0 && !Double.isNaN(userScore) ? (float) userScore * 100 / totalScore : 0);
            // percent is formatted with no decimals, so it parses back to an int. That int drives
            // every threshold below.
            int score = Integer.valueOf(percent);
            StringBuilder info = new StringBuilder("\u2022\u0020\u0020" + "\u0020" + "\u6211\u7684\u5206\u6570\uff1a" + "\u0020");
            info.append(StringsKt.replace(fragment.userScore + "\u0020/\u0020" + fragment.totalScore, ".0", "", false));
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u7b49\u7ea7\u8bc4\u4f30\uff1a" + "\u0020");
            // Grade bands are below 60, 60 to 69, 70 to 84, exactly 100, and everything else,
            // which covers 85 to 99 and anything above 100.
            info.append(score < 60 ? "\u5f85\u53ca\u683c" : score < 70 ? "\u53ca\u683c" : score < 85 ? "\u826f\u597d" : score == 100 ? "\u6ee1\u5206\uff01\u7ee7\u7eed\u52aa\u529b" : "\u4f18\u79c0");
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5206\u6570\u603b\u6263\uff1a" + "\u0020");
            // The deducted amount is the standard total minus the user total. With 150 and 119.5
            // it shows 30.5, and with 150 and 120 it shows 30 after ".0" is removed.
            info.append(StringsKt.replace((fragment.totalScore - fragment.userScore) + "\u0020" + "\u5206", ".0", "", false));
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5206\u6570\u5360\u6bd4\uff1a" + "\u0020");
            info.append(percent);
            info.append("\u0020" + "%");
            {
                TextView reportInfo = view.findViewById(ResourceIds.ViewIds.reportInfo);
                reportInfo.setText(info);
            }
            // The same builder is emptied and refilled for the advice view. The diagnosis splits
            // at 60, 85 and exactly 100, and the suggestion splits at 70, 85 and exactly 100.
            info.delete(0, info.length()).append("\u2022\u0020\u0020" + "\u0020" + "\u5b66\u79d1\u8bca\u65ad\uff1a" + "\u0020")
                    .append(score < 60 ? "\u672c\u6b21\u8003\u8bd5\u6210\u7ee9\u8f83\u5dee" : score < 85 ? "\u672c\u6b21\u8003\u8bd5\u6210\u7ee9\u4e2d\u7b49" : score == 100 ? "\u672c\u6b21\u8003\u8bd5\u6210\u7ee9\u4f18\u5f02" : "\u672c\u6b21\u8003\u8bd5\u6210\u7ee9\u4f18\u79c0")
                    .append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5b66\u79d1\u5efa\u8bae\uff1a" + "\u0020")
                    .append(score < 70 ? "\u591a\u5de9\u56fa\u57fa\u7840" : score < 85 ? "\u5de9\u56fa\u57fa\u7840\u7684\u524d\u63d0\u4e0b\u505a\u4e00\u4e9b\u63d0\u9ad8\u9898" : score == 100 ? "\u4fdd\u6301\u4e0b\u53bb\uff0c\u52a0\u6cb9\uff01" : "\u8fdb\u4e00\u6b65\u63d0\u9ad8\uff0c\u5411\u6ee1\u5206\u51b2\u523a\uff01");
            {
                AppCompatTextView reportAdvice = view.findViewById(ResourceIds.ViewIds.reportAdvice);
                reportAdvice.setText(info);
            }
            {
                RecyclerView reportGeneral = view.findViewById(ResourceIds.ViewIds.reportGeneral);
                // Lays out the per-part rows in two columns.
                reportGeneral.setLayoutManager(new GridLayoutManager(requireContext(), 2));
                reportGeneral.setAdapter(new ReportAdapter(items));
            }
        }
    }

    @Override
    public final void applySkin(SkinTinter.Skin skin) {
        if (getView() != null) {
            // The getView() check above keeps this lookup from returning null for lack of a view.
            MaterialProgressBar reportProgress = (MaterialProgressBar) this.findCachedView(ResourceIds.ViewIds.reportProgress);
            reportProgress.setSupportProgressTintList(ColorStateList.valueOf(skin.color));
        }
    }

    /**
     * Maps a view id, boxed as an Integer, to the view found for it under getView().
     */
    private HashMap viewCache;

    @Override
    public final void clearViews() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public final View findCachedView(int id) {
        // The cache is created on first use, so clearViews works before any lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A miss searches the current root and stores what it finds. If the id is absent, null is
        // stored, and because null also reads as a miss, the next call searches again.
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            viewCache.put(id, view = view.findViewById(id));
        }
        return view;
    }

    @Override
    public final void onDestroyView() {
        // Clearing after super.onDestroyView() stops later lookups from returning views of the
        // destroyed hierarchy.
        super.onDestroyView();
        clearViews();
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown
        // unchanged. The RuntimeException return type exists only so callers can write throw
        // rethrowUnchecked(e) and the compiler accepts it.
        throw (T) thrown;
    }
}
