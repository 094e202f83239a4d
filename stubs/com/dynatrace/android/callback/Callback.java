// Stand-in for the Dynatrace monitoring agent's click hooks: com.dynatrace.android.callback.Callback.
// Pass-through: the click goes on unchanged and nothing is recorded.
package com.dynatrace.android.callback;

import android.view.View;

public final class Callback {
    private Callback() {}

    public static void onClick_enter(View view) {}

    public static void onClick_exit() {}
}
