/*
 * Handles taps in a list shown inside an AlertDialog, with behavior chosen by mode. Modes 0 and 1
 * copy the tapped city or country name into the activity's field and text view; mode 1 also copies
 * the matching enable flag. Both then cancel the picker. Any other mode passes the position as the
 * item index to a DialogInterface.OnClickListener and may dismiss the dialog. Each branch wraps
 * its work in Callback enter and exit calls, with exit in finally so it runs even if the work
 * throws.
 */
package app.changecountry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.R;

import com.dynatrace.android.callback.Callback;

/**
 * 根據不同模式處理列表項目的點擊事件。
 * <p>此類有三種模式：
 * <ul>
 *   <li>0：選擇城市，並清除已選的國家</li>
 *   <li>1：選擇國家</li>
 *   <li>其他：處理對話框清單中的點擊</li>
 * </ul>
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    /**
     * dialog and host are typed Object because their class depends on mode. Modes 0 and 1 expect
     * AlertDialog and ChangeCountry_Main; any other mode expects a list AlertDialog and its
     * DialogInterface.OnClickListener.
     */
    public final Object dialog;
    public final Object host;
    public final int mode;


    public ItemClickHandler(int mode,Object host,Object dialog) {
        this.mode = mode;
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        switch (mode) {
            case 0 : {
                ChangeCountry_Main activity = (ChangeCountry_Main)host;
                Callback.onItemClick_enter(view, position);
                try {
                    // position indexes cityNames directly, so the dialog must list cityNames in
                    // the same order.
                    activity.cityView.setText(activity.cityNames[position]);
                    activity.city = activity.cityNames[position];
                    activity.countryView.setText(activity.getString(R.string.ui_listview_selectcountry));
                    // Clearing country forces a new country pick after a city change; until then
                    // the view shows the select prompt, and DataLoadThread step 2 maps the null to
                    // -9999.
                    activity.country = null;
                    ((AlertDialog)dialog).cancel();
                } finally {
                    Callback.onItemClick_exit();
                }
                return;
            }
            case 1 : {
                ChangeCountry_Main activity = (ChangeCountry_Main)host;
                Callback.onItemClick_enter(view, position);
                try {
                    activity.countryView.setText(activity.countryNames[position]);
                    activity.country = activity.countryNames[position];
                    // countryFlag comes from countryEnableFlags at the same index, so that array
                    // must line up with countryNames.
                    activity.countryFlag = activity.countryEnableFlags[position];
                    ((AlertDialog)dialog).cancel();
                } finally {
                    Callback.onItemClick_exit();
                }
                return;
            }
            default : {
                AlertDialog alert = (AlertDialog)dialog;
                DialogInterface.OnClickListener listener = (DialogInterface.OnClickListener)host;
                Callback.onItemClick_enter(view, position);
                try {
                    listener.onClick(alert, position);
                    // In single-choice lists a tap leaves the dialog open; in any other choice
                    // mode it is dismissed after the listener runs.
                    if (alert.getListView().getChoiceMode() != ListView.CHOICE_MODE_SINGLE) {
                        alert.dismiss();
                    }
                } finally {
                    Callback.onItemClick_exit();
                }
                return;
            }
        }
    }
}
