/*
 * Builds a dialog for one subject's result together with a chart of how its level changed over
 * recent exams. onViewCreated reads ids and scores from the arguments once, under the same
 * pendingInit and rootView guard as inflation, then fills the title, progress bar, summary and
 * advice texts through findCachedView. After that it requests the level trend asynchronously with
 * paperId and examId. On success populateChart turns each returned series into a dashed line data
 * set with a matching legend entry, then posts the legend update and redraw to the UI thread.
 * applySkin recolors the progress bar and chart, and onDestroyView empties the view cache.
 */
package we.jay.zhixue.fragment;

import android.content.res.ColorStateList;
import android.graphics.DashPathEffect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.callback.ResultCallback;
import we.jay.zhixue.html.NetUtils;
import we.jay.zhixue.skin.BaseDialogFragment;
import we.jay.zhixue.skin.SkinTinter;
import we.jay.zhixue.view.ScoreHistoryLineChart;

public final class TrendReportFragment extends BaseDialogFragment {
    private String paperId;
    private String paperName;
    private String examId;
    private String subjectCode;
    /**
     * Both scores come from the arguments. Bundle.getDouble returns 0.0 when a key is missing,
     * which makes the percentage 0.
     */
    private double standardScore;
    private double userScore;
    private View rootView;
    private boolean pendingInit;

    /**
     * Static, so it needs the fragment passed in. The chart's date, data set and legend lists are
     * changed in the caller's thread, and only the legend update and redraw are posted to the UI
     * thread.
     */
    public static final void populateChart(TrendReportFragment fragment, JSONArray list) {
        for (int p = 0, pc = list.length(); p < pc; p++) {
            List<Entry> entries = new ArrayList<>();
            JSONObject json = list.optJSONObject(p);
            // Each series object is read for a "dataList" array of points and a "tag" object
            // holding its "name".
            JSONArray dateList = json.optJSONArray("dataList");
            for (int i = 0, c = dateList.length(); i < c; i++) {
                JSONObject item = dateList.optJSONObject(i);
                // Only the first series adds x-axis date labels, so every series is drawn against
                // the first series' dates, in its order.
                if (p == 0) {
                    ScoreHistoryLineChart chart = (ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart);
                    List<String> dispList = chart.getDateDisp();
                    dispList.add(item.optString("dateDisp"));
                }
                // Unknown levels are plotted at 0
                int index = 0;
                // Maps the level to a chart height: D is 2, rising by one per step to A+ at 9. Any
                // other string stays at 0.
                switch (item.optString("level")) {
                    case "D":
                        index = 2;
                        break;
                    case "D+":
                        index = 3;
                        break;
                    case "C":
                        index = 4;
                        break;
                    case "C+":
                        index = 5;
                        break;
                    case "B":
                        index = 6;
                        break;
                    case "B+":
                        index = 7;
                        break;
                    case "A":
                        index = 8;
                        break;
                    case "A+":
                        index = 9;
                        break;
                }
                // Points are spaced two x-units apart. The third point, i = 2, sits at x = 4.
                entries.add(new Entry(i * 2f, index));
            }
            ScoreHistoryLineChart chart = (ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart);
            String name = json.optJSONObject("tag").optString("name");
            // The dash length grows by 5 with each series: the first gets 0, the second 5 on and 5
            // off, and the third 10 and 10.
            float d = p * 5f;
            // Every series takes the same chart colour and is told apart only by its dash pattern,
            // which the legend entry repeats.
            int lineColor = chart.lineColor;
            // No label is set here, because the legend is built from the custom entries added
            // below.
            LineDataSet set = new LineDataSet(entries, null);
            set.setDrawCircles(true);
            set.setDrawFilled(false);
            set.setDrawValues(false);
            set.setLineWidth(2f);
            set.setCircleRadius(3f);
            set.setCircleColor(lineColor);
            set.setColor(lineColor);
            set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            set.enableDashedLine(d, d, 0f);
            // The legend entry copies the line's dash pattern and colour, with form size 10 and
            // line width 2.
            chart.legendEntries.add(new LegendEntry(name, Legend.LegendForm.LINE, 10f, 2f, new DashPathEffect(new float[]{d, d}, 0), lineColor));
            chart.dataSets.add(set);
        }
        // The data sets above are added even when getView() returns null. Only the redraw is skipped
        // then.
        if (fragment.getView() != null) {
            // Legend and redraw changes touch views, so they are posted to the UI thread.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    ScoreHistoryLineChart reportChart = (ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart);
                    Legend legend = reportChart.getLegend();
                    // The legend is switched to custom entries, then notifyDataSetChanged and
                    // invalidate make the chart recompute and redraw with the added sets.
                    legend.setCustom(((ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart)).getDataLegendEntries());
                    ((ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart)).notifyDataSetChanged();
                    ((ScoreHistoryLineChart) fragment.findCachedView(ResourceIds.ViewIds.reportChart)).invalidate();
                }
            });
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            pendingInit = true;
            // Inflated once; later onCreateView calls return this same view and leave pendingInit
            // false.
            rootView = inflater.inflate(R.layout.fragment_report, container, false);
        }
        return rootView;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        TrendReportFragment fragment = this;
        super.onViewCreated(view, savedInstanceState);
        if (pendingInit) {
            pendingInit = false;
            Bundle bundle = getArguments();
            this.paperName = bundle.getString("paperName", "");
            this.paperId = bundle.getString("paperId", "");
            this.examId = bundle.getString("examId", "");
            this.subjectCode = bundle.getString("subjectCode", "");
            this.standardScore = bundle.getDouble("standardScore");
            this.userScore = bundle.getDouble("userScore");
            {
                AppCompatTextView reportTitle = (AppCompatTextView) this.findCachedView(ResourceIds.ViewIds.reportTitle);
                reportTitle.setText(fragment.getArguments().getString("paperName"));
            }
            {
                MaterialProgressBar reportProgress = (MaterialProgressBar) this.findCachedView(ResourceIds.ViewIds.reportProgress);
                // The progress bar reads the argument values again and truncates them. For
                // example, 87.5 of 120 shows as 87 of 120.
                reportProgress.setMax((int) fragment.getArguments().getDouble("standardScore"));
                reportProgress.setProgress((int) fragment.getArguments().getDouble("userScore"));
            }
            DecimalFormat df = new DecimalFormat("0");
            // Rounds to a whole percent with DecimalFormat's default half-even mode: 87 of 120 is
            // 72.5, which becomes "72". A standardScore of 0 or a missing score gives 0 percent.
            String percent = df.format(standardScore > 0 && !Double.isNaN(userScore) ? (float) userScore * 100 / standardScore : 0);
            int score = Integer.valueOf(percent);
            StringBuilder info = new StringBuilder("\u2022\u0020\u0020" + "\u0020" + "\u6211\u7684\u5206\u6570\uff1a" + "\u0020");
            // Removing ".0" turns 87.0 / 120.0 into 87 / 120, while 87.5 stays as it is.
            info.append(StringsKt.replace(fragment.userScore + "\u0020/\u0020" + fragment.standardScore, ".0", "", false));
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u7b49\u7ea7\u8bc4\u4f30\uff1a" + "\u0020");
            // Grade bands are below 60, 60 to 69, 70 to 84, exactly 100, and everything else.
            info.append(score < 60 ? "\u5f85\u53ca\u683c" : score < 70 ? "\u53ca\u683c" : score < 85 ? "\u826f\u597d" : score == 100 ? "\u6ee1\u5206\uff01\u7ee7\u7eed\u52aa\u529b" : "\u4f18\u79c0");
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5206\u6570\u603b\u6263\uff1a" + "\u0020");
            // With 120 and 87 the difference is 33.0, shown as 33 followed by the unit text.
            info.append(StringsKt.replace((fragment.standardScore - fragment.userScore) + "\u0020" + "\u5206", ".0", "", false));
            info.append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5206\u6570\u5360\u6bd4\uff1a" + "\u0020");
            info.append(percent);
            info.append("\u0020" + "%");
            {
                TextView reportInfo = (TextView) this.findCachedView(ResourceIds.ViewIds.reportInfo);
                reportInfo.setText(info);
            }
            // The builder is emptied and reused for the chart heading, which has no
            // score-dependent part.
            info.delete(0, info.length()).append("\u2022\u0020\u0020" + "\u0020" + "\u6210\u7ee9\u53d8\u5316\u66f2\u7ebf\uff1a" + "\u0020");
            {
                AppCompatTextView reportChartInfo = (AppCompatTextView) this.findCachedView(ResourceIds.ViewIds.reportChartInfo);
                reportChartInfo.setText(info);
            }
            // The diagnosis splits at 60, 85 and exactly 100, and the suggestion splits at 70, 85
            // and exactly 100, as in the overall report.
            info.delete(0, info.length()).append("\u2022\u0020\u0020" + "\u0020" + "\u5b66\u79d1\u8bca\u65ad\uff1a" + "\u0020")
                    .append(score < 60 ? "\u8be5\u79d1\u6210\u7ee9\u8f83\u5dee" : score < 85 ? "\u8be5\u79d1\u6210\u7ee9\u5904\u4e8e\u4e2d\u7b49\u6c34\u5e73" : score == 100 ? "\u8be5\u79d1\u6210\u7ee9\u4f18\u5f02" : "\u8be5\u79d1\u6210\u7ee9\u4f18\u79c0")
                    .append("\n\n" + "\u2022\u0020\u0020" + "\u0020" + "\u5b66\u79d1\u5efa\u8bae\uff1a" + "\u0020")
                    .append(score < 70 ? "\u591a\u5de9\u56fa\u57fa\u7840" : score < 85 ? "\u5de9\u56fa\u57fa\u7840\u7684\u524d\u63d0\u4e0b\u505a\u4e00\u4e9b\u63d0\u9ad8\u9898" : score == 100 ? "\u4fdd\u6301\u4e0b\u53bb\uff0c\u52a0\u6cb9\uff01" : "\u8fdb\u4e00\u6b65\u63d0\u9ad8\uff0c\u5411\u6ee1\u5206\u51b2\u523a\uff01");
            {
                AppCompatTextView reportAdvice = (AppCompatTextView) this.findCachedView(ResourceIds.ViewIds.reportAdvice);
                reportAdvice.setText(info);
            }
            {
                StringBuilder levelTrend = new StringBuilder();
                // Asks for the first page of five entries. The ids are appended exactly as they
                // came from the arguments.
                levelTrend.append("paperId=").append(fragment.paperId).append("&examId=").append(fragment.examId).append("&pageIndex=1&pageSize=5");
                NetUtils.fetchAsync("https://www.zhixue.com/zhixuebao/report/paper/getLevelTrend?", levelTrend, new ResultCallback() {
                    @Override
                    public final void onError(String error) {
                        // Errors are ignored
                    }

                    @Override
                    public final void onSuccess(NetUtils.ResponseReader response) {
                        try {
                            // A missing "list" or any failure while reading or plotting is caught,
                            // turned into a message and handed to onError, which drops it. Series
                            // added before the failure stay in the chart's lists.
                            populateChart(fragment, response.readJson().optJSONArray("list"));
                        } catch (Exception exception) {
                            String message = exception.getMessage();
                            // getMessage can be null, so toString, which at least names the
                            // exception class, is used instead.
                            if (message == null) {
                                message = exception.toString();
                            }
                            onError(message);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void applySkin(SkinTinter.Skin skin) {
        // Tinting happens only while getView() is non-null. A skin applied before then does not reach
        // these views.
        if (getView() != null) {
            MaterialProgressBar reportProgress = (MaterialProgressBar) this.findCachedView(ResourceIds.ViewIds.reportProgress);
            reportProgress.setSupportProgressTintList(ColorStateList.valueOf(skin.color));
            ScoreHistoryLineChart reportChart = (ScoreHistoryLineChart) this.findCachedView(ResourceIds.ViewIds.reportChart);
            // populateChart reads chart.lineColor when it builds each series, so this colour
            // affects the series built after this call.
            reportChart.setLineColor(skin.color);
        }
    }

    /**
     * Maps a view id to the view found for it under getView(), and is emptied by clearViews.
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
        // Created on first use, so clearViews works even before any lookup.
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A miss searches the current root and stores the result. An absent id stores null, which
        // the next call treats as another miss.
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            viewCache.put(id, view = view.findViewById(id));
        }
        return view;
    }

    /**
     * Clears the cache after super.onDestroyView(), so later lookups go back through getView() instead of reusing
     * stale views.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearViews();
    }
}
