/*
 * Binds Remind_ListData items to rows from R.layout.remind_list and wires taps that change
 * Remind_Main's static id strings. Two item flags pick the mode: with reminders on and batch mode
 * on, tapping the row area toggles its id in selectedIds and a selection mark; with batch mode
 * off, tapping the clock toggles its id in noRemindIds and swaps the clock between on and off
 * images. Each toggle also writes the new state into the item, so the row looks the same when it
 * is bound again.
 */
package com.minovan.trashpass.Remind;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.minovan.trashpass.R;

import java.util.ArrayList;

/**
 * Reminder rows. Taps edit the shared comma-separated id strings in Remind_Main, finding the id
 * for a row through Remind_Main.remindIds[position].
 */
public class Remind_Adapter extends BaseAdapter {

	private Context context;
	private LayoutInflater adapterLayoutInflater;
	private ArrayList<Integer> arrayList;
	private ArrayList<Remind_ListData> myList = new ArrayList<Remind_ListData>();
	private SharedPreferences DATA;

	public Remind_Adapter(Context ctx, ArrayList<Remind_ListData> listdata) {
		this.myList = listdata;
		context = ctx;
		adapterLayoutInflater = LayoutInflater.from(ctx);
		arrayList = new ArrayList<Integer>();

		// Opens the app's private preferences file named DATA.
		DATA = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);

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

	/**
	 * position is final because the listeners below capture it to index Remind_Main.remindIds, so
	 * that array must line up with this adapter's list.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = adapterLayoutInflater.inflate(R.layout.remind_list, parent, false);
			mViewHolder = new MyViewHolder(convertView);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (MyViewHolder) convertView.getTag();
		}
		final Remind_ListData ListDataItem = (Remind_ListData) getItem(position);
		// A final copy for the listeners. The holder belongs to the row view, and each bind
		// replaces the listener, so a tap updates the row the view shows at that time.
		final MyViewHolder mViewHolder2 = mViewHolder;
		mViewHolder.txt_remindadress.setText(ListDataItem.getRemindAdress());
		mViewHolder.txt_arrivetime.setText(ListDataItem.getArriveTime());
		mViewHolder.txt_remindnumber.setText(ListDataItem.getRemindNumber());
		mViewHolder.txt_remindtime.setText(ListDataItem.getRemindTime() + " \u5206\u9418\u524d\u63d0\u9192");
		// Set on every bind so the clock matches the image id stored in the item, which the clock
		// listener keeps up to date.
		mViewHolder.img_clock.setImageResource(ListDataItem.getImgResId());
		mViewHolder.txt_week_day.setText(ListDataItem.getWeek_day());
		mViewHolder.txt_recycle.setText(ListDataItem.getRecycle_day());
		mViewHolder.txt_carplate.setText(ListDataItem.getCar_Plate());
		// BatchSwitchItem is a Boolean. If it is null, unboxing throws and the catch hides the
		// mark. If it is false, the mark is hidden too, as a recycled view may still show it.
		try {
			if (ListDataItem.getBatchSwitch_item()) {
				mViewHolder.rl_remove_batch_list.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.rl_remove_batch_list.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			mViewHolder.rl_remove_batch_list.setVisibility(View.GONE);
		}

		// Both flags are unboxed without a null check, so they must be set before binding. When
		// RemindSwitch is false, the clock shows and neither view keeps a listener that a recycled
		// view got for another row.
		if (ListDataItem.getRemindSwitch()) {
			// Batch mode hides the clock and lets the whole row area toggle selection.
			if (ListDataItem.getBatchSwitch()) {
				mViewHolder.img_clock.setVisibility(View.GONE);
				mViewHolder.rl_batch.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// onClick_enter and onClick_exit bracket the handler, and the finally
						// makes the exit call run even if the body throws.
						Callback.onClick_enter(v);
						try {
							// The leading comma lets the first id match as ",id,". For example,
							// with selectedIds "7,9," and id 7, the search text is ",7,9,", ",7,"
							// is found at 0, and the row is deselected.
							if (("," + Remind_Main.selectedIds).indexOf("," + Remind_Main.remindIds[position] + ",") != -1) {
								mViewHolder2.rl_remove_batch_list.setVisibility(View.GONE);
								ListDataItem.setBatchSwitch_item(false);
								// Ids are found as whole entries, so 7 does not match inside
								// "17,". Removal splits on "id," at the start or after a comma
								// and joins the pieces. For example, removing 7 from "3,7,9,"
								// splits into "3," and "9," and gives "3,9,".
								String[] pieces = Remind_Main.selectedIds
										.split("(?<![^,])" + Remind_Main.remindIds[position] + ",");
								// Joining the pieces keeps every entry as "id,", so the next
								// search and append still work; "3,7," with 7 removed gives "3,".
								Remind_Main.selectedIds = "";
								for (String piece : pieces) {
									Remind_Main.selectedIds += piece;
								}
							} else if (("," + Remind_Main.selectedIds).indexOf("," + Remind_Main.remindIds[position] + ",") == -1) {
								mViewHolder2.rl_remove_batch_list.setVisibility(View.VISIBLE);
								ListDataItem.setBatchSwitch_item(true);
								Remind_Main.selectedIds += Remind_Main.remindIds[position] + ",";

							}
						} finally {
							Callback.onClick_exit();
						}
					}
				});
			} else {
				// Clears the mark and row listener that a batch-mode bind may have left on this
				// reused view. Passing null to setOnClickListener leaves the view clickable, so
				// setClickable(false) is also needed to stop it taking taps.
				mViewHolder.rl_remove_batch_list.setVisibility(View.GONE);
				mViewHolder.img_clock.setVisibility(View.VISIBLE);
				mViewHolder.rl_batch.setOnClickListener(null);
				mViewHolder.rl_batch.setClickable(false);

				// Setting a listener makes the clock clickable again after an earlier bind turned
				// that off.
				mViewHolder.img_clock.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Callback.onClick_enter(v);
						try {
							// An id in noRemindIds means reminders are off for that row, so this
							// tap turns them back on; the image id is also stored in the item so
							// the next bind shows the same image.
							if (("," + Remind_Main.noRemindIds).indexOf("," + Remind_Main.remindIds[position] + ",") != -1) {
								mViewHolder2.img_clock.setImageResource(R.drawable.btn_remind_on);
								ListDataItem.setImgResId(R.drawable.btn_remind_on);
								String[] pieces = Remind_Main.noRemindIds.split("(?<![^,])" + Remind_Main.remindIds[position] + ",");
								Remind_Main.noRemindIds = "";
								for (String piece : pieces) {
									Remind_Main.noRemindIds += piece;
								}
							} else if (("," + Remind_Main.noRemindIds).indexOf("," + Remind_Main.remindIds[position] + ",") == -1) {
								mViewHolder2.img_clock.setImageResource(R.drawable.btn_remind_off);
								ListDataItem.setImgResId(R.drawable.btn_remind_off);
								Remind_Main.noRemindIds += Remind_Main.remindIds[position] + ",";

							}
						} finally {
							Callback.onClick_exit();
						}
					}
				});
			}
		} else {
			mViewHolder.img_clock.setVisibility(View.VISIBLE);
			mViewHolder.img_clock.setOnClickListener(null);
			mViewHolder.img_clock.setClickable(false);
			mViewHolder.rl_batch.setOnClickListener(null);
			mViewHolder.rl_batch.setClickable(false);
		}

		return convertView;
	}

	/**
	 * Looks up the child views once per inflated row; the listeners set in getView capture this
	 * holder and so act on these same views.
	 */
	private class MyViewHolder {
		TextView txt_remindadress, txt_arrivetime, txt_remindnumber, txt_remindtime, txt_carplate, txt_week_day,
				txt_recycle;
		ImageView img_clock;
		RelativeLayout rl_remove_batch_list, rl_batch;

		public MyViewHolder(View item) {
			txt_arrivetime = item.findViewById(R.id.arrivetime);
			txt_remindadress = item.findViewById(R.id.adress);
			txt_remindnumber = item.findViewById(R.id.RemindNumber);
			txt_remindtime = item.findViewById(R.id.RemindTime);
			img_clock = item.findViewById(R.id.clock);
			txt_week_day = item.findViewById(R.id.week_day);
			txt_recycle = item.findViewById(R.id.recycle);
			txt_carplate = item.findViewById(R.id.car_plate);
			rl_remove_batch_list = item.findViewById(R.id.rl_remove_batch_list);
			rl_batch = item.findViewById(R.id.rl_batch);

		}

	}

}
