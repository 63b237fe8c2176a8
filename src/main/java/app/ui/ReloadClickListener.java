/*
 * Click handler that resets a flag on the activity, hides one view, shows another and reloads the
 * activity's WebView.
 */
package app.ui;

import android.view.View;
import android.webkit.WebView;

import com.garmevia.ui.GarmeviaActivity;

public final class ReloadClickListener implements View.OnClickListener {

    public final GarmeviaActivity activity;

    public ReloadClickListener(GarmeviaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The flag is cleared before the reload starts, so anything reading it during the new load
        // sees false.
        activity.x.a = false;
        // Each view and the WebView is null-checked separately, so a missing one is skipped
        // without stopping the later steps.
        View errorView = activity.m;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        View loadingView = activity.n;
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        WebView webView = activity.e;
        if (webView != null) {
            webView.reload();
        }
    }
}
