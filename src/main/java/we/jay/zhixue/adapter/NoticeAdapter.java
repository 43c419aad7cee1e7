/*
 * Shows notices as rows of time and content text in a RecyclerView, binding each holder straight
 * from the list entry at its position.
 */
package we.jay.zhixue.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.R;

public final class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The list is kept by reference, so entries added or removed elsewhere show only once the
     * adapter is notified.
     */
    private ArrayList<NoticeItem> notices;

    public static final class NoticeHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        TextView timeView;

        public NoticeHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResourceIds.ViewIds.itemNoticeTime);
            this.timeView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemNoticeContent);
            this.contentView = (TextView) findViewById;
        }
    }

    public static final class NoticeItem {
        final String content;
        final String time;

        /**
         * Takes time before content, the reverse of the field order above.
         */
        public NoticeItem(String time, String content) {
            this.time = time;
            this.content = content;
        }
    }

    public NoticeAdapter(ArrayList<NoticeItem> noticeList) {
        this.notices = noticeList;
    }

    @Override
    public final int getItemCount() {
        return this.notices.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false);
        return new NoticeHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both text views are set on every bind, so a recycled holder never keeps an earlier
        // notice's text.
        NoticeHolder noticeHolder = (NoticeHolder) holder;
        NoticeItem noticeItem = this.notices.get(position);
        noticeHolder.contentView.setText(noticeItem.content);
        noticeHolder.timeView.setText(noticeItem.time);
    }
}
