/*
 * Shows the user's notices in a list that can be pulled to refresh. onCreate wires a RecyclerView
 * to a NoticeAdapter over the notices list, turns the refresh spinner on and starts the first
 * load; each pull calls loadNotices again. The load goes through NetUtils.fetchAsync. Its callback
 * parses the JSON reply into a separate buffer, then swaps that buffer into notices on the UI
 * thread and tells the adapter. Failures, including an empty reply, go to onError, which shows a
 * snackbar and stops the spinner, and views are looked up once and kept in viewCache.
 */
package we.jay.zhixue.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.callback.ResultCallback;
import we.jay.zhixue.html.NetUtils;
import we.jay.zhixue.skin.BaseSkinActivity;
import we.jay.zhixue.skin.SkinTinter;
import we.jay.zhixue.adapter.NoticeAdapter;

public final class NoticeActivity extends BaseSkinActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Maps boxed view ids to the views found by findViewCached; created on the first lookup.
     */
    private HashMap viewCache;
    /**
     * The list the NoticeAdapter reads; in this file it is changed only inside the runOnUiThread
     * block of onSuccess.
     */
    private final ArrayList<NoticeAdapter.NoticeItem> notices = new ArrayList<>();

    /**
     * Static accessor that the inner callback classes use to reach the private list.
     */
    public static final ArrayList getNotices(NoticeActivity activity) {
        return activity.notices;
    }

    /**
     * Requests all notices and hands the reply to the callback below; an empty StringBuilder is
     * passed as the second argument of fetchAsync.
     */
    private final void loadNotices() {
        NetUtils.fetchAsync("https://www.zhixue.com/container/app/common/getMyNoticeMessageAll?", new StringBuilder(), new ResultCallback() {
            @Override
            public final void onError(String error) {
                // The error text may come from the network layer, from the server's errorInfo,
                // from an exception message or from the noNotice string.
                SwipeRefreshLayout noticeRefresh = (SwipeRefreshLayout) findViewCached(ResourceIds.ViewIds.noticeRefresh);
                View noticeRefreshRoot = noticeRefresh.getRootView();
                showSnackbar(noticeRefreshRoot, error);
                NoticeActivity activity = NoticeActivity.this;
                // Stopping the spinner touches a view, so it is posted to the UI thread; without
                // it the spinner would keep turning after a failure.
                Runnable stopRefreshing = new Runnable() {
                    @Override
                    public final void run() {
                        SwipeRefreshLayout noticeRefresh = (SwipeRefreshLayout) findViewCached(ResourceIds.ViewIds.noticeRefresh);
                        noticeRefresh.setRefreshing(false);
                    }
                };
                activity.runOnUiThread(stopRefreshing);
            }

            @Override
            public final void onSuccess(NetUtils.ResponseReader response) {
                try {
                    // Items go into a local buffer first, so the list on screen is left untouched
                    // until the whole reply has been parsed.
                    ArrayList<NoticeAdapter.NoticeItem> buffer = new ArrayList<>();
                    String content = response.readAll();
                    JSONObject json = new JSONObject(content);
                    // A nonzero errorCode becomes an exception whose message is errorInfo, so it
                    // reaches onError through the catch below; optInt treats a missing code as 0.
                    if (json.optInt("errorCode") != 0) {
                        String reason = json.optString("errorInfo");
                        throw new Exception(reason);
                    }
                    // result is read as text and parsed again; optString gives "" when it is
                    // missing, which yields an empty array.
                    String result = json.optString("result");
                    JSONArray items;
                    if (result.length() > 0) {
                        items = new JSONArray(result);
                    } else {
                        items = new JSONArray();
                    }
                    // An empty list is reported through onError with the noNotice text, which also
                    // stops the spinner, and the notices already shown stay as they were.
                    if (items.length() == 0) {
                        String noNotice = NoticeActivity.this.getString(R.string.noNotice);
                        this.onError(noNotice);
                        return;
                    }
                    int count = items.length();
                    for (int i = 0; i < count; i++) {
                        // Each notice keeps only createTime and summary, and a missing field
                        // becomes an empty string.
                        JSONObject notice = items.optJSONObject(i);
                        String createTime = notice.optString("createTime");
                        String summary = notice.optString("summary");
                        buffer.add(new NoticeAdapter.NoticeItem(createTime, summary));
                    }
                    NoticeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            // The server sends all of the notices each time, so the new batch
                            // replaces the entries already in the list.
                            getNotices(NoticeActivity.this).clear();
                            // After the swap the spinner stops and the adapter is told the whole
                            // data set changed, because positions are not tracked one by one.
                            getNotices(NoticeActivity.this).addAll(0, buffer);
                            SwipeRefreshLayout noticeRefresh = (SwipeRefreshLayout) findViewCached(ResourceIds.ViewIds.noticeRefresh);
                            noticeRefresh.setRefreshing(false);
                            RecyclerView noticePager = (RecyclerView) findViewCached(ResourceIds.ViewIds.noticePager);
                            RecyclerView.Adapter adapter = noticePager.getAdapter();
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    // Any parse or server failure lands here; a null message falls back to
                    // toString, so onError always gets text.
                    String message = e.getMessage();
                    if (message == null) {
                        message = e.toString();
                    }
                    this.onError(message);
                }
            }
        });
    }

    @Override
    public final View findViewCached(int id) {
        // The map is created lazily on the first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is stored as well, so an id that finds no view is looked up
        // again on every call.
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        } else {
            view = cached;
        }

        return view;
    }

    @Override
    public final void onSkinChanged(SkinTinter.Skin skin) {
        // Recolours the refresh spinner with the tinter's current skin colour; the skin argument
        // is not read.
        SkinTinter tinter = this.skinTinter;
        SwipeRefreshLayout noticeRefresh = (SwipeRefreshLayout) this.findViewCached(ResourceIds.ViewIds.noticeRefresh);
        noticeRefresh.setColorSchemeColors(tinter.skin.color);
    }

    @Override
    public final void onRefresh() {
        this.loadNotices();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_notice);
        this.setSupportActionBar((Toolbar) this.findViewCached(ResourceIds.ViewIds.noticeBar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        RecyclerView noticePager = (RecyclerView) this.findViewCached(ResourceIds.ViewIds.noticePager);
        noticePager.setLayoutManager(new LinearLayoutManager(this));
        noticePager = (RecyclerView) this.findViewCached(ResourceIds.ViewIds.noticePager);
        noticePager.setAdapter(new NoticeAdapter(this.notices));
        SwipeRefreshLayout noticeRefresh = (SwipeRefreshLayout) this.findViewCached(ResourceIds.ViewIds.noticeRefresh);
        // The spinner is shown before the first load, and the load's callbacks turn it off.
        noticeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout) this.findViewCached(ResourceIds.ViewIds.noticeRefresh)).setOnRefreshListener(this);
        this.loadNotices();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the Up arrow enabled above, acts as Back.
        this.onBackPressed();
        return true;
    }

}
