/*
 * Handles a tap on one reminder row by moving that row's id into or out of a shared id list, then
 * updates the row's view holder and its backing item to match. The lists are static strings on
 * Remind_Main, so every row's listener reads and writes the same text. The row's id is looked up
 * by position in Remind_Main.remindIds, so that array must already be filled in row order before a
 * click arrives.
 */
package app.remind;

import android.view.View;

import com.minovan.trashpass.Remind.Remind_Main;

import com.dynatrace.android.callback.Callback;

/**
 * Toggles one row's state. Mode 0 edits Remind_Main.selectedIds and mode 1 edits noRemindIds.
 */
public final class RemindItemClickListener implements View.OnClickListener {
    /**
     * Picks which list a click toggles; it is read on every click in the switch below.
     */
    public final int mode;
    /**
     * The row's ItemData, stored as Object and cast back on each click; its flag or icon field is
     * kept equal to what the view shows.
     */
    public final Object data;
    /**
     * The row's ItemRowHolder, cast back on each click to reach the views it shows, hides or
     * re-icons.
     */
    public final Object target;
    /**
     * Index into Remind_Main.remindIds for this row's id; an index past that array's end throws on
     * click.
     */
    public final int position;

    /**
     * mode must be 0 or 1; any other value does nothing.
     */
    public RemindItemClickListener(int position, ItemRowHolder itemRowHolder, ItemData item, int mode) {
        super();
        this.mode = mode;
        this.position = position;
        this.target = itemRowHolder;
        this.data = item;
    }

    @Override
    public final void onClick(View view) {
        // Paired with onClick_exit in the finally block, so the exit is recorded even when the
        // toggle throws.
        Callback.onClick_enter(view);
        try {
            switch (mode) {
                case 0: {
                    // selectedIds is a comma-terminated id list, for example "12,34,". An id is
                    // found only as a whole entry, so "2" does not match inside "12,".
                    int index = ("," + Remind_Main.selectedIds).indexOf("," + Remind_Main.remindIds[this.position] + ",");
                    ItemData item = (ItemData) this.data;
                    ItemRowHolder holder = (ItemRowHolder) this.target;
                    if (index != -1) {
                        holder.alertLayout.setVisibility(View.GONE);
                        item.showAlert = false;
                        // Removal splits on the whole entry (the id plus its comma, at the start
                        // or after a comma) and joins the rest. Removing "34" from "12,34,56,"
                        // gives ["12,", "56,"], which joins to "12,56,".
                        String[] parts = Remind_Main.selectedIds.split("(?<![^,])" + Remind_Main.remindIds[this.position] + ",");
                        String joined = "";
                        for (String s : parts) {
                            joined = joined + s;
                        }
                        // Writes the shortened list back to the shared static, so later clicks on
                        // any row see the removal.
                        Remind_Main.selectedIds = joined;
                    } else if (("," + Remind_Main.selectedIds).indexOf("," + Remind_Main.remindIds[this.position] + ",") == -1) {
                        holder.alertLayout.setVisibility(View.VISIBLE);
                        item.showAlert = true;
                        // Appending the id plus a comma keeps the list comma-terminated: from an
                        // empty list, adding 12 gives "12,".
                        Remind_Main.selectedIds = Remind_Main.selectedIds + Remind_Main.remindIds[this.position] + ",";
                    }
                    break;
                }
                case 1: {
                    // Uses the same whole-entry lookup as mode 0, but against the mode 1 list.
                    int index = ("," + Remind_Main.noRemindIds).indexOf("," + Remind_Main.remindIds[this.position] + ",");
                    ItemData item = (ItemData) this.data;
                    ItemRowHolder holder = (ItemRowHolder) this.target;
                    if (index != -1) {
                        // The icon resource is set on both the view and the item, so the item
                        // keeps the icon the view shows.
                        holder.iconView.setImageResource(2131165366);
                        item.iconRes = 2131165366;
                        String[] parts = Remind_Main.noRemindIds.split("(?<![^,])" + Remind_Main.remindIds[this.position] + ",");
                        String joined = "";
                        for (String s : parts) {
                            joined = joined + s;
                        }
                        Remind_Main.noRemindIds = joined;
                    } else if (("," + Remind_Main.noRemindIds).indexOf("," + Remind_Main.remindIds[this.position] + ",") == -1) {
                        holder.iconView.setImageResource(2131165365);
                        item.iconRes = 2131165365;
                        Remind_Main.noRemindIds = Remind_Main.noRemindIds + Remind_Main.remindIds[this.position] + ",";
                    }
                    break;
                }
            }
        } finally {
            Callback.onClick_exit();
        }
    }
}
