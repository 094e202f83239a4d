/*
 * Holds the display values of one AddRedmin_Adapter row: text fields for address, times, distance,
 * weekday, recycle day and car plate, and an image resource id. Every String field starts null and
 * imgResId starts at 0 until its setter runs.
 */
package com.minovan.trashpass.AddRemind;

public class AddRedmin_ListData {
	/**
	 * Package-private, so classes in this package can also read and write them directly without
	 * the accessors.
	 */
	String LocationSetAdress, ArriveTime, LeaveTime, LocationSetNumber, Distance, Week_day, Recycle_day, Car_plate;
	/**
	 * A resource id that AddRedmin_Adapter passes to setBackgroundResource for the row's mark.
	 */
	int imgResId;

	public String getLocationSetAdress() {
		return LocationSetAdress;
	}

	public void setLocationSetAdress(String locationSetAdress) {
		this.LocationSetAdress = locationSetAdress;
	}

	public String getArriveTime() {
		return ArriveTime;
	}

	public void setArriveTime(String arriveTime) {
		this.ArriveTime = arriveTime;
	}

	public String getLeaveTime() {
		return LeaveTime;
	}

	public void setLeaveTime(String leaveTime) {
		this.LeaveTime = leaveTime;
	}

	public String getLocationSetNumber() {
		return LocationSetNumber;
	}

	public void setLocationSetNumber(String locationSetNumber) {
		this.LocationSetNumber = locationSetNumber;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		this.Distance = distance;
	}

	public String getWeek_day() {
		return Week_day;
	}

	public void setWeek_day(String Week_day) {
		this.Week_day = Week_day;
	}

	public int getImgResId() {
		return imgResId;
	}

	public void setImgResId(int imgResId) {
		this.imgResId = imgResId;
	}

	public String getRecycle_day() {
		return Recycle_day;
	}

	public void setRecycle_day(String Recycle_day) {
		this.Recycle_day = Recycle_day;
	}

	public String getCar_plate() {
		return Car_plate;
	}

	public void setCar_plate(String Car_plate) {
		this.Car_plate = Car_plate;
	}
}
