package app.remind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovan.trashpass.R;
import com.minovan.trashpass.Remind.Remind_Main;

import java.util.ArrayList;

/**
 * Adapter whose row layout and item class depend on type: 0 uses ReminderItem rows and any
 * other value uses ItemData rows. Every
 * element of items must be the class its type casts to, or getView throws ClassCastException.
 */
public final class RemindListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList items;
	public final int type;
	
	
	/**
	 * Leaves inflater and items null. Set both before the adapter is attached, because getCount and
	 * getView dereference them.
	 */
	public RemindListAdapter(int type)
	{
		this.type = type;
	}
	
	/**
	 * Always uses type 2, so itemData must hold ItemData elements. The list is kept by reference,
	 * so later changes to it show after notifyDataSetChanged.
	 */
	public RemindListAdapter(Remind_Main context, ArrayList itemData)
	{
		type = 2;
		items = itemData;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Every type counts the same items, so a null items list throws here.
	 */
	@Override
	public int getCount() {
		switch (type) {
	        case 0:
	        	
	            return items.size();
	        case 1:
	        	return items.size();
	        case 2:
	        	return items.size();
	    }
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		switch (type) {
        case 0:
        
            return items.get(position);
        case 1:
        	return items.get(position);
        case 2:
        	return items.get(position);
	    }
		return items.get(position);
	}

	/**
	 * Every row reports id 0, whatever its type or position.
	 */
	@Override
	public long getItemId(int position) {
		switch (type) {
        case 0:
        	return 0;
        case 1:
        	return 0;
        case 2:
        	return 0;
	    }
		return 0;
	}

	/**
	 * Each type inflates its own layout and caches a view holder in the row's tag. A recycled
	 * convertView is cast to this type's holder. That holds because one adapter instance never
	 * changes type.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		switch (type) {
        case 0:
        	// The views are looked up once, when the row is inflated. Recycled rows reuse the
        	// holder from the tag.
        	ReminderRowHolder holder = null;
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.remind2_list_row, parent,false);
    			holder = new ReminderRowHolder();
    			holder.titleView = convertView.findViewById(R.id.itemTitleText);
    			holder.timeView = convertView.findViewById(R.id.itemSubtitleText);
    			holder.dateView = convertView.findViewById(R.id.itemDateText);
    			holder.placeView = convertView.findViewById(R.id.reminderPlaceText);
    			holder.statusView = convertView.findViewById(R.id.itemStatusText);
    			holder.iconView = convertView.findViewById(R.id.reminderIcon);
    			holder.noteView = convertView.findViewById(R.id.reminderNoteText);
    			holder.extraView = convertView.findViewById(R.id.itemExtraText);
    			
    			
    			convertView.setTag(holder);
    		} else
    			holder = (ReminderRowHolder) convertView.getTag();
    		ReminderItem item = (ReminderItem)items.get(position);
    		
    		holder.titleView.setText( item.location );
    		holder.timeView.setText( item.arriveTime );
    		holder.dateView.setText( item.leaveTime );
    		holder.placeView.setText( item.distance );
    		holder.statusView.setText( item.weekDays );
    		// This sets the background, not the image source, so the drawable is stretched to the
    		// view bounds.
    		holder.iconView.setBackgroundResource(item.rankIconRes);
    		
    		holder.noteView.setText( item.markedWeekDays );
    		holder.extraView.setText( item.carPlate );
    		
    		return convertView;
            
        default:
        	ItemRowHolder holder3 = null;
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.remind2_list_row_v3, parent,false);
    			holder3 = new ItemRowHolder();
    			holder3.subtitleView = convertView.findViewById(R.id.itemSubtitleText);
    			holder3.titleView = convertView.findViewById(R.id.itemTitleText);
    			holder3.timeView = convertView.findViewById(R.id.itemTimeText);
    			holder3.minutesView = convertView.findViewById(R.id.itemMinutesText);
    			holder3.iconView = convertView.findViewById(R.id.itemIcon);
    			holder3.statusView = convertView.findViewById(R.id.itemStatusText);
    			holder3.detailView = convertView.findViewById(R.id.itemDetailText);
    			holder3.extraView = convertView.findViewById(R.id.itemExtraText);
    			holder3.alertLayout = convertView.findViewById(R.id.alertInfoLayout);
    			holder3.clickArea = convertView.findViewById(R.id.onclickLayout);
    			convertView.setTag(holder3);
    		} else
    			holder3 = (ItemRowHolder) convertView.getTag();
    		ItemData item3 = (ItemData)items.get(position);
    		TextView title = holder3.titleView;
    		RelativeLayout alert = holder3.alertLayout;
    		
    		
    		
    		title.setText( item3.title );
    		holder3.subtitleView.setText( item3.subtitle );
    		holder3.timeView.setText( item3.time );
    		// minutes is concatenated as text. For example, 10 shows as "10" followed by the fixed
    		// suffix.
    		holder3.minutesView.setText(item3.minutes+" 分鐘前提醒");
    		holder3.iconView.setImageResource( item3.iconRes );
    		holder3.statusView.setText( item3.status );
    		holder3.detailView.setText( item3.detail );
    		holder3.extraView.setText( item3.extra );
    		
    		
    		
    		try
    		{
    			if(item3.showAlert) {
    				alert.setVisibility(View.VISIBLE);
    			} else {
    				alert.setVisibility(View.GONE);
    			}
    		}
    		catch( Exception e)
    		{
    			alert.setVisibility(View.GONE);
    		}
    		
    		
    		
    		// When hasAction is set, useClickArea picks the tap target. Either the whole click
    		// area gets mode 0 and the icon is hidden, or the icon gets mode 1 and the alert
    		// layout is hidden. Listeners are rebuilt on every bind, so they carry the current
    		// position and item. Without hasAction the icon shows and neither view keeps a
    		// listener that a recycled row got for another item.
    		if(item3.hasAction)
    		{
    			if(item3.useClickArea)
    			{
    				holder3.iconView.setVisibility(View.GONE);
    				holder3.clickArea.setOnClickListener(new RemindItemClickListener(position, holder3, item3, 0));
    			}
    			else
    			{
    				alert.setVisibility(View.GONE);
    				holder3.iconView.setVisibility(View.VISIBLE);
    				holder3.iconView.setOnClickListener(new RemindItemClickListener(position, holder3, item3, 1));
    			}
    		}
    		else
    		{
    			holder3.iconView.setVisibility(View.VISIBLE);
    			holder3.iconView.setOnClickListener(null);
    			holder3.iconView.setClickable(false);
    			holder3.clickArea.setOnClickListener(null);
    			holder3.clickArea.setClickable(false);
    		}
    		
    		return convertView;
    		
	    }
	
	}

}
