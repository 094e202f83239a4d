/*
 * Shows status entries in a list view. Each entry's address, arrival time, weekday, car plate and
 * recycling day are copied into the five text views of one inflated row. Rows are inflated only
 * when the list view has none to recycle. A holder stored as the view's tag caches the looked-up
 * text views, so a reused row skips the lookups.
 */
package com.minovan.trashpass.StatusInquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minovan.trashpass.R;

import java.util.ArrayList;

public class StatusInquiry_Adapter extends BaseAdapter {

    private Context context;
    private LayoutInflater adapterLayoutInflater;
    private ArrayList<StatusInquiry_ListData> myList;
    private ArrayList<Integer> arrayList;


    public StatusInquiry_Adapter(Context context, ArrayList<StatusInquiry_ListData> list) {

        myList = new ArrayList<StatusInquiry_ListData>();
        // Keeps the caller's list itself rather than a copy, so adding to it and then calling
        // notifyDataSetChanged refreshes the rows.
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
        // Every row reports id 0, so position is the only way to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // 첫 번째 실행(convertView가 null)일 때만 인플레이션 해주고 view 재사용
        MyViewHolder mViewHolder;

        if (convertView == null) {
            convertView = adapterLayoutInflater.inflate(R.layout.statusinquiry_list, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }

        // Each bind overwrites all five texts, so a recycled row keeps nothing from its previous
        // position.
        StatusInquiry_ListData statusInquiry_listData = (StatusInquiry_ListData) getItem(position);
        mViewHolder.txt_adress.setText(statusInquiry_listData.getRemindAdress());
        mViewHolder.txt_arrivetime.setText(statusInquiry_listData.getRemindTime());
        mViewHolder.txt_week.setText(statusInquiry_listData.getRemindWeek());
        mViewHolder.txt_carplate.setText(statusInquiry_listData.getCar_Plate());
        mViewHolder.txt_recycle.setText(statusInquiry_listData.getRecycle_day());


        return convertView;
    }

    private class MyViewHolder {

        TextView txt_adress;
        TextView txt_arrivetime;
        TextView txt_week;
        TextView txt_carplate;
        TextView txt_recycle;

        public MyViewHolder(View item) {
            //현재 읽어온 레이아웃중에서 어디에서어디에 있는 이름이 있는가에 때라서 설정이 가능
            txt_adress = item.findViewById(R.id.adress);
            txt_arrivetime = item.findViewById(R.id.arrivetime);
            txt_week = item.findViewById(R.id.week);
            txt_carplate = item.findViewById(R.id.car_plate);
            txt_recycle = item.findViewById(R.id.recycle);
        }
    }
}
