/*
 * Menu item handler that clears the activity's WebView history and cache and then reloads the
 * page.
 */
package app.ui;

import android.view.MenuItem;
import android.webkit.WebView;

import com.garmevia.ui.GarmeviaActivity;

public final class ClearCacheAndReloadListener implements MenuItem.OnMenuItemClickListener {

    public final GarmeviaActivity activity;

    public ClearCacheAndReloadListener(GarmeviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        // The WebView field is read again before each step, so each step is skipped on its own if
        // the field is null at that moment.
        WebView mWebView = activity.e;
        if (mWebView != null) {
            mWebView.clearHistory();
        }
        WebView mWebView2 = activity.e;
        if (mWebView2 != null) {
            // Passing true also deletes the cache files on disk.
            mWebView2.clearCache(true);
        }
        WebView mWebView3 = activity.e;
        if (mWebView3 != null) {
            mWebView3.reload();
        }
        // Returning true marks the menu click as handled.
        return true;
    }
}
