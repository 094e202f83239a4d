/*
 * Applies one of two looks to the menu screen and sets its enabled flag, run on the UI thread
 * after MenuDataThread reads the group UI setting. Mode 0 sets enabled to TRUE and shows the open
 * icon, the star badge and white label text.
 */
package app.handlers;

import android.graphics.Color;

import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.R;

public final class ButtonStyleRunnable implements Runnable {

    public final int mode;
    public final MenuDataThread proxy;

    public ButtonStyleRunnable(MenuDataThread proxy, int mode) {

        this.mode = mode;

        this.proxy = proxy;

    }

    @Override
    public final void run() {

        switch (mode) {

            case 0: {
                Menu_Main menu = proxy.menu;
                menu.enabled = Boolean.TRUE;
                menu.iconView.setImageResource(R.mipmap.logo_groups_open);    // 變換組件圖片
                proxy.menu.labelView.setTextColor(Color.WHITE);
                proxy.menu.badgeView.setImageResource(R.mipmap.star);
                proxy.menu.subLabelView.setTextColor(Color.WHITE);
                break;
            }

            // Any mode other than 0 sets enabled to FALSE and shows the closed images; 0x4D000000
            // is black at alpha 77 of 255, giving dimmed text.
            default: {
                Menu_Main menu = proxy.menu;
                menu.enabled = Boolean.FALSE;
                menu.iconView.setImageResource(R.mipmap.logo_groups_close);
                proxy.menu.labelView.setTextColor(0x4D000000);
                proxy.menu.badgeView.setImageResource(R.mipmap.star_close);
                proxy.menu.subLabelView.setTextColor(0x4D000000);
            }

        }


    }

}
