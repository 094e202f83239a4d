/*
 * Caches a row's label so recycled rows skip findViewById.
 */
package app.changecountry;

import android.widget.TextView;

//重複使用view
public final class ViewHolder {
    public TextView label;
}
