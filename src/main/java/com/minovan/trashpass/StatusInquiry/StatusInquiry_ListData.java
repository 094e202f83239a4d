/*
 * Holds the five display strings of one status row, filled through the setters and read by the
 * adapter when it binds that row. Fields left unset stay null.
 */
package com.minovan.trashpass.StatusInquiry;

public class StatusInquiry_ListData {

    String RemindAdress;
    String RemindTime;
    String RemindWeek;
    String Car_Plate;
    String Recycle_day;

    public String getRemindAdress() {
        return RemindAdress;
    }

    /**
     * The address is set here, under a name that does not match getRemindAdress.
     */
    public void setRemindAdressr(String remindAdress) {
        RemindAdress = remindAdress;
    }

    public String getRemindTime() {
        return RemindTime;
    }

    public void setRemindTime(String remindTime) {
        RemindTime = remindTime;
    }

    public String getRemindWeek() {
        return RemindWeek;
    }

    public void setRemindWeek(String remindWeek) {
        RemindWeek = remindWeek;
    }

    public String getCar_Plate() {
        return Car_Plate;
    }

    public void setCar_Plate(String car_Plate) {
        Car_Plate = car_Plate;
    }

    public String getRecycle_day() {
        return Recycle_day;
    }

    public void setRecycle_day(String recycle_day) {
        Recycle_day = recycle_day;
    }

}
