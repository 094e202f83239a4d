/*
 * Shows one row per AddRedmin_ListData, inflating R.layout.addremind_list and copying eight of the
 * item's values into the row's views. The list passed to the constructor is kept, not copied, so
 * later changes to it change what getCount and getItem return. Rows are reused through a holder
 * stored as each row's tag, so the child views are looked up only when a row is first inflated.
 */
package com.minovan.trashpass.AddRemind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovan.trashpass.R;

import java.util.ArrayList;

public class AddRedmin_Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater adapterLayoutInflater;
	private ArrayList<Integer> arrayList;
	private ArrayList<AddRedmin_ListData> myList = new ArrayList<AddRedmin_ListData>();

	public AddRedmin_Adapter(Context ctx, ArrayList<AddRedmin_ListData> listdata) {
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
	public View getView(int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder;
		// A null convertView means no row is free for reuse, so one is inflated with attachToRoot
		// false and the parent adds it. Otherwise the holder saved in the tag gives that row's
		// existing child views.
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.addremind_list, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		// Every view is set on each call, because a reused row still shows the values of the item
		// it held before.
		AddRedmin_ListData ListDataItem = (AddRedmin_ListData) getItem(position);

		mViewHolder.txt_adress.setText(ListDataItem.getLocationSetAdress());
		mViewHolder.txt_arrivetime.setText(ListDataItem.getArriveTime());
		mViewHolder.txt_leavetime.setText(ListDataItem.getLeaveTime());
		mViewHolder.txt_distance.setText(ListDataItem.getDistance());
		mViewHolder.txt_week_day.setText(ListDataItem.getWeek_day());
		// The id is used as a background resource, so it must name a drawable or colour resource;
		// 0 removes the background.
		mViewHolder.img_mark.setBackgroundResource(ListDataItem.getImgResId());
		mViewHolder.txt_recycle.setText(ListDataItem.getRecycle_day());
		mViewHolder.txt_car_plate.setText(ListDataItem.getCar_plate());

		return convertView;
	}

	/**
	 * Holds the child views found once by id; each id must exist in addremind_list, or the field
	 * stays null and the matching setter in getView throws.
	 */
	private class MyViewHolder {
		TextView txt_adress, txt_arrivetime, txt_leavetime, txt_distance, txt_week_day, txt_recycle, txt_car_plate;
		ImageView img_mark;

		public MyViewHolder(View item) {
			txt_adress = item.findViewById(R.id.adress);
			txt_arrivetime = item.findViewById(R.id.arrivetime);
			txt_leavetime = item.findViewById(R.id.leavetime);
			txt_distance = item.findViewById(R.id.distance);
			txt_week_day = item.findViewById(R.id.week_day);
			img_mark = item.findViewById(R.id.mark);
			txt_recycle = item.findViewById(R.id.recycle_day);
			txt_car_plate = item.findViewById(R.id.car_plate);

		}

	}

}
