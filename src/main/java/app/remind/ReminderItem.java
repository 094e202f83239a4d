package app.remind;

/**
 * One row of AddRedmin_Main's drop-off point list (RemindListAdapter type 0), filled by
 * MapUpdateRunnable mode 1 with ready-to-show texts.
 */
public final class ReminderItem {
    public String location, arriveTime, leaveTime, distance, weekDays, markedWeekDays, carPlate;
    public int rankIconRes;
}
