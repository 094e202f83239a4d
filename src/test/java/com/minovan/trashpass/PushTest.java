/*
 * Feeds messages straight into FCMService.onMessageReceived and reads the posted notifications
 * back from the shadow NotificationManager. The push helper builds each message's data Bundle from
 * alternating key and value strings. The tests check the title, text and tap target of an arrival
 * push (type 0) and of a plain notice (type 1), and the logs kept in preferences. They also cover
 * token storage through onNewToken and the Push_Notification history screen for a chosen day.
 */
package com.minovan.trashpass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.firebase.messaging.RemoteMessage;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void push(String... pairs) {
        Bundle bundle = new Bundle();
        // pairs must have an even length, because an odd count makes pairs[i + 1] throw
        // ArrayIndexOutOfBoundsException. Each call creates a fresh service instance.
        for (int i = 0; i < pairs.length; i += 2) bundle.putString(pairs[i], pairs[i + 1]);
        Robolectric.buildService(FCMService.class).create().get().onMessageReceived(new RemoteMessage(bundle));
    }

    private List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void truckArrivingPushOpensLiveRouteAndOtherPushOpensHome() {
        // The expected title is the emergency_main string, then the car plate inside 〔〕, then the
        // hour and minute of the bracketed time stamp at the start of msg, here 07:00.
        push("type", "0", "routerid", "R1", "carplate", "ABC-123", "nodeid", "N101",
                "msg", "[2026-12-17 07:00:00] 垃圾車即將到達 : 和平東路二段口");
        Notification arrival = posted().get(0);
        assertEquals(app.getString(R.string.emergency_main) + "〔ABC-123〕07:00", arrival.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(arrival.contentIntent).getSavedIntent();
        assertEquals(StatusInquiry_Main.class.getName(), tap.getComponent().getClassName());
        assertEquals("R1", tap.getStringExtra("IRTI"));

        push("type", "1", "msg", "停收一天");
        assertEquals(2, posted().size());
        // The notice is picked by identity, so the test does not depend on the order of
        // getAllNotifications.
        Notification notice = posted().stream().filter(n -> n != arrival).findFirst().get();
        assertEquals("停收一天", notice.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Menu_Main.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        // emergency_msg holds the notice as "(2)", then the text, then a blank line.
        assertEquals("(2)停收一天\n\n", TestHost.prefs().getString("emergency_msg", ""));
        // PUSHPUSH keeps entries across pushes, so the earlier arrival's routerid=R1 is still in
        // it after the second push.
        assertTrue(TestHost.prefs().getString("PUSHPUSH", "").contains("routerid=R1"));
        // The day's history is kept under "push_" plus getTodayDate(), and each entry ends with a
        // newline.
        assertTrue(TestHost.prefs().getString("push_" + Push_Notification.getTodayDate(), "").endsWith("停收一天\n"));
    }

    @Test
    public void shortArrivalMessageIsLoggedNotPosted() {
        // A type-0 push whose msg is just "short" posts nothing, and PUSHPUSH records "GCM Fault".
        push("type", "0", "routerid", "R1", "msg", "short");
        assertEquals(0, posted().size());
        assertTrue(TestHost.prefs().getString("PUSHPUSH", "").contains("GCM Fault"));
    }

    @Test
    public void percentSignInTheMessageIsPostedAndLogged() {
        // The % sign must come through unchanged, both in the notification text and in the
        // PUSHPUSH log.
        push("type", "1", "msg", "回收量減少 50%");
        assertEquals("回收量減少 50%", posted().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertTrue(TestHost.prefs().getString("PUSHPUSH", "").contains("50%"));
    }

    @Test
    public void newTokenIsStored() {
        Robolectric.buildService(FCMService.class).create().get().onNewToken("tok-2");
        assertEquals("tok-2", TestHost.prefs().getString("devicetoken", ""));
    }

    @Test
    public void pushHistoryListsTheChosenDayAndBackGoesHome() {
        push("type", "1", "msg", "今日停收");
        Push_Notification history = Robolectric.buildActivity(Push_Notification.class).setup().get();
        ListView list = history.findViewById(R.id.listView);
        assertEquals("今日停收", list.getAdapter().getItem(0));

        // check_before switches the list to an earlier day, which has no pushes here, so the first
        // item becomes the empty string.
        history.check_before.performClick();
        assertEquals("", list.getAdapter().getItem(0));

        history.findViewById(R.id.backBT).performClick();
        assertEquals(Menu_Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
