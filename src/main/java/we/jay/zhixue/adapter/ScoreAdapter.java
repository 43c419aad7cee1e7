/*
 * Shows one row per subject, with the student's score beside a second score from another map, and
 * greys out the lower of the two. Rows are indexed by position into myScores, and each entry's
 * subjectCode then selects the matching entry in guessScores. The Context captured in
 * onCreateViewHolder is reused during binding to resolve colours.
 */
package we.jay.zhixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

import org.json.JSONObject;

import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.R;

public final class ScoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Keyed by subject code as a string; a subject with no entry here is shown with a score of 0.
     */
    private final Map<String, JSONObject> guessScores;
    /**
     * Keyed by row position: getItemCount returns its size and binding looks up the key equal to
     * the position, so the keys must run from 0 to size minus one.
     */
    private final Map<Integer, JSONObject> myScores;

    public static final class ScoreHolder extends RecyclerView.ViewHolder {
        TextView guessScoreView;
        TextView myScoreView;
        TextView subjectNameView;

        public ScoreHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResourceIds.ViewIds.itemMyScore);
            this.myScoreView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemGuessScore);
            this.guessScoreView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemSubjectName);
            this.subjectNameView = (TextView) findViewById;
        }
    }

    @SuppressWarnings("unchecked")
    public ScoreAdapter(Map<Integer, ? extends JSONObject> myList, Map<String, ? extends JSONObject> guessList) {
        this.myScores = (Map<Integer, JSONObject>) myList;
        this.guessScores = (Map<String, JSONObject>) guessList;
    }

    @Override
    public final int getItemCount() {
        return this.myScores.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured once from the first parent and used later for the colour lookups in
        // onBindViewHolder.
        if (this.context == null) {
            this.context = parent.getContext();
        }
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_together, parent, false);
        return new ScoreHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScoreHolder scoreHolder = (ScoreHolder) holder;
        Map<Integer, JSONObject> scores = this.myScores;
        Integer key = position;
        // Map lookup that fails on a missing key unless the map supplies a default
        Object value = MapsKt.getValue(scores, key);
        JSONObject mine = (JSONObject) value;
        String optString = mine.optString("subjectCode");
        // An empty or missing subject code falls back to the key "0" for the guess lookup.
        if (optString.length() == 0) {
            optString = "0";
        }
        // optDouble gives NaN when the field is missing or not numeric.
        double myScore = mine.optDouble("score");
        JSONObject guess = this.guessScores.get(optString);
        double guessScore = guess != null ? guess.optDouble("score") : 0.0;
        scoreHolder.subjectNameView.setText(mine.optString("subjectName"));
        // Drops ".0" so whole numbers show without a decimal; for example 85.0 becomes "85".
        scoreHolder.myScoreView.setText(StringsKt.replace(String.valueOf(myScore), ".0", "", false));
        scoreHolder.guessScoreView.setText(StringsKt.replace(String.valueOf(guessScore), ".0", "", false));
        Context grayContext = this.context;
        if (grayContext == null) {
            throw new NullPointerException();
        }
        int grayColor = ContextCompat.getColor(grayContext, android.R.color.darker_gray);
        Context textContext = this.context;
        if (textContext == null) {
            throw new NullPointerException();
        }
        int textColor = ContextCompat.getColor(textContext, R.color.defaultTextColor);
        // The higher score keeps the default colour, the lower one is greyed out
        if (myScore > guessScore) {
            scoreHolder.myScoreView.setTextColor(textColor);
            scoreHolder.guessScoreView.setTextColor(grayColor);
        } else if (myScore < guessScore) {
            scoreHolder.myScoreView.setTextColor(grayColor);
            scoreHolder.guessScoreView.setTextColor(textColor);
        } else {
            scoreHolder.myScoreView.setTextColor(textColor);
            scoreHolder.guessScoreView.setTextColor(textColor);
        }
    }
}
