package app.routeview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.os.StatFs;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import http.ApiClient;
import http.HttpCache;
import http.HttpClientBuilder;

import java.io.File;

import bytes.ByteSink;
import bytes.ProtoMessage;
import imaging.StringBufferHolder;

/**
 * The type of target depends on the constructor: a ByteSink for the write methods, the activity
 * for onSuccess, or a cache or client for (context, type). Calling a method that expects a
 * different type throws ClassCastException.
 */
public final class ProtoLocationSink implements OnSuccessListener {
    public final Object target;

    public ProtoLocationSink(ByteSink sink) {
        Q2.h_2.e(sink, "sink");
        this.target = sink;
    }

    public ProtoLocationSink(StatusInquiry_Main_Other activity) {
        this.target = activity;
    }

    public ProtoLocationSink(Context context, int type) {
        switch (type)
        {
            default:
            {
                StringBuilder buffer = StringBufferHolder.builder;
                // Memory cache sized to a seventh of the app's memory class
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The multiply is done in long because 2048 MB × 1048576 would overflow an int.
                // For example, a 256 MB class gives 268,435,456 / 7 = 38,347,922 bytes.
                int memoryClass = (int) (((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0
                        ? activityManager.getLargeMemoryClass() : activityManager.getMemoryClass()) * 1048576L
                        / 7);

                target = new y2.l_2(memoryClass);
                break;
            }
            case 2:
            {
                StringBuilder buffer = StringBufferHolder.builder;

                File file = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Disk cache: 2% of the volume, clamped to 5..50 MB
                long min = 5242880L;
                try {
                    StatFs statFs = new StatFs(file.getAbsolutePath());
                    // For example, a 32 GiB volume gives about 687 MB, capped to 52,428,800. A 100
                    // MB volume gives 2 MB, raised to 5,242,880. If StatFs rejects the path, the 5
                    // MB minimum stays.
                    min = Math.max(Math.min(((statFs.getBlockCountLong() * statFs.getBlockSizeLong()) / 50L), 52428800L), 5242880L);
                } catch (IllegalArgumentException e) {
                }
                HttpClientBuilder builder = new HttpClientBuilder();
                builder.cache = new HttpCache(file, min);
                target = new ApiClient(builder);
                break;
            }
        }



    }
    public final void writeMessage(ProtoMessage value) {
        Q2.h_2.e(value, "value");
        ((ByteSink) this.target).write(value);
    }

    public final void writeTag(int fieldNumber, z2.d_2 fieldEncoding) {
        Q2.h_2.e(fieldEncoding, "fieldEncoding");
        // The tag is the field number shifted left 3 bits, OR'd with the wire type. Field 1 with
        // type 2 gives 10.
        writeUInt32(fieldNumber << 3 | fieldEncoding.b);
    }

    // Varint encoding: 7 bits per byte, high bit marks continuation
    public final void writeUInt32(int v) {
        ByteSink byteSink;
        while (true) {
            byteSink = (ByteSink) this.target;
            // Zero means the rest fits in 7 bits. The unsigned shift makes a negative value end
            // after 5 bytes. For example, 300 is written as 0xAC 0x02.
            if ((v & -128) == 0) {
                break;
            }
            byteSink.writeByte((v & 127) | 128);
            v >>>= 7;
        }
        byteSink.writeByte(v);
    }

    public final void writeUInt64(long j) {
        ByteSink byteSink;
        while (true) {
            byteSink = (ByteSink) this.target;
            // Same scheme as writeUInt32, but up to 10 bytes for a negative long.
            if ((j & -128) == 0) {
                break;
            }
            byteSink.writeByte(((int) j & 127) | 128);
            j >>>= 7;
        }
        byteSink.writeByte(((int) j));
    }




    @Override
    public void onSuccess(Object result ) {

        Location location = (Location) result;
        // A null result leaves the previous currentLatLng unchanged.
        if (location != null) {
            ((StatusInquiry_Main_Other)target).currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }
}
