/*
 * Shows or dismisses the loading dialog of the QA_Main that owns the given WebPageClient, and is
 * meant to run on the UI thread; modes 0 and 1 both show it, and any other mode dismisses it.
 */
package app.handlers;

import com.minovan.trashpass.QA_Main;

public final class DialogActionRunnable implements Runnable {

    public final int mode;
    public final WebPageClient proxy;

    public DialogActionRunnable(WebPageClient proxy, int mode) {

        this.mode = mode;

        this.proxy = proxy;

    }

    @Override
    public final void run() {

        switch (mode) {

            // The cast assumes the client was built in mode 0 with a QA_Main owner.
            case 0:
                // 若遇PDF 顯示載入Dialog
                ((QA_Main) proxy.owner).loadingDialog.show();
                break;

            case 1:
                // 非PDF 同樣顯示載入Dialog
                ((QA_Main) proxy.owner).loadingDialog.show();
                break;

            default:
                // 加載完成後 關閉Dialog
                ((QA_Main) proxy.owner).loadingDialog.dismiss();

        }

    }

}
