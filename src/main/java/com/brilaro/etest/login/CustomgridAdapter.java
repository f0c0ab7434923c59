package com.brilaro.etest.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import java.util.ArrayList;

/**
 * Shows the numbered question buttons of a test's summary grid; each row is the button itself.
 */
public class CustomgridAdapter extends BaseAdapter {
    ArrayList<Button> buttons;

    public CustomgridAdapter(ArrayList<Button> buttons) {
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        return buttons.size();
    }

    @Override
    public Object getItem(int position) {
        return buttons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return buttons.get(position);
    }
}
