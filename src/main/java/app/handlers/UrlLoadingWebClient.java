/*
 * Loads each clicked link in the same WebView and returns true so that the system does not open
 * it.
 */
package app.handlers;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlLoadingWebClient extends WebViewClient {

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        // 攔截超連結 於本WebView開啟
        view.loadUrl(url);

        return true;

    }
}
