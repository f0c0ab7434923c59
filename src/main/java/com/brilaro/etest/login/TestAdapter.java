/*
 * Binds a list of Test records to exam-history rows, showing name, date, score with a percent
 * sign, and status. Rows whose status is exactly "PASS" get a download button, which opens a
 * certificate page in Chrome built from the record id, the status and the stored sp_code value.
 */
package com.brilaro.etest.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilaro.pojo.Test;

import java.util.ArrayList;

public class TestAdapter extends BaseAdapter {
    ArrayList<Test> obj;
    Activity activity;

    public TestAdapter(Activity activity, ArrayList<Test> obj) {
        this.obj = obj;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return obj.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the Test record.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the recycled view is ignored, so the hidden
        // button state below never carries over to another row.
        View v = activity.getLayoutInflater().inflate(R.layout.examhistoryitem, null);
        TextView name = (TextView) v.findViewById(R.id.txtexamname);
        TextView date = (TextView) v.findViewById(R.id.txtexamdate);
        TextView score = (TextView) v.findViewById(R.id.txtexamscore);
        Button downlod = (Button) v.findViewById(R.id.btndownload);
        TextView status = (TextView) v.findViewById(R.id.txtexamstatus);

        name.setText(obj.get(position).getName());
        date.setText(obj.get(position).getDate());
        score.setText(obj.get(position).getScore() + "%");
        status.setText(obj.get(position).getStatus());
        // Case-sensitive check: any status other than exactly "PASS" hides the button.
        if (!obj.get(position).getStatus().equals("PASS"))
            downlod.setVisibility(View.GONE);

        downlod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = activity.getSharedPreferences("Vendor_Mangement", Activity.MODE_PRIVATE);
                String email = pref.getString("sp_code", "");
                String status = obj.get(position).getStatus();

                String url = "https://etest.example/Etest_Certificate/certificate4.php?eid=" + obj.get(position).getRecid() + "&status=" + status + "&email=" + email;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pinning the intent to Chrome means startActivity throws
                // ActivityNotFoundException when Chrome is not installed.
                i.setPackage("com.android.chrome");
                activity.startActivity(i);
            }
        });
        return v;
    }
}
