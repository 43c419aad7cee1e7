/*
 * Web client for PaperActivity that hides the loading bar and shows the page view once a page load
 * finishes, using the activity's cached view lookup.
 */
package we.jay.zhixue.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import we.jay.zhixue.ResourceIds;

public final class PageFinishedClient extends WebViewClient {
    /**
     * The activity whose views are toggled; set once by the package-private constructor.
     */
    final PaperActivity paperActivity;

    // Hides the progress bar and shows the page once it has loaded
    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        MaterialProgressBar paperLoad = (MaterialProgressBar) this.paperActivity.findViewCached(ResourceIds.ViewIds.paperLoad);
        paperLoad.setVisibility(View.GONE);
        WebView paperWeb = (WebView) this.paperActivity.findViewCached(ResourceIds.ViewIds.paperWeb);
        paperWeb.setVisibility(View.VISIBLE);
    }

    PageFinishedClient(PaperActivity paperActivity) {
        this.paperActivity = paperActivity;
    }
}
