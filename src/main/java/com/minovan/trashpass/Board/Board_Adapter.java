/*
 * Binds Board_ListData items to rows inflated from R.layout.board_list, keeping a holder in each
 * row's tag so the child views are looked up only when a row is first inflated. Each bind copies
 * the number, message, time and type image, then shows the file area with the file name only when
 * the item's file name is not empty.
 */
package com.minovan.trashpass.Board;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovan.trashpass.R;

import java.util.ArrayList;

public class Board_Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater adapterLayoutInflater;
	private ArrayList<Integer> arrayList;
	/**
	 * The constructor replaces this with the caller's list, which is kept rather than copied, so
	 * later edits to that list change what getCount and getItem return.
	 */
	private ArrayList<Board_ListData> myList = new ArrayList<Board_ListData>();

	public Board_Adapter(Context ctx, ArrayList<Board_ListData> listdata) {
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
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.board_list, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		Board_ListData ListDataItem = (Board_ListData) getItem(position);
		mViewHolder.txt_boardnumber.setText(ListDataItem.getBoardNumber());
		mViewHolder.txt_message.setText(ListDataItem.getBoardMessage());
		mViewHolder.txt_datetime.setText(ListDataItem.getBoardDateTime());
		// getImgResId unboxes an Integer, so the item's image id must be set before the row is
		// bound.
		mViewHolder.img_type.setBackgroundResource(ListDataItem.getImgResId());

		// The file name must not be null. Both branches set visibility, because a reused row may
		// still have the area shown or hidden from its previous item.
		if (ListDataItem.getBoardFile().equals("")) {
			mViewHolder.layout_file.setVisibility(View.GONE);
		} else {
			mViewHolder.txt_file_name.setText(ListDataItem.getBoardFile());
			mViewHolder.layout_file.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class MyViewHolder {
		TextView txt_content, txt_boardnumber, txt_message, txt_datetime, txt_file_name;
		ImageView img_type;
		LinearLayout layout_file;

		public MyViewHolder(View item) {
			txt_message = item.findViewById(R.id.message);
			txt_boardnumber = item.findViewById(R.id.BoardNumber);
			txt_datetime = item.findViewById(R.id.datetime);
			img_type = item.findViewById(R.id.img_type);
			txt_file_name = item.findViewById(R.id.txt_file_name);
			layout_file = item.findViewById(R.id.layout_file);

		}

	}

}
