/*
 * Shows the exam lists passed in by ExamListActivity as rows. The row count follows the subtopic
 * list, and each row reads the subtopic and exam id at its position, so both lists must be
 * index-aligned and at least as long as the subtopic list.
 */
package com.brilaro.etest.login;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One row per subtopic. Tapping the row or its button opens MbAActivity with that row's subtopic
 * and exam id and closes the hosting ExamListActivity.
 */
public class ExamListAdapter extends BaseAdapter {
    ExamListActivity activity;
    ArrayList examIds =new ArrayList();
    ArrayList subtopics = new ArrayList();

    ArrayList quesNo = new ArrayList();

    /**
     * Keeps references to the caller's examIds and subtopics lists rather than copies.
     */
    public ExamListAdapter(ExamListActivity activity, ArrayList examIds, ArrayList subtopics,ArrayList quesNo){
        this.examIds = examIds;
        this.subtopics = subtopics;
        this.activity = activity;
    }



    @Override
    public int getCount() {
        // Each subtopic is one row, so examIds must have at least this many entries or the click
        // handlers will fail with an index error.
        return subtopics.size();
    }

    @Override
    public Object getItem(int i) {
        // Every position returns null here and 0 from getItemId, so callers cannot rely on either
        // to identify a row.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A fresh row is inflated on each call and any recycled view is ignored, so no state
        // carries over from the row a view was last used for.
        view = activity.getLayoutInflater().inflate(R.layout.examlistitem, null);
        ImageView imageView =(ImageView)view.findViewById(R.id.imageView);
        Button button = (Button)view.findViewById(R.id.button8);
        TextView textView = (TextView)view.findViewById(R.id.textView);
        // Every row shows the same computer icon, whatever its subtopic.
        imageView.setImageResource(R.drawable.ic_computer_icon);
        textView.setText(subtopics.get(position).toString());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The click handler uses the final position captured when this row was built, so
                // it always opens the exam for that row.
                Intent intent = new Intent(activity,MbAActivity.class);
                intent.putExtra("subtopic",subtopics.get(position).toString());
                intent .putExtra("examid",examIds.get(position).toString());
                activity.startActivity(intent);
                activity.finish();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity,MbAActivity.class);
                intent.putExtra("subtopic",subtopics.get(position).toString());
                intent .putExtra("examid",examIds.get(position).toString());
                activity.startActivity(intent);
                activity.finish();
            }
        });

        return view;
    }
}
