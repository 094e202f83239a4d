package app.remind;

/**
 * One reminder row of Remind_Main, shown by RemindListAdapter type 2.
 */
public final class ItemData {
    public String title;
    public String subtitle;
    public String time;
    public String minutes;
    public int iconRes;
    public String status;
    public String detail;
    public String extra;
    public boolean showAlert;
    public boolean hasAction;
    public boolean useClickArea;
}
