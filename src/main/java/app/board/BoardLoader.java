package app.board;

import com.minovan.trashpass.Api_Post_Get;
import com.minovan.trashpass.Board.Board_Main;

import app.ui.TaskRunnable;

/**
 * Fetches the bulletins for Board_Main (mode 1, the only mode the board starts). The answer is
 * cached in "BoardAllData" and parsed by the board; an empty answer (every try failed) posts the
 * failure dialog, TaskRunnable 13. Board_Main.onStop interrupts the loader.
 */
public final class BoardLoader extends Thread {

    public final int mode;
    public final Board_Main activity;

    public BoardLoader(Board_Main activity, int mode) {

        this.mode = mode;

        this.activity = activity;

    }

    @Override
    public final void run() {

        String boardAllData = Api_Post_Get.GetBoardAllData(activity.imdi, activity.auth, activity.prefs);

        // A stopped or closing board shows nothing more.
        if (isInterrupted() || activity.isFinishing()) {
            return;
        }

        if (boardAllData.equals("")) {
            activity.runOnUiThread(new TaskRunnable(13, this));
        } else {
            activity.boardAllData = boardAllData;
            activity.parseBoardData();
        }

    }

}
