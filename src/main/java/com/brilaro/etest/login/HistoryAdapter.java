/*
 * Shows each HistoryModel as a row with its title, obtained mark and total mark, and adds a label
 * in front of each mark.
 */
package com.brilaro.etest.login;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilaro.pojo.HistoryModel;

import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
    ArrayList<HistoryModel> historyModels =new ArrayList<>();
    History history;
    /**
     * Keeps a reference to the activity's list rather than a copy.
     */
    public HistoryAdapter(History history,ArrayList<HistoryModel> historyModels){
        this.history = history;
        this.historyModels = historyModels;

    }

    @Override
    public int getCount() {
        return historyModels.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position returns null here and 0 from getItemId.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call and the recycled view is ignored.
        view  = history.getLayoutInflater().inflate(R.layout.historyitem,null);
        TextView txttitle = (TextView)view.findViewById(R.id.txttitle);
        TextView txtmarkobtain = (TextView)view.findViewById(R.id.txtmarkobtain);
        TextView totalmark = (TextView)view.findViewById(R.id.totalmark);
        txttitle.setText(historyModels.get(i).getTitle());
        // For example, an obtained mark of "7" is shown as "Mark obtain:-7", and a total of "10"
        // as "Total mark:-10".
        txtmarkobtain.setText("Mark obtain:-" + historyModels.get(i).getMarkobtain());
        totalmark.setText("Total mark:-" + historyModels.get(i).getTotalmark());




        return view;
    }
}
