/*
 * Robolectric tests that build two web-page activities, call their WebViewClient callbacks by hand
 * and check what follows: the URL the WebView loads, the loading dialog, the error toast and, for
 * the route page, the back key. After a page-finished or PDF event, each test idles the main
 * looper before it checks the dialog.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void routePageLoadsTheGroupsRoutesAndDropsTheSpinnerWhenDone() {
        // The route page reads the group id from the app's preferences file, so the id is stored
        // before setup() builds the activity. The loaded URL then carries G1 as its group_id
        // value.
        TestHost.prefs().edit().putString("internal_group_id", "G1").commit();
        RouteList_Main page = Robolectric.buildActivity(RouteList_Main.class).setup().get();
        String url = "https://app.example/app_draft_route.aspx?group_id=G1";
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.loadingDialog.isShowing());

        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, url);
        // Idling runs whatever is queued on the main looper, so anything the page posted from
        // onPageFinished has run before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.loadingDialog.isShowing());

        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        // On this page the toast is the bare message, while the QA page below adds the error
        // description to it, so its toast ends with timeout.
        assertEquals(page.getString(R.string.connect_website), ShadowToast.getTextOfLatestToast());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }

    @Test
    public void qaPageOpensPdfLinksThroughTheViewer() {
        QA_Main page = Robolectric.buildActivity(QA_Main.class).setup().get();
        assertEquals("https://app.example/app_qa_android.aspx", shadowOf(page.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(page.webView).getWebViewClient();
        client.onPageFinished(page.webView, "https://app.example/app_qa_android.aspx");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.loadingDialog.isShowing());

        // A PDF link is taken over and loaded again through the Google Docs viewer, with its
        // address as the url parameter. The dialog shows again for that load.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://app.example/pdf/sorting.pdf"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://docs.google.com/viewer?url=https://app.example/pdf/sorting.pdf", shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.loadingDialog.isShowing());

        // A link that is not a PDF is also taken over, and it is loaded straight into the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "https://app.example/app_qa_bins.aspx"));
        assertEquals("https://app.example/app_qa_bins.aspx", shadowOf(page.webView).getLastLoadedUrl());
        client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "timeout", "https://app.example/app_qa_bins.aspx");
        assertEquals(page.getString(R.string.connect_website) + "timeout", ShadowToast.getTextOfLatestToast());
    }
}
