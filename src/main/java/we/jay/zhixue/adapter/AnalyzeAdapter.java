package we.jay.zhixue.adapter;

import a.g.c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.a.a.c_2;
import com.a.a.g.e;

import java.util.List;

import we.jay.zhixue.Ids;
import we.jay.zhixue.R;
import we.jay.zhixue.html.HtmlLoader;

/**
 * Shows titled entries whose content is either an image link or HTML text. The list is held by
 * reference, not copied.
 */
public final class AnalyzeAdapter extends RecyclerView.a_2 {

    private final List<AnalyzeItem> items;
    Context context;
    final e requestOptions;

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
        e p = new e().c();
        this.requestOptions = p;
    }

    @Override
    public final int a() {
        return this.items.size();
    }

    @Override
    public final RecyclerView.w a(ViewGroup group) {
        // The first parent's context is kept for inflating, image loading and the dialog. It is
        // only assigned here, so binding relies on a holder having been created first.
        if (this.context == null) this.context = group.getContext();
        View v = LayoutInflater.from(this.context).inflate(R.layout.item_analyze, group, false);
        return new AnalyzeHolder(v);
    }

    @Override
    public final void a(RecyclerView.w holder, int position) {
        AnalyzeHolder analyzeHolder = (AnalyzeHolder) holder;
        final AnalyzeItem item = this.items.get(position);
        analyzeHolder.titleView.setText(item.title);
        // Content that is a link is shown as an image, anything else as HTML text
        if (item.content.startsWith("http://")) {
            Context context = this.context;
            if (context == null) {
                throw new NullPointerException();
            }
            c_2.b(context).a(item.content).a(this.requestOptions).a(analyzeHolder.imageView);
            // Set again on every bind, replacing the listener from the row this holder showed
            // before.
            analyzeHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Each click builds a fresh ImageView and loads the link again for the dialog.
                    ImageView imageView = new ImageView(AnalyzeAdapter.this.context);
                    Context imageContext = AnalyzeAdapter.this.context;
                    if (imageContext == null) {
                        throw new NullPointerException();
                    }
                    c_2.b(imageContext).a(item.content).a(AnalyzeAdapter.this.requestOptions).a(imageView);
                    Context dialogContext = AnalyzeAdapter.this.context;
                    if (dialogContext == null) {
                        throw new NullPointerException();
                    }
                    // Show the full image in a dialog
                    new androidx.appcompat.app.b.a_2(dialogContext).a(imageView).b().show();
                }
            });
            return;
        }
        TextView contentView = analyzeHolder.contentView;
        CharSequence content = item.content;
        CharSequence withLineBreaks = new c("<br />").a(content, "\n");
        // Matches a line break followed by one or more whitespace-only lines, such as "\n
        // \n\r\n".
        CharSequence collapsed = new c("(\r?\n(\\s*\r?\n)+)").a(withLineBreaks, "");
        contentView.setText(HtmlLoader.fromHtml(new c("\n").a(collapsed, "<br/>"), analyzeHolder.contentView, this.context));
    }

    public static final class AnalyzeHolder extends RecyclerView.w {
        TextView contentView;
        ImageView imageView;
        TextView titleView;

        public AnalyzeHolder(View itemView) {
            super(itemView);
            View findViewById = itemView.findViewById(Ids.ViewIds.itemName);
            this.titleView = (TextView) findViewById;
            findViewById = itemView.findViewById(Ids.ViewIds.itemText);
            this.contentView = (TextView) findViewById;
            findViewById = itemView.findViewById(Ids.ViewIds.itemImage);
            this.imageView = (ImageView) findViewById;
        }
    }
}
