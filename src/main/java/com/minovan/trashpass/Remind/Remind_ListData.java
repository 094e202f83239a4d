/*
 * Holds one reminder row for Remind_Adapter: display strings, a clock image id, and three boxed
 * flags that decide how the row responds to taps. Remind_Adapter writes BatchSwitchItem and
 * imgResId back into the item when a row is toggled, so the object also holds the row's current
 * state between binds.
 */
package com.minovan.trashpass.Remind;

public class Remind_ListData {
	String RemindAdress, ArriveTime, RemindNumber, RemindTime, Week_day, Recycle_day, Car_Plate;;

	/**
	 * RemindSwitch enables tap handling, BatchSwitch picks row selection over the clock toggle,
	 * and BatchSwitchItem records whether this row is selected; all three start null.
	 */
	Boolean RemindSwitch, BatchSwitch, BatchSwitchItem;
	/**
	 * A drawable id for the clock, which Remind_Adapter switches between btn_remind_on and
	 * btn_remind_off on each tap.
	 */
	int imgResId;

	public String getRemindAdress() {
		return RemindAdress;
	}

	public void setRemindAdress(String RemindAdress) {
		this.RemindAdress = RemindAdress;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.ArriveTime = arriveTime;
	}

	public String getRemindNumber() {
		return RemindNumber;
	}

	public void setRemindNumber(String RemindNumber) {
		this.RemindNumber = RemindNumber;
	}

	public String getRemindTime() {
		return RemindTime;
	}

	public void setRemindTime(String RemindTime) {
		this.RemindTime = RemindTime;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getWeek_day() {
		return Week_day;
	}

	public void setWeek_day(String Week_day) {
		this.Week_day = Week_day;
	}

	public String getRecycle_day() {
		return Recycle_day;
	}

	public void setRecycle_day(String Recycle_day) {
		this.Recycle_day = Recycle_day;
	}

	public String getCar_Plate() {
		return Car_Plate;
	}

	public void setCar_Plate(String Car_Plate) {
		this.Car_Plate = Car_Plate;
	}

	public Boolean getRemindSwitch() {
		return RemindSwitch;
	}

	public void setRemindSwitch(Boolean RemindSwitch) {
		this.RemindSwitch = RemindSwitch;
	}

	public Boolean getBatchSwitch() {
		return BatchSwitch;
	}

	public void setBatchSwitch(Boolean BatchSwitch) {
		this.BatchSwitch = BatchSwitch;
	}

	public Boolean getBatchSwitch_item() {
		return BatchSwitchItem;
	}

	public void setBatchSwitch_item(Boolean BatchSwitchItem) {
		this.BatchSwitchItem = BatchSwitchItem;
	}

}
