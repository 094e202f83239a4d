/*
 * On the UI thread, closes the owner's progress dialog and toasts a failure prefixed with the
 * stage label that SignUpWorker stores in owner.pushToken.
 */
package app.signup;

import app.util.ToastHelper;

import com.minovan.trashpass.LogIn.LogIn_SignUp;

public final class ServerErrorRunnable implements Runnable {
    public final int mode;
    public final LogIn_SignUp owner;

    public ServerErrorRunnable(LogIn_SignUp owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Mode 0 reports a busy server, used for empty or refused replies; any other mode reports
        // no response, used after exceptions.
        switch (mode) {
            case 0 -> {
                LogIn_SignUp owner = this.owner;
                owner.progressDialog.dismiss();
                ToastHelper.show(owner, owner.pushToken + "伺服器忙碌中");
            }
            default -> {
                LogIn_SignUp owner = this.owner;
                owner.progressDialog.dismiss();
                ToastHelper.show(owner, owner.pushToken + "伺服器沒有回應");
            }
        }
    }
}
