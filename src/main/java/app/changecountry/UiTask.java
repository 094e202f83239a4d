/*
 * Carries work from a DataLoadThread onto the UI thread, reading and writing the loader's
 * activity. By mode, it shows the spinner with the viewCountry tip, saves city, country and group
 * and opens the next screen, toasts that the region has no data, or cancels the progress dialog.
 */
package app.changecountry;

import android.app.ProgressDialog;

import com.minovan.trashpass.R;

import app.util.ToastHelper;

/**
 * 執行UI更新任務的Runnable。
 * <p>此類有四種模式：
 * <ul>
 *   <li>0：顯示進度對話框</li>
 *   <li>1：儲存所選地區並開啟下一個畫面</li>
 *   <li>2：顯示地區尚無資料的訊息</li>
 *   <li>其他：關閉進度對話框</li>
 * </ul>
 */
public final class UiTask implements Runnable {
    public final DataLoadThread loader;
    public final int mode;


    public UiTask(DataLoadThread loader, int mode) {
        this.mode = mode;
        this.loader = loader;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 : {
                loader.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                loader.activity.progressDialog.setMessage(loader.activity.getString(R.string.ui_tips_viewCountry));
                loader.activity.progressDialog.setCancelable(true);
                loader.activity.progressDialog.show();
                return;
            }
            case 1 : {
                // The -9999 that DataLoadThread sets for a missing country is saved as an empty
                // string, so Country then holds only the flag.
                if (loader.activity.country == "-9999") {
                    loader.activity.country = "";
                }

                loader.activity.prefs.edit().putString("City", loader.activity.city)
                        .putString("Country", loader.activity.countryFlag + loader.activity.country)
                        .putString("internal_group_id", loader.activity.groupId)
                        .apply();

                // DataLoadThread step 0 sets irti when it finds a reminder. If it is set, the menu
                // opens; otherwise the add-reminder screen opens.
                if (loader.activity.irti != null) {
                    loader.activity.startActivity(loader.activity.menuIntent);

                } else {
                    loader.activity.startActivity(loader.activity.addRemindIntent);
                }
                return;
            }
            case 2 : {
                ToastHelper.show(loader.activity, "您設定的地區尚未有資料 請通知維護人員");
                return;
            }
            default : {
                loader.activity.progressDialog.cancel();
                return;
            }
        }
    }
}
