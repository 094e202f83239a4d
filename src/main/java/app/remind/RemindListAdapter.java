package app.remind;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.remind2.ItemData;
import app.remind2.ItemRowHolder;
import app.remind2.RemindItemClickListener;
import app.routeview.StopRow;
import app.routeview.SummaryRowHolder;

import com.minovan.trashpass.R;
import com.minovan.trashpass.Remind.Remind_Main;

import java.util.ArrayList;

import app.listrow.ListItem;
import app.listrow.ListRowHolder;

/**
 * Adapter whose row layout and item class depend on type: 0 uses ReminderItem rows, 1 uses
 * ListItem rows, 2 uses ItemData rows, and any other value uses StopRow summary rows. Every
 * element of list must be the class its type casts to, or getView throws ClassCastException.
 */
public final class RemindListAdapter extends BaseAdapter {

	public LayoutInflater inflater;
	public ArrayList list;
	public final int type;
	
	
	/**
	 * Leaves inflater and list null. Set both before the adapter is attached, because getCount and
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
		new ArrayList();
		list = itemData;
		inflater = LayoutInflater.from(context);
		
		new ArrayList();
		context.getSharedPreferences("DATA", context.MODE_PRIVATE);
	}

	/**
	 * Every type counts the same list, so a null list throws here.
	 */
	@Override
	public int getCount() {
		switch (type) {
	        case 0:
	        	
	            return list.size();
	        case 1:
	        	return list.size();
	        case 2:
	        	return list.size();
	    }
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		switch (type) {
        case 0:
        
            return list.get(position);
        case 1:
        	return list.get(position);
        case 2:
        	return list.get(position);
	    }
		return list.get(position);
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
    			holder.titleView = (TextView) convertView.findViewById(R.id.itemTitleText);
    			holder.timeView = (TextView) convertView.findViewById(R.id.itemSubtitleText);
    			holder.dateView = (TextView) convertView.findViewById(R.id.itemDateText);
    			holder.placeView = (TextView) convertView.findViewById(R.id.reminderPlaceText);
    			holder.statusView = (TextView) convertView.findViewById(R.id.itemStatusText);
    			holder.iconView = (ImageView) convertView.findViewById(R.id.reminderIcon);
    			holder.noteView = (TextView) convertView.findViewById(R.id.reminderNoteText);
    			holder.extraView = (TextView) convertView.findViewById(R.id.itemExtraText);
    			
    			
    			convertView.setTag(holder);
    		} else
    			holder = (ReminderRowHolder) convertView.getTag();
    		ReminderItem item = (ReminderItem)list.get(position);
    		
    		holder.titleView.setText( item.title );
    		holder.timeView.setText( item.time );
    		holder.dateView.setText( item.date );
    		holder.placeView.setText( item.place );
    		holder.statusView.setText( item.status );
    		// This sets the background, not the image source, so the drawable is stretched to the
    		// view bounds.
    		holder.iconView.setBackgroundResource(item.iconRes);
    		
    		holder.noteView.setText( item.note );
    		holder.extraView.setText( item.extra );
    		
    		return convertView;
            
        case 1:
        	
        	ListRowHolder holder2 = null;
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.remind_list_row, parent,false);
    			holder2 = new ListRowHolder();
    			holder2.titleView = (TextView) convertView.findViewById(R.id.title);
    			holder2.subtitleView = (TextView) convertView.findViewById(R.id.subtitle);
    			holder2.detailView = (TextView) convertView.findViewById(R.id.detail);
    			holder2.iconView = (ImageView) convertView.findViewById(R.id.icon);
    			holder2.extraView = (TextView) convertView.findViewById(R.id.extra);
    			holder2.extraLayout = (LinearLayout) convertView.findViewById(R.id.extralayout);
    			convertView.setTag(holder2);
    		} else
    			holder2 = (ListRowHolder) convertView.getTag();
    		ListItem item2 = (ListItem)list.get(position);
    		holder2.titleView.setText( item2.title );
    		holder2.subtitleView.setText( item2.subtitle );
    		holder2.detailView.setText( item2.detail );
    		holder2.iconView.setBackgroundResource(item2.icon);
    		// The extra row is only shown when there is extra text
    		if(item2.extra.equals(""))
    		{
    			// Both branches set visibility, because a recycled row may still carry the
    			// previous row's state. extra must be non-null, or the equals check throws.
    			holder2.extraLayout.setVisibility(View.GONE);
    		}
    		else
    		{
    			holder2.extraView.setText(item2.extra);
    			holder2.extraLayout.setVisibility(View.VISIBLE);
    		}
    		
    		
    		return convertView;
        case 2:
        	ItemRowHolder holder3 = null;
    		if (convertView == null) {
    			convertView = inflater.inflate(R.layout.remind2_list_row_v3, parent,false);
    			holder3 = new ItemRowHolder();
    			holder3.subtitleView = (TextView) convertView.findViewById(R.id.itemSubtitleText);
    			holder3.titleView = (TextView) convertView.findViewById(R.id.itemTitleText);
    			holder3.timeView = (TextView) convertView.findViewById(R.id.itemTimeText);
    			holder3.minutesView = (TextView) convertView.findViewById(R.id.itemMinutesText);
    			holder3.iconView = (ImageView)convertView.findViewById(R.id.itemIcon);
    			holder3.statusView = (TextView) convertView.findViewById(R.id.itemStatusText);
    			holder3.detailView = (TextView) convertView.findViewById(R.id.itemDetailText);
    			holder3.extraView = (TextView) convertView.findViewById(R.id.itemExtraText);
    			holder3.alertLayout = (RelativeLayout) convertView.findViewById(R.id.alertInfoLayout);
    			holder3.clickArea = (RelativeLayout) convertView.findViewById(R.id.onclickLayout);
    			convertView.setTag(holder3);
    		} else
    			holder3 = (ItemRowHolder) convertView.getTag();
    		ItemData item3 = (ItemData)list.get(position);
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
    			}
    		}
    		catch( Exception e)
    		{
    			alert.setVisibility(View.GONE);
    		}
    		
    		
    		
    		// When hasAction is set, useClickArea picks the tap target. Either the whole click
    		// area gets mode 0 and the icon is hidden, or the icon gets mode 1 and the alert
    		// layout is hidden. Listeners are rebuilt on every bind, so they carry the current
    		// position and item.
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
    		
    		return convertView;
    		
	    }
	
		// Fallback for any type other than 0, 1 or 2: route summary rows built from StopRow items.
		SummaryRowHolder holder4 = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.route_summary_list_row_v3, parent,false);
			holder4 = new SummaryRowHolder();
			holder4.titleView = (TextView) convertView.findViewById(R.id.itemTitleText);
			holder4.subtitleView = (TextView) convertView.findViewById(R.id.itemSubtitleText);
			holder4.timeView = (TextView) convertView.findViewById(R.id.routeTimeText);
			holder4.noteView = (TextView) convertView.findViewById(R.id.itemExtraText);
			holder4.statusView = (TextView) convertView.findViewById(R.id.itemDetailText);
			convertView.setTag(holder4);
		} else
			holder4 = (SummaryRowHolder) convertView.getTag();
		StopRow item4 = (StopRow)list.get(position);
		
		holder4.titleView.setText( item4.title );
		holder4.subtitleView.setText( item4.subtitle );
		holder4.timeView.setText( item4.time );
		holder4.noteView.setText( item4.note );
		holder4.statusView.setText( item4.status );
		
		
		
		
		
		return convertView;
	}

}
