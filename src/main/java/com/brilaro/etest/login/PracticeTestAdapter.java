/*
 * Feeds a list view with one practicetestitem row per Test record, showing its name, date, score
 * with a percent sign, status and count.
 */
package com.brilaro.etest.login;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaro.pojo.Test;

import java.util.ArrayList;

public class PracticeTestAdapter extends BaseAdapter {
    ArrayList<Test> obj;
    Activity activity;
    public PracticeTestAdapter(Activity activity, ArrayList<Test> obj) {
        // The list is held by reference, so later changes show once the view refreshes.
        this.obj=obj;
        this.activity=activity;
    }

    @Override
    public int getCount() {
        return obj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Test; callers must index obj themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is never reused.
        View view=activity.getLayoutInflater().inflate(R.layout.practicetestitem,null);
        TextView txtexamname= (TextView) view.findViewById(R.id.txtexamname);
        TextView txtexamdate= (TextView)view.findViewById(R.id.txtexamdate);
        TextView txtexamscore= (TextView)view.findViewById(R.id.txtexamscore);
        TextView txtcount8= (TextView)view.findViewById(R.id.txtcount8);
        TextView txtexamstatus= (TextView)view.findViewById(R.id.txtexamstatus);
        txtexamname.setText(obj.get(position).getName());
        txtexamdate.setText(obj.get(position).getDate());
        // The score is shown as given, followed by a percent sign, so 80 shows "80%".
        txtexamscore.setText(obj.get(position).getScore()+"%");
        txtexamstatus.setText(obj.get(position).getStatus());
        txtcount8.setText(obj.get(position).getCount());
        return view;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
