/*
 * Lists tests as rows showing name, date, pass mark as a percentage, and duration. Each row's
 * button opens LiveTestDetails for that test, passing its exam id and pass mark. Before that it
 * stores the test's terms value in the Vendor_Mangement preferences.
 */
package com.brilaro.etest.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilaro.pojo.Test;

import java.util.ArrayList;

public class LiveTestAdapter extends BaseAdapter {
    ArrayList<Test>obj;
    Activity activity;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    public LiveTestAdapter(Activity activity, ArrayList<Test>obj)
    {
        this.obj=obj;
        this.activity=activity;
        // The editor is kept for the whole adapter and reused by every row's button.
        sharedPreferences=activity.getSharedPreferences("Vendor_Mangement",Context.MODE_PRIVATE);
        editor=sharedPreferences.edit();
    }
    @Override
    public int getCount() {
        return obj.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the Test at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new row is inflated on each call; the recycled view passed in is not used.
        View v=activity.getLayoutInflater().inflate(R.layout.livetestitem, null);
        TextView txtexamname=(TextView)v.findViewById(R.id.txtexamname);
        TextView txtexamdate=(TextView)v.findViewById(R.id.txtexamdate);
        TextView txtexamscore=(TextView)v.findViewById(R.id.txtexamscore);
        TextView txtduration=(TextView)v.findViewById(R.id.txtduration);
        Button btnlivetest=(Button)v.findViewById(R.id.btnlivetest);

        txtexamname.setText(obj.get(position).getName());
        txtexamdate.setText(obj.get(position).getDate());
        txtexamscore.setText(obj.get(position).getPassmark()+"%");
        txtduration.setText(obj.get(position).getDuration());
        btnlivetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vv) {
                Intent intent = new Intent(activity, LiveTestDetails.class);
                intent.putExtra("examid",obj.get(position).getExamid());
                intent.putExtra("passscore",obj.get(position).getPassmark());
                // commit writes synchronously, so SP_terms is stored before LiveTestDetails
                // starts.
                editor.putInt("SP_terms", obj.get(position).getTerms());
                editor.commit();
                activity.startActivity(intent);
            }
        });
        return v;
    }
}
