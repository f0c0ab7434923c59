/*
 * Renders each Test in obj as a list row showing name, date, pass mark and duration, and opens
 * PracticeTestDetails when the row's button is tapped. The click handler passes the Test's examid
 * and subject name as the "examid" and "subject" extras, which that screen reads in onCreate.
 */
package com.brilaro.etest.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilaro.pojo.Test;

import java.util.ArrayList;

public class PracticeTestAdapter8 extends BaseAdapter {

    ArrayList<Test> obj;
    Activity activity;

    public PracticeTestAdapter8(Activity activity, ArrayList<Test> obj) {
        this.obj = obj;
        this.activity = activity;
    }

    @Override
    public int getCount() {

        // The row count follows the list size, so obj must be non-null before the list view asks
        // for rows.
        return obj.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the Test; getView reads row data from obj by
        // that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        View view1 = activity.getLayoutInflater().inflate(R.layout.livetestitem, null);
        TextView txtexamname = (TextView) view1.findViewById(R.id.txtexamname);
        TextView txtexamdate = (TextView) view1.findViewById(R.id.txtexamdate);
        TextView txtexamscore = (TextView) view1.findViewById(R.id.txtexamscore);
        TextView txtduration = (TextView) view1.findViewById(R.id.txtduration);
        Button btnlivetest = (Button) view1.findViewById(R.id.btnlivetest);
        txtexamname.setText(obj.get(position).getName());
        txtexamdate.setText(obj.get(position).getDate());
        // A percent sign is appended to the pass mark, e.g. a pass mark of 40 shows as "40%".
        txtexamscore.setText(obj.get(position).getPassmark() + "%");
        txtduration.setText(obj.get(position).getDuration());

        // The listener captures the final position, so each row's button opens the details for its
        // own Test.
        btnlivetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PracticeTestDetails.class);
                intent.putExtra("examid",obj.get(position).getExamid());
                intent.putExtra("subject",obj.get(position).getSubname());
                activity.startActivity(intent);
            }
        });
        return view1;
    }
}
