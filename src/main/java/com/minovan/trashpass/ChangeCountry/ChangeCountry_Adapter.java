/*
 * Lists ChangeCountry_ListData entries as single text rows from R.layout.setcountry_list, each
 * drawn in the colour stored on its item. Rows whose Clickable flag is false are reported as
 * disabled through isEnabled, so the list does not deliver item clicks for them. Rows are reused
 * through a holder kept in each row's tag.
 */
package com.minovan.trashpass.ChangeCountry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minovan.trashpass.R;

import java.util.ArrayList;

public class ChangeCountry_Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater adapterLayoutInflater;
	private ArrayList<Integer> arrayList;
	private ArrayList<ChangeCountry_ListData> myList = new ArrayList<ChangeCountry_ListData>();
	/**
	 * Scratch field shared by isEnabled and getView; each call overwrites it with the item it
	 * reads, so it carries no state between calls.
	 */
	private ChangeCountry_ListData currentSetCountryListData;

	public ChangeCountry_Adapter(Context ctx, ArrayList<ChangeCountry_ListData> listdata) {
		this.myList = listdata;
		context = ctx;
		adapterLayoutInflater = LayoutInflater.from(ctx);
		arrayList = new ArrayList<Integer>();
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public boolean isEnabled(int position) {
		currentSetCountryListData = (ChangeCountry_ListData) getItem(position);
		if (currentSetCountryListData.getClickable()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.setcountry_list, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		currentSetCountryListData = (ChangeCountry_ListData) getItem(position);
		mViewHolder.txt_citycountry.setText(currentSetCountryListData.getCityCountry());
		// getTextColor is a packed ARGB colour, not a resource id; 0 gives fully transparent text.
		mViewHolder.txt_citycountry.setTextColor(currentSetCountryListData.getTextColor());

		return convertView;
	}

	private class MyViewHolder {
		TextView txt_citycountry;

		public MyViewHolder(View item) {
			txt_citycountry = item.findViewById(R.id.citycountry);

		}

	}

}
