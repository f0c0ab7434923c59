/*
 * Fills the pricing list with one row per Package, setting four text views from its getters and
 * adding no formatting of its own.
 */
package com.brilaro.etest.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaro.pojo.Package;

import java.util.ArrayList;

/**
 * One row per package of the pricing list: name, duration, price and number of exams.
 */
public class Customprice8Adapter extends BaseAdapter {
    ArrayList<Package> packages;
    Pricing8 pricing8;

    public Customprice8Adapter(Pricing8 pricing8, ArrayList<Package> packages) {
        this.pricing8 = pricing8;
        this.packages = packages;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the Package; callers that need the package must index packages
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated from the Pricing8 activity's inflater on every call; convertView
        // is not reused.
        View view = pricing8.getLayoutInflater().inflate(R.layout.price8item, null);
        TextView txtpackagename = (TextView) view.findViewById(R.id.txtpackagename);
        TextView txtduration = (TextView) view.findViewById(R.id.txtduration);
        TextView txtprice = (TextView) view.findViewById(R.id.txtprice);
        TextView txtexam = (TextView) view.findViewById(R.id.txtexam);
        txtpackagename.setText(packages.get(position).getPackagename());
        txtduration.setText(packages.get(position).getDuration());
        // Price is shown exactly as stored, so any currency sign or decimal formatting must
        // already be in the string.
        txtprice.setText(packages.get(position).getPrice());
        txtexam.setText(packages.get(position).getExam());
        return view;
    }
}
