/*
 * Feeds a ListView with one row per CountryItem: each row shows the item's name in the item's own
 * text color, and rows whose item is not available report themselves disabled, so taps on them are
 * ignored. Rows are reused through a ViewHolder kept in the view's tag.
 */
package app.changecountry;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.minovan.trashpass.ChangeCountry.ChangeCountry_Main;
import com.minovan.trashpass.R;

import java.util.ArrayList;

//自定義Adapter 供ListView adapter.SetAdapter使用
public final class CountryAdapter extends BaseAdapter {
    public final ArrayList<CountryItem> items;
    public CountryItem selectedItem;
    public final LayoutInflater inflater;
    public CountryAdapter(ChangeCountry_Main activity, ArrayList<CountryItem> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }
    @Override
    public final int getCount() {
        return items.size();
    }
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public final long getItemId(int position) {
        return 0L;
    }
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so one is inflated and its label
        // looked up once. Recycled rows already carry that holder in their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.uc_listview_item, parent, false);
            holder = new ViewHolder();
            holder.label = convertView.findViewById(R.id.lv_locationtext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // Both getView and isEnabled overwrite selectedItem, so it holds the last item drawn or
        // checked, not the one the user tapped.
        this.selectedItem = items.get(position);
        holder.label.setText(selectedItem.name);
        int color = selectedItem.color;
        holder.label.setTextColor(color);
        return convertView;
    }
    @Override
    public final boolean isEnabled(int position) {
        return (this.selectedItem = items.get(position)).available;
    }
}
