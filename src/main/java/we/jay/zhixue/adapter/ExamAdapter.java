/*
 * Lists exams held as JSON objects, showing each one's name and creation date, and opens
 * ReportActivity for the tapped exam. Binding stores the exam id as the row's tag and registers
 * the adapter itself as the click listener. onClick then takes the id from the tag and the name
 * from the row's title view rather than from the list.
 */
package we.jay.zhixue.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.R;
import we.jay.zhixue.activity.ReportActivity;

public final class ExamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Read by reference for each count and bind.
     */
    private ArrayList<ExamItem> exams;

    public static final class ExamHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView timeView;

        public ExamHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResourceIds.ViewIds.itemExamTitle);
            this.nameView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemExamTime);
            this.timeView = (TextView) findViewById;
        }
    }

    public static final class ExamItem {
        public final JSONObject data;

        public ExamItem(JSONObject data) {
            this.data = data;
        }
    }

    public ExamAdapter(ArrayList<ExamItem> examList) {
        this.exams = examList;
    }

    @Override
    public final int getItemCount() {
        return this.exams.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_exam, parent, false);
        return new ExamHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExamHolder examHolder = (ExamHolder) holder;
        JSONObject data = this.exams.get(position).data;
        // The value is taken as milliseconds since the epoch; a missing field gives 0.
        Date date = new Date(data.optLong("examCreateDateTime"));
        examHolder.nameView.setText(data.optString("examName"));
        // Formatted with the device's default locale and time zone, as year, month and day only.
        examHolder.timeView.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date));
        View view = examHolder.itemView;
        // The exam id is read back in onClick
        view.setTag(data.optString("examId"));
        examHolder.itemView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("examId", v.getTag().toString());
        // v is the row view registered in onBindViewHolder, so the title view is found inside it
        // and its displayed text becomes the exam name extra.
        TextView itemExamTitle = v.findViewById(ResourceIds.ViewIds.itemExamTitle);
        intent.putExtra("examName", itemExamTitle.getText());
        context.startActivity(intent);
    }
}
