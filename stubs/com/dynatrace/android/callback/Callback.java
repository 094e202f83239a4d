// Stand-in for the Dynatrace monitoring agent's listener hooks: com.dynatrace.android.callback.Callback.
// Pass-through: the click or refresh goes on unchanged and nothing is recorded.
package com.dynatrace.android.callback;

import android.view.View;

public final class Callback {
    private Callback() {}

    public static void onClick_enter(View view) {}

    public static void onClick_exit() {}

    public static void onItemClick_enter(View view, int position) {}

    public static void onItemClick_exit() {}

    public static void onRefresh_enter() {}

    public static void onRefresh_exit() {}
}
