/*
 * Holds one country row's label, its text colour, and whether ChangeCountry_Adapter lets it be
 * tapped.
 */
package com.minovan.trashpass.ChangeCountry;

public class ChangeCountry_ListData {
	String CityCountry;

	/**
	 * A colour value passed to setTextColor, not a resource id.
	 */
	int TextColor;;
	/**
	 * Defaults to false, so a row stays disabled unless this is set.
	 */
	boolean Clickable;

	public String getCityCountry() {
		return CityCountry;
	}

	public void setCityCountry(String CityCountry) {
		this.CityCountry = CityCountry;
	}

	public int getTextColor() {
		return TextColor;
	}

	public void setTextColor(int TextColor) {
		this.TextColor = TextColor;
	}

	public boolean getClickable() {
		return Clickable;
	}

	public void setClickable(boolean Clickable) {
		this.Clickable = Clickable;
	}
}
