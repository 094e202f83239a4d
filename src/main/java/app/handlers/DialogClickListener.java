/*
 * Dispatches dialog button clicks to one of several screen flows chosen by kind, with target
 * holding the object that flow acts on. Most kinds reach an activity through target, either
 * directly or through a task or runnable. They then finish that activity, open another screen,
 * refresh it or cancel a loading dialog. The reminder kinds share a day counter, dayIndex, on
 * AddRedmin_Main, and each click advances it until the flow ends.
 */
package app.handlers;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.minovan.trashpass.AddRemind.AddRedmin_Main;
import com.minovan.trashpass.AddRemind.AddRedmin_Period;
import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.LogIn.LogIn_SignUp;
import com.minovan.trashpass.Menu_Main;
import com.minovan.trashpass.StatusInquiry.StatusInquiry_Main_Other;

import app.board.BoardLoader;

import app.remind.AddRemindTask;
import app.remind.AddRemindUiTask;
import app.remind.AlertRunnable;
import app.remind.MapUpdateRunnable;

import app.routeview.DialogRunnable;
import app.routeview.StatusInquiryThread;

import app.signup.WelcomeWorker;

import app.tasks.MainThreadRunnable;

import app.ui.TaskRunnable;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * The expected type depends on kind, from a Menu_Main for 0 to runnables that wrap a loader or
     * thread; a mismatch fails with ClassCastException at the cast.
     */
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                Menu_Main menu_Main = (Menu_Main) this.target;
                // Clears the stored username and MEMO_Heart before the sign-up screen opens.
                menu_Main.prefs.edit().putString("username", "").putString("MEMO_Heart", "").apply();
                Intent intent = new Intent(menu_Main, LogIn_SignUp.class);
                // NEW_TASK lets the screen start from this context, and the menu is then finished
                // so Back does not return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                menu_Main.startActivity(intent);
                menu_Main.finish();
                return;
            case 1:
                // The dialog is cancelled before the counter moves, so it is gone even if the
                // activity finishes next.
                dialogInterface.cancel();
                AddRemindTask addRemindTask = (AddRemindTask) this.target;
                Log.v(addRemindTask.activity.logTag, "search_position 3");
                AddRedmin_Main addRedmin_Main = addRemindTask.activity;
                // Kinds 1, 2, 4 and 5 step dayIndex by one and differ only in the log text and
                // the exit. Past 6 the flow ends, so 6 becomes 7 and ends it. Below that the
                // screen is refreshed.
                addRedmin_Main.dayIndex = addRedmin_Main.dayIndex + 1;
                if (addRemindTask.activity.dayIndex > 6) {
                    addRemindTask.activity.finish();
                    return;
                } else {
                    addRemindTask.activity.refreshUi();
                    return;
                }
            case 2:
                dialogInterface.cancel();
                AddRemindUiTask addRemindUiTask = (AddRemindUiTask) this.target;
                Log.v(addRemindUiTask.owner.activity.logTag, "search_position 44");
                AddRedmin_Main addRedmin_Main2 = addRemindUiTask.owner.activity;
                addRedmin_Main2.dayIndex = addRedmin_Main2.dayIndex + 1;
                if (addRemindUiTask.owner.activity.dayIndex > 6) {
                    addRemindUiTask.owner.activity.finish();
                    return;
                } else {
                    addRemindUiTask.owner.activity.refreshUi();
                    return;
                }
            case 3:
                // Kind 3 does not step dayIndex; it swaps the current screen for the country
                // picker.
                AlertRunnable alertRunnable = (AlertRunnable) this.target;
                Intent intent2 = new Intent(alertRunnable.task.activity, ChangeCountry_Main.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alertRunnable.task.activity.startActivity(intent2);
                alertRunnable.task.activity.finish();
                return;
            case 4:
                dialogInterface.cancel();
                MapUpdateRunnable mapUpdateRunnable = (MapUpdateRunnable) this.target;
                Log.v(mapUpdateRunnable.task.activity.logTag, "search_position 1");
                AddRedmin_Main addRedmin_Main3 = mapUpdateRunnable.task.activity;
                addRedmin_Main3.dayIndex = addRedmin_Main3.dayIndex + 1;
                // Unlike kinds 1, 2 and 5, the end of the flow here opens the main menu rather
                // than just finishing.
                if (mapUpdateRunnable.task.activity.dayIndex > 6) {
                    Intent intent3 = new Intent(mapUpdateRunnable.task.activity, Menu_Main.class);
                    // Menu_Main replaces the whole task, so there is no explicit finish.
                    intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mapUpdateRunnable.task.activity.startActivity(intent3);
                    return;
                }
                // Reached while dayIndex is at most 6; for example 3 becomes 4 and refreshUi runs.
                mapUpdateRunnable.task.activity.refreshUi();
                return;
            case 5:
                dialogInterface.cancel();
                MapUpdateRunnable mapUpdateRunnable2 = (MapUpdateRunnable) this.target;
                Log.v(mapUpdateRunnable2.task.activity.logTag, "search_position 2");
                AddRedmin_Main addRedmin_Main4 = mapUpdateRunnable2.task.activity;
                addRedmin_Main4.dayIndex = addRedmin_Main4.dayIndex + 1;
                if (mapUpdateRunnable2.task.activity.dayIndex > 6) {
                    mapUpdateRunnable2.task.activity.finish();
                    return;
                } else {
                    mapUpdateRunnable2.task.activity.refreshUi();
                    return;
                }
            case 6:
                ((AddRedmin_Period) this.target).finish();
                return;
            case 7:
                ((BoardLoader) ((TaskRunnable) this.target).target).activity.finish();
                return;
            case 8:
                ((WelcomeWorker) ((TaskRunnable) this.target).target).welcome.resetThreads();
                return;
            case 9:
                dialogInterface.cancel();
                ((DialogRunnable) this.target).task.activity.loadingDialog.cancel();
                return;
            case 11:
                // The favourite route that runs today (MainThreadRunnable 7) opens in the route
                // explorer.
                MainThreadRunnable favourite = (MainThreadRunnable) this.target;
                Menu_Main menu = ((MenuDataThread) favourite.target).menu;
                Intent intent4 = new Intent(menu, StatusInquiry_Main_Other.class);
                // payload must be a String, or the cast throws; it travels under the IRTI extra.
                intent4.putExtra("IRTI", (String) favourite.payload);
                intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                menu.startActivity(intent4);
                return;
            // Kind 10, and any kind not listed above, lands here, so the target must be a
            // MainThreadRunnable wrapping a StatusInquiryThread.
            default:
                dialogInterface.cancel();
                ((StatusInquiryThread) ((MainThreadRunnable) this.target).target).activity.loadingDialog.cancel();
                return;
        }
    }
}
