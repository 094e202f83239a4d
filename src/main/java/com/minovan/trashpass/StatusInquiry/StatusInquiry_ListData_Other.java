/*
 * Holds the address, weekday and time shown in one row, plus an id string that the heart adapter
 * uses as the row's key in its saved favourites list.
 */
package com.minovan.trashpass.StatusInquiry;

public class StatusInquiry_ListData_Other {

    String RemindAdress;
    String RemindWeek;
    String RemindTime;
    String INDIArray;

    public String getRemindAdress() {
        return RemindAdress;
    }

    public void setRemindAdressr(String remindAdress) {
        RemindAdress = remindAdress;
    }

    public String getRemindWeek() {
        return RemindWeek;
    }

    public void setRemindWeek(String remindWeek) {
        RemindWeek = remindWeek;
    }

    public String getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(String remindTime) {
        RemindTime = remindTime;
    }

    public String getINDIArray() {
        return INDIArray;
    }

    /**
     * The id should not contain a comma, since the saved favourites are joined and split on commas
     * and such an id would come back as two.
     */
    public void setINDIArray(String INDIArray) {
        this.INDIArray = INDIArray;
    }

}
