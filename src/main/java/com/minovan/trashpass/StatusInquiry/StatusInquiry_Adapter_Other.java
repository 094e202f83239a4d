/*
 * Shows address, weekday and time rows, each with a heart button that marks the row's id as a
 * favourite. Favourites live in the private preferences file DATA under MEMO_Heart, as ids joined
 * with commas. Each getView call re-reads that string into a fresh list, paints the heart filled
 * or empty from it, and hands the list to the click listener. A click adds or removes the id,
 * writes the whole list back through save and calls notifyDataSetChanged. Every visible row is
 * then rebound and repainted from the newly saved value.
 */
package com.minovan.trashpass.StatusInquiry;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dynatrace.android.callback.Callback;
import com.minovan.trashpass.R;

import java.util.ArrayList;
import java.util.Collections;

public class StatusInquiry_Adapter_Other extends BaseAdapter {

    private Context context;
    private LayoutInflater adapterLayoutInflater;
    private ArrayList<StatusInquiry_ListData_Other> myList = new ArrayList<StatusInquiry_ListData_Other>();
    private ArrayList<Integer> arrayList;

    /**
     * Gathers each row id once, in the order rows are first bound.
     */
    ArrayList<String> INDIarray = new ArrayList<>();
    /**
     * Holds the most recently bound row; it is a field, so each getView call overwrites it.
     */
    MyViewHolder mViewHolder;

    public StatusInquiry_Adapter_Other(Context context, ArrayList<StatusInquiry_ListData_Other> list) {
        myList = list;
        this.context = context;
        adapterLayoutInflater = LayoutInflater.from(context);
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        //하트 눌렀을때 저장 부분
        final SharedPreferences prefs = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        final ArrayList heartIds = new ArrayList();
        String saved = prefs.getString("MEMO_Heart", "");
        // Splitting drops the trailing empty piece, so "a,b," gives [a, b], while an empty saved
        // string gives one empty entry.
        String[] savedIds = saved.split(",");
        // 각각의 배열값을 배열 리스트에 추가
        Collections.addAll(heartIds, savedIds);

        if (convertView == null) {
            convertView = adapterLayoutInflater.inflate(R.layout.statusinquiry_list_other, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        StatusInquiry_ListData_Other statusInquiry_listData_other = (StatusInquiry_ListData_Other) getItem(position);
        mViewHolder.txt_adress.setText(statusInquiry_listData_other.getRemindAdress());
        mViewHolder.txt_week.setText(statusInquiry_listData_other.getRemindWeek());
        mViewHolder.txt_time.setText(statusInquiry_listData_other.getRemindTime());
        final String indi = statusInquiry_listData_other.getINDIArray();

        // Adds the id only when it is not already present, so scrolling back to a row adds
        // nothing.
        if (INDIarray.contains(indi)) {
        } else {
            INDIarray.add(indi);
        }

        // The heart is filled only when this row's id is among the saved favourites.
        if (heartIds.contains(indi)) {
            mViewHolder.btn_heart.setBackgroundResource(R.drawable.img_heart); //채운이미지
        } else {
            mViewHolder.btn_heart.setBackgroundResource(R.drawable.img_heart_empty); //빈이미지
        }
        mViewHolder.btn_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the handler; the finally block makes exit run
                // even when the body throws.
                Callback.onClick_enter(v);
                try {
                    // Toggles membership: a saved id is removed and an unsaved one is appended,
                    // and either way the full list is written back.
                    if (heartIds.contains(indi)) {
                        heartIds.remove(indi);
                        mViewHolder.btn_heart.setBackgroundResource(R.drawable.img_heart_empty); //빈이미지
                        save(heartIds);
                    } else {
                        heartIds.add(indi);
                        mViewHolder.btn_heart.setBackgroundResource(R.drawable.img_heart); //채운이미지
                        save(heartIds);
                    }
                } finally {
                    Callback.onClick_exit();
                }
            }
        });

        return convertView;
    }

    //버튼 저장하는 공간
    void save(ArrayList<String> ids) {
        SharedPreferences pref = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        String saved = "";
        // Each id is followed by a comma, so [a, b] is stored as "a,b," and an empty list as the
        // empty string.
        for (String id : ids) {
            saved += id + ",";
        }
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the rebind below already reads the new list.
        pref.edit().putString("MEMO_Heart", saved).apply();
        // Rebinding all rows re-reads the preference, which brings every heart in line with the
        // saved list.
        notifyDataSetChanged();
    }

    private class MyViewHolder {

        TextView txt_adress;
        TextView txt_week;
        TextView txt_time;
        Button btn_heart;

        public MyViewHolder(View item) {
            //현재 읽어온 레이아웃중에서 어디에서어디에 있는 이름이 있는가에 때라서 설정이 가능
            txt_adress = item.findViewById(R.id.adress);
            txt_week = item.findViewById(R.id.week);
            txt_time = item.findViewById(R.id.time);
            btn_heart = item.findViewById(R.id.btn_heart);
        }
    }
}
