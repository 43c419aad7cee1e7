/*
 * Each ReportItem becomes one inflated item_report row whose text view receives the item's text
 * when bound. The adapter reads the caller's list on every call, so the list's owner must notify
 * the adapter after changing it.
 */
package we.jay.zhixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;

/**
 * The combined report's grid: one line of text per paper.
 */
public final class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportHolder> {
    private final List<ReportItem> items;

    /**
     * Keeps the caller's list reference, not a copy; getItemCount and binding both read it live.
     */
    public ReportAdapter(List<ReportItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ReportHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {
        holder.textView.setText(items.get(position).text);
    }

    public static final class ReportItem {
        final String text;

        public ReportItem(String text) {
            this.text = text;
        }
    }

    static final class ReportHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ReportHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding only sets text.
            textView = itemView.findViewById(ResourceIds.ViewIds.itemText);
        }
    }
}
