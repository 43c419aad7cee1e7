/*
 * Shows one answer paper in a WebView under a toolbar whose Up arrow acts as Back. onCreate
 * attaches a PageFinishedClient, which hides the progress bar and shows the WebView once the page
 * has loaded. It then sets the zoom and viewport options and loads the paper page. That page's URL
 * is built from the session's user id and token and the paperId extra of the starting intent. Skin
 * changes retint the progress bar.
 */
package we.jay.zhixue.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import we.jay.zhixue.R;
import we.jay.zhixue.ResourceIds;
import we.jay.zhixue.prefs.Session;
import we.jay.zhixue.skin.BaseSkinActivity;
import we.jay.zhixue.skin.SkinTinter;

public final class PaperActivity extends BaseSkinActivity {
    /**
     * Id-to-view cache for findViewCached, filled the first time each id is looked up.
     */
    private HashMap viewCache;

    @Override
    public final View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        // A null from findViewById is cached too, so an id that finds no view is looked up again
        // on each call.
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
        SkinTinter tinter = this.skinTinter;
        MaterialProgressBar paperLoad = (MaterialProgressBar) this.findViewCached(ResourceIds.ViewIds.paperLoad);
        tinter.tintProgressBar(paperLoad);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_paper);
        this.setSupportActionBar((Toolbar) this.findViewCached(ResourceIds.ViewIds.paperBar));
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        WebView paperWeb = (WebView) this.findViewCached(ResourceIds.ViewIds.paperWeb);
        paperWeb.setWebViewClient(new PageFinishedClient(this));
        paperWeb = (WebView) this.findViewCached(ResourceIds.ViewIds.paperWeb);
        // Pinch zoom is on while the on-screen zoom buttons stay hidden; overview mode with a wide
        // viewport fits the page width to the screen.
        WebSettings settings = paperWeb.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        paperWeb = (WebView) this.findViewCached(ResourceIds.ViewIds.paperWeb);
        String userId = Session.getValue("id");
        // Needs session data and a paperId extra in the starting intent; the three values are
        // appended to the query string as given.
        paperWeb.loadUrl("https://www.zhixue.com/studentanswer/index.html?userId=" + userId + "&token=" + Session.getData().token + "&paperId=" + this.getIntent().getStringExtra("paperId"));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including Up, closes the screen as Back would.
        this.onBackPressed();
        return true;
    }

}
