// Stand-in for the Google Maps SDK: com.google.android.gms.maps.SupportMapFragment.
// An androidx Fragment showing a plain view (no tiles) on which its GoogleMap draws; the map is
// handed to each getMapAsync callback on the main thread once the view exists.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext()) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                if (map != null) map.draw(canvas);
                super.dispatchDraw(canvas);
            }
        };
        view.setBackgroundColor(0xffe8e4d8);
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) post(callback);
        waiting.clear();
        return view;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) throw new IllegalStateException("getMapAsync() must be called on the main thread");
        if (map != null) post(callback); else waiting.add(callback);
    }

    private void post(OnMapReadyCallback callback) {
        main.post(() -> callback.onMapReady(map));
    }
}
