/*
 * Shows a list of titled entries in a RecyclerView, where each entry's content is either an image
 * link loaded with Glide or HTML-like text rendered through HtmlLoader. The Context taken from the
 * first parent in onCreateViewHolder is shared by binding, image loading and the full-size dialog.
 * Binding therefore relies on a holder having been created first, which RecyclerView does before
 * any bind. Each bind resets the parts of a recycled holder that belong to the other kind of
 * content.
 */
package we.jay.zhixue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.List;

import kotlin.text.Regex;

import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.R;
import we.jay.zhixue.html.HtmlLoader;

public final class AnalyzeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held by reference and read directly by getItemCount and onBindViewHolder, so its
     * size must match what the RecyclerView was last told.
     */
    private final List<AnalyzeItem> items;
    Context context;
    final RequestOptions requestOptions;

    public static final class AnalyzeItem {
        final String title;
        final String content;

        public AnalyzeItem(String title, String content) {
            this.title = title;
            this.content = content;
        }
    }

    public AnalyzeAdapter(List<AnalyzeItem> listSets) {
        this.items = listSets;
        // Image request options: load at original size
        this.requestOptions = new RequestOptions().override(Target.SIZE_ORIGINAL);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // Set once from the first parent; every later use of context in this adapter, including
        // the image dialog, reads this value.
        if (this.context == null) this.context = group.getContext();
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_analyze, group, false);
        return new AnalyzeHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnalyzeHolder analyzeHolder = (AnalyzeHolder) holder;
        final AnalyzeItem item = this.items.get(position);
        analyzeHolder.titleView.setText(item.title);
        // Content that is a link is shown as an image, anything else as HTML text. A recycled
        // holder drops the other kind's text, or image and click listener.
        if (item.content.startsWith("http://") || item.content.startsWith("https://")) {
            Context context = this.context;
            if (context == null) {
                throw new NullPointerException();
            }
            analyzeHolder.contentView.setText(null);
            Glide.with(context).load(item.content).apply(this.requestOptions).into(analyzeHolder.imageView);
            // Each click builds a fresh ImageView and loads the same URL into it again, so the
            // dialog never takes the row's own view out of the list.
            analyzeHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ImageView imageView = new ImageView(AnalyzeAdapter.this.context);
                    Context imageContext = AnalyzeAdapter.this.context;
                    if (imageContext == null) {
                        throw new NullPointerException();
                    }
                    Glide.with(imageContext).load(item.content).apply(AnalyzeAdapter.this.requestOptions).into(imageView);
                    Context dialogContext = AnalyzeAdapter.this.context;
                    if (dialogContext == null) {
                        throw new NullPointerException();
                    }
                    // Show the full image in a dialog
                    new androidx.appcompat.app.AlertDialog.Builder(dialogContext).setView(imageView).create().show();
                }
            });
            return;
        }
        // Clearing cancels any pending load into this recycled ImageView and drops its bitmap, so
        // an image from an earlier bind cannot show beside text.
        Glide.with(this.context).clear(analyzeHolder.imageView);
        analyzeHolder.imageView.setOnClickListener(null);
        TextView contentView = analyzeHolder.contentView;
        CharSequence content = item.content;
        // Markup breaks become real newlines first so the blank-line collapse below can see them;
        // for example "a<br /><br />b" becomes "a" newline newline "b", which the collapse turns
        // into a single newline.
        CharSequence withLineBreaks = new Regex("<br />").replace(content, "\n");
        // Matches a line break followed by one or more whitespace-only lines, such as "\n
        // \n\r\n", and keeps a single line break in its place.
        CharSequence collapsed = new Regex("(\r?\n(\\s*\r?\n)+)").replace(withLineBreaks, "\n");
        // Newlines turn back into <br/> tags for HtmlLoader, so the example ends as "a<br/>b"; the
        // TextView and Context are handed over with the markup.
        contentView.setText(HtmlLoader.fromHtml(new Regex("\n").replace(collapsed, "<br/>"), analyzeHolder.contentView, this.context));
    }

    /**
     * Looks up the three views once per inflated row so binding does not search the layout again;
     * the casts require the inflated layout to hold views of these types under these ids.
     */
    public static final class AnalyzeHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        ImageView imageView;
        TextView titleView;

        public AnalyzeHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(ResourceIds.ViewIds.itemName);
            this.titleView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemText);
            this.contentView = (TextView) findViewById;
            findViewById = itemView.findViewById(ResourceIds.ViewIds.itemImage);
            this.imageView = (ImageView) findViewById;
        }
    }
}
