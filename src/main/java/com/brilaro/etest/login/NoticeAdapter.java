/*
 * Feeds Dashboard8's notice list. The row count is the size of the given list, and getView
 * inflates a new noticeitem row for each position and fills it with that notice's title and date.
 */
package com.brilaro.etest.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaro.pojo.notice;

import java.util.ArrayList;

public class NoticeAdapter extends BaseAdapter{
    ArrayList<notice> notices;
    Dashboard8 dashboardActivity;

    /**
     * Keeps a reference to the caller's list, so any change to that list shows up after the next
     * redraw.
     */
    NoticeAdapter(Dashboard8 dashboardActivity,ArrayList<notice> notices){
        this.notices=notices;
        this.dashboardActivity=dashboardActivity;
    }
    @Override
    public int getCount() {
        return notices.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row with no parent.
        View view=dashboardActivity.getLayoutInflater().inflate(R.layout.noticeitem,null);
        TextView txtnoticetitle=(TextView)view.findViewById(R.id.txtnoticetitle);
        TextView txtnoticedate=(TextView)view.findViewById(R.id.txtnoticedate);
        txtnoticetitle.setText(notices.get(position).getTitle());
        txtnoticedate.setText(notices.get(position).getDate());

        return view;
    }

}
