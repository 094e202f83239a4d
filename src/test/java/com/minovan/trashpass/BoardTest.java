/*
 * Exercises the bulletin board screen against the stub server after HomeTest.signUp has prepared a
 * device. A list cached under "BoardAllData" is shown as soon as the activity is created, then
 * replaced by the fetched bulletins once it resumes. Refresh reloads them, and a tap either shows
 * a picture attachment in the dialog's web view or hands other files to an ACTION_VIEW intent. A
 * refused token leaves an empty list with the empty-board picture, and an unreachable server shows
 * a failure dialog that keeps the cache and closes the board.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.minovan.trashpass.Board.Board_Main;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    @Test
    public void boardListsTheBulletinsRefreshesAndOpensAttachments() throws Exception {
        HomeTest.signUp("G1");
        JSONObject cached = new JSONObject().put("bulletin_type_id", "2").put("contents", "舊公告")
                .put("effective_datetime_start", "2026-10-01 07:00:00").put("bulletin_file_name", "").put("internal_bulletin_record_id", "B0");
        // The cache is an array whose first element holds a "detail" array of bulletins; it is
        // committed before the activity exists so creation can read it.
        TestHost.prefs().edit().putString("BoardAllData", new JSONArray().put(new JSONObject().put("detail", new JSONArray().put(cached))).toString()).commit();
        ActivityController<Board_Main> opening = Robolectric.buildActivity(Board_Main.class).create();
        Board_Main board = opening.get();
        // Only create() has run, so this row can only come from the cache.
        assertEquals("舊公告", text(row(board, 0), R.id.message)); // the cached bulletins at once
        opening.start().resume().visible();
        // The fetch begins after resume; the wait ends when the adapter holds three rows instead
        // of the one cached row.
        assertTrue(TestHost.runUntil(() -> board.listView.getAdapter().getCount() == 3, 15000));

        View first = row(board, 0), second = row(board, 1);
        // BoardNumber is the one-based position padded to two digits: row 0 shows "01", row 1
        // shows "02".
        assertEquals("01", text(first, R.id.BoardNumber));
        assertEquals("大安區垃圾車收運時間調整，請留意新時刻", text(first, R.id.message));
        assertEquals("2026-12-01 08:00", text(first, R.id.datetime));
        // getCreatedFromResId names the drawable resource the background was built from, so the
        // bulletin type's icon can be compared by id.
        assertEquals(R.drawable.icon_board_type10, shadowOf(first.findViewById(R.id.img_type).getBackground()).getCreatedFromResId());
        assertEquals(View.GONE, first.findViewById(R.id.layout_file).getVisibility());
        assertEquals("02", text(second, R.id.BoardNumber));
        assertEquals(R.drawable.icon_board_normal, shadowOf(second.findViewById(R.id.img_type).getBackground()).getCreatedFromResId());
        assertEquals("sorting.png", text(second, R.id.txt_file_name));
        assertEquals(View.VISIBLE, second.findViewById(R.id.layout_file).getVisibility());

        // Pull to refresh: the sound plays and the list is loaded again.
        board.onRefresh();
        // The refreshing flag is set at once and cleared only when the reload ends, which the wait
        // below relies on.
        assertTrue(board.refreshLayout.isRefreshing());
        assertTrue(shadowOf(board.soundPool).wasResourcePlayed(R.raw.audio_refresh));
        assertTrue(TestHost.runUntil(() -> !board.refreshLayout.isRefreshing(), 15000));
        assertEquals(3, board.listView.getAdapter().getCount());

        // A row without a file does nothing; the picture opens in the dialog's web view.
        board.listView.performItemClick(first, 0, 0);
        assertFalse(board.dialog.isShowing());
        board.listView.performItemClick(second, 1, 0);
        assertTrue(board.dialog.isShowing());
        assertEquals("https://files.example/uploads/bulletin/B2/sorting.png", shadowOf(board.webView).getLastLoadedUrl());
        board.dialog.findViewById(R.id.btn_dialog_close).performClick();
        assertFalse(board.dialog.isShowing());

        // A file that is no picture opens outside.
        board.listView.performItemClick(row(board, 2), 2, 0);
        Intent view = shadowOf(board).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://files.example/uploads/bulletin/B3/rules.pdf", view.getDataString());
        assertFalse(board.dialog.isShowing());
    }

    @Test
    public void aRefusedTokenShowsTheEmptyPicture() throws Exception {
        HomeTest.signUp("G1");
        // A token the stub refuses replaces the one sign-up stored.
        TestHost.prefs().edit().putString("auth", "0000").commit();
        Board_Main board = Robolectric.buildActivity(Board_Main.class).setup().get();
        // The picture is set only after the refused reply is handled, so the test waits for it.
        assertTrue(TestHost.runUntil(() -> board.logoView.getBackground() != null, 15000));
        assertEquals(R.drawable.bg_board_empty, shadowOf(board.logoView.getBackground()).getCreatedFromResId());
        assertEquals(0, board.listView.getAdapter().getCount());
        assertFalse(board.refreshLayout.isRefreshing());
    }

    @Test
    public void anUnreachableServerShowsTheFailureDialogWhoseButtonClosesTheBoard() throws Exception {
        HomeTest.signUp("G1");
        // The cached board has an empty detail list so its exact text can be compared after the
        // failure.
        String cached = new JSONArray().put(new JSONObject().put("detail", new JSONArray())).toString();
        TestHost.prefs().edit().putString("BoardAllData", cached).commit();
        // The server address setting is saved here and restored in finally so later tests reach
        // the stub again.
        String server = System.getProperty("trashpass.server");
        // Points the app at loopback port 1 instead of the stub, so its requests cannot reach the
        // stub.
        System.setProperty("trashpass.server", "http://127.0.0.1:1");
        try {
            Board_Main board = Robolectric.buildActivity(Board_Main.class).setup().get();
            // The wait is twice as long as the others because the dialog appears only after the
            // requests have failed.
            assertTrue(TestHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30000));
            AlertDialog failure = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("請重新開啟或檢查網路", shadowOf(failure).getMessage().toString());
            assertEquals(cached, TestHost.prefs().getString("BoardAllData", null)); // the failure keeps the cache
            failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the work the click posted before isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(board.isFinishing());
        } finally {
            System.setProperty("trashpass.server", server);
        }
    }

    /**
     * getView with a null convertView inflates a fresh row for the position, so rows can be read
     * without the ListView being laid out.
     */
    private static View row(Board_Main board, int position) {
        return board.listView.getAdapter().getView(position, null, board.listView);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
