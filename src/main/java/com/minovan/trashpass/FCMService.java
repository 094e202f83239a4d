/*
 * Receives Firebase data messages, logs each one into a running text log in the "DATA"
 * preferences, and turns it into a high-importance notification. Tapping the notification opens
 * StatusInquiry_Main for type "0" and Menu_Main for any other type. Each message that is posted
 * appends its msg to a per-day "push_<yyyy-MM-dd>" entry, which Push_Notification reads back, and
 * raises two counters, GCMid and emergency, kept in the same preferences. Any exception while
 * building the notification is caught and added to the same log, so a malformed message is
 * recorded instead of ending the service. onNewToken keeps the latest registration token under
 * "devicetoken".
 */
package com.minovan.trashpass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import androidx.core.app.NotificationCompat;

public class FCMService extends FirebaseMessagingService {
    public final String logTag = "=====> FCMService";

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Log.v(logTag, "remoteMessage: " + remoteMessage.getFrom());
        // The activities in this document open the same "DATA" file, so keys such as PUSHPUSH,
        // GCMid and push_<date> are state shared with them.
        final SharedPreferences prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        if (remoteMessage.getNotification() != null) {
            Log.d(logTag, "Message Notification Body: " + remoteMessage.getNotification());
        }
        Map<String, String> extras = remoteMessage.getData();
        Log.v(logTag, "extras: " + extras);
        // A message with no data payload only adds a fixed note to the PUSHPUSH log and posts
        // nothing.
        if (null == extras || extras.isEmpty()) {
            Log.e(logTag, "extras is null");
            prefs.edit().putString("PUSHPUSH", prefs.getString("PUSHPUSH", "") + "-------------------- 推播通知" + '\n' + getTimestamp() + "沒有值無法顯示" + '\n').apply();
            return;
        }
        try {
            // Single-argument decode uses the platform default charset and turns '+' into a space.
            // Text with a '%' that starts no escape, such as "50%", is logged as it came.
            String extrasDecode;
            try {
                extrasDecode = URLDecoder.decode(extras.toString());
            } catch (IllegalArgumentException e) {
                extrasDecode = extras.toString();
            }
            // Each PUSHPUSH entry is a separator line, then the timestamp (which already ends in a
            // newline), then the decoded payload, all added to the end of the existing text.
            prefs.edit().putString("PUSHPUSH", prefs.getString("PUSHPUSH", "") + "-------------------- 推播通知" + '\n' + getTimestamp() + extrasDecode + '\n').apply();

            // A missing "type" makes the equals call below throw, and a type "0" message with no
            // "msg" fails at substring. Both cases end in the catch, which logs the error and
            // leaves the counters unchanged.
            String msg = extras.get("msg");
            String dataType = extras.get("type");
            String nodeID = extras.get("nodeid");
            Log.v(logTag, "Data_Type: " + dataType);
            Log.v(logTag, "Data_Msg: " + msg);
            Log.v(logTag, "detail: " + extrasDecode);

            prefs.getString("NoRemindID", "");
            String emergency_msg = prefs.getString("emergency_msg", "");
            String ringFileUri = prefs.getString("RingFileUri", "android.resource://com.minovan.trashpass/" + R.raw.smswave);

            // GCMid is the PendingIntent request code and is saved as GCMid + 1 after each posted
            // notification. The first message therefore uses 0 and the next uses 1, so their tap
            // intents stay distinct instead of one PendingIntent whose extras FLAG_UPDATE_CURRENT
            // would overwrite.
            int notifyID = prefs.getInt("GCMid", 0);
            // emergency numbers the entries added to emergency_msg. It defaults to 1 and rises by
            // one for each posted message of any type.
            int emergency = prefs.getInt("emergency", 1);

            final NotificationManager notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            final NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(this, getString(R.string.emergency_channel_id));
            PendingIntent contentIntent;
            // This default tap target is Menu_Main, and it is kept for every type other than "0".
            // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is passed
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(this, notifyID, new Intent(this, Menu_Main.class), PendingIntent.FLAG_MUTABLE);
            } else {
                contentIntent = PendingIntent.getActivity(this, notifyID, new Intent(this, Menu_Main.class), PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Type "0" needs msg to be at least 31 characters long: characters 12 to 19 are taken
            // as a time, and everything from index 31 on is taken as the address. If those eight
            // characters are "08:30:00", the title shows "08:30" after the plate.
            if (dataType.equals("0")) {
                String time = msg.substring(12, 20);
                String adress = msg.substring(31);
                String irti = extras.get("routerid");
                String carplate = extras.get("carplate");

                // The tap intent for this type carries the router id, address and plate to
                // StatusInquiry_Main, tagged with ComeFrom "GCM".
                Intent intent = new Intent(this, StatusInquiry_Main.class);
                intent.putExtra("ComeFrom", "GCM");
                intent.putExtra("IRTI", irti);
                intent.putExtra("Adress", adress);
                intent.putExtra("Carplate", carplate);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_MUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(this, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                notifyBuilder.setContentTitle(getString(R.string.emergency_main) + "〔" + carplate + "〕" + time.substring(0, 5));
                notifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notifyBuilder.setContentText(getString(R.string.sub_title_1) + adress);
            } else {
                // 緊急通知
                notifyBuilder.setContentTitle(getString(R.string.emergency_main));
                notifyBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
                notifyBuilder.setContentText(msg);

                // Example: with emergency at 3 and msg "X", emergency_msg gains "(3)X" followed by
                // two newlines, and 4 is saved below.
                emergency_msg += "(" + emergency + ")" + msg + "\n" + "\n";
            }

            // Channel 的名稱是給使用者看的，可以讓使用者知道 App 會傳些什麼訊息
            String channelName = "Urgent";
            // Channel 的 ID
            String channelID = getString(R.string.emergency_channel_id);
            // STEP 1：建立 Channel
            //---------------------------------------------
            NotificationChannel channel = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Android fixes a channel's sound when the channel is first created, and later calls
            // with the same ID keep the old sound. On API 26 and up, a changed RingFileUri
            // therefore does not alter an existing channel.
            channel.setSound(Uri.parse(ringFileUri), audioAttributes);
            notifyManager.createNotificationChannel(channel);
            //---------------------------------------------

            emergency += 1;
            notifyBuilder.setWhen(System.currentTimeMillis());
            notifyBuilder.setSmallIcon(R.drawable.lg_push);
            notifyBuilder.setColor(-11504223);

            notifyBuilder.setAutoCancel(false);

            // The per-notification sound only takes effect below API 26, where channels do not
            // exist.
            notifyBuilder.setSound(Uri.parse(ringFileUri)); //ring mode as per system settings

            notifyBuilder.setContentIntent(contentIntent);
            // The ID is the current millisecond clock cast to an int, so each message normally
            // posts a new notification rather than replacing the last one. notifyID plays no part
            // in this ID.
            notifyManager.notify((int) System.currentTimeMillis(), notifyBuilder.build());

            // Written only after the notification is posted, so an exception earlier leaves all
            // these values as they were.
            prefs.edit()
                    .putString("emergency_msg", emergency_msg)
                    .putBoolean("emergency_notify", true)
                    .putInt("emergency", emergency)
                    .putInt("GCMid", notifyID + 1)
                    .putString("push_" + Push_Notification.getTodayDate(), prefs.getString("push_" + Push_Notification.getTodayDate(), "") + msg + '\n')
                    .apply();
        } catch (Exception e) {
            Log.e(logTag, "GCM Fault: " + e);
            // The error text goes into the same PUSHPUSH log, after a separator and a timestamp,
            // so a failure can be read next to the payloads logged before it.
            prefs.edit().putString("PUSHPUSH", prefs.getString("PUSHPUSH", "") + "-------------------- 推播通知" + '\n' + getTimestamp() + "GCM Fault + " + e.toString() + '\n').apply();
        }
    }

    @Override
    public final void onNewToken(String token) {
        super.onNewToken(token);
        Log.v(logTag, "devicetoken: " + token);
        SharedPreferences prefs = getSharedPreferences("DATA", MODE_PRIVATE);
        // Only the newest token is kept, because each call overwrites devicetoken.
        prefs.edit().putString("devicetoken", token).apply();
    }

    /**
     * Returns the local time as yyyy-MM-dd HH:mm:ss with a trailing newline, so callers put it on
     * its own line before further text.
     */
    public static String getTimestamp() {
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();

        return dateformat.format(cal.getTime()) + '\n';
    }
}
