/*
 * Serves as a WebViewClient for two screens, chosen by mode: 0 expects a QA_Main owner, 1 expects
 * a RouteList_Main, and other modes fall back to the default handling. On a link click it vibrates
 * if the owner enables it and loads the URL in the same view. In mode 0, PDF links go through an
 * online viewer and the loading dialog is shown via DialogActionRunnable. When a page finishes, a
 * loading dialog that is still showing is closed. Load errors show a toast.
 */
package app.handlers;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minovan.trashpass.QA_Main;
import com.minovan.trashpass.R;
import com.minovan.trashpass.RouteList_Main;

import app.util.ToastHelper;

import app.ui.TaskRunnable;

public final class WebPageClient extends WebViewClient {

    /**
     * The owner casts in every method depend on this value matching the owner's type.
     */
    public final int mode;

    public final Object owner;

    public WebPageClient(int mode, Object owner) {

        this.mode = mode;

        this.owner = owner;

    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        switch (mode) {

            case 0:

                QA_Main reference_qa = (QA_Main) owner;

                if (reference_qa.vibrateOn) {
                    reference_qa.vibrator.vibrate(100L);
                }

                // A URL containing "pdf/", such as .../pdf/a.pdf, takes this branch; the show is
                // posted only if the dialog is not already showing.
                if (url.indexOf("pdf/") != -1) {

                    if (!reference_qa.loadingDialog.isShowing()) {
                        reference_qa.runOnUiThread(new DialogActionRunnable(this, 0));
                    }

                    // PDF 透過線上檢視器開啟
                    view.loadUrl("https://docs.google.com/viewer?url=".concat(url));

                } else {

                    view.loadUrl(url);

                    reference_qa.runOnUiThread(new DialogActionRunnable(this, 1));

                }

                // Returning true tells the WebView the URL was handled here, since loadUrl has
                // already been called.
                return true;

            case 1:

                RouteList_Main reference_rl = (RouteList_Main) owner;

                if (reference_rl.vibrateOn) {
                    reference_rl.vibrator.vibrate(100L);
                }

                view.loadUrl(url);

                return true;

            default:
                view.loadUrl(url);
                return true;

        }

    }

    @Override
    public final void onPageFinished(WebView view, String url) {

        switch (mode) {

            case 0:

                QA_Main reference = (QA_Main) owner;

                // The dismiss is posted only while the dialog is showing, so a load with no dialog
                // changes nothing.
                if (reference.loadingDialog.isShowing()) {

                    reference.runOnUiThread(new DialogActionRunnable(this, 2));

                }
                break;

            case 1:

                RouteList_Main reference_rl = (RouteList_Main) owner;

                if (reference_rl.loadingDialog.isShowing()) {

                    reference_rl.runOnUiThread(new TaskRunnable(7, this));

                }

                break;

            default:
                super.onPageFinished(view, url);

        }

    }

    // WEB TO load data failed
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        switch (mode) {

            case 0:
                QA_Main reference_qa = (QA_Main) owner;
                // Mode 0 appends the error description to the message, while mode 1 shows the
                // message alone.
                ToastHelper.show(reference_qa, reference_qa.getString(R.string.connect_website) + description);
                break;

            case 1:
                ToastHelper.show((RouteList_Main) owner, R.string.connect_website);
                break;

            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
        }

    }

    @Override
    public final void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // This defers to the default handling, which cancels the load.
        super.onReceivedSslError(view, handler, error);

    }

}
