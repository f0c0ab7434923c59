/*
 * Replays the stored answers for the signed-in user page by page and shows a running clock.
 * onCreate opens the local "ets" database and creates its tables on first use. It then loads every
 * "res" row for the "sp_name" value into list, closes the database and attaches
 * CustomPagerAdapter, which builds one page per entry. A Handler reposts a runnable that refreshes
 * the elapsed time until onDestroy removes it, and leaving by the submit button or Back opens
 * Dashboard8.
 */
package com.brilaro.etest.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilaro.pojo.Quest;

import java.util.ArrayList;

public class ResultReview extends AppCompatActivity {
    ViewPager viewPager;
    ArrayList<Quest> list;
    SQLiteDatabase sqlLiteDataBase;
    TextView txttimer;
    /**
     * The time the screen opened, in milliseconds; the timer shows the difference between it and
     * now.
     */
    long startTime = 0;
    String mobilenum;
    String subtopic;
    Handler timerHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_review);
        list = new ArrayList<Quest>();
        subtopic = getIntent().getStringExtra("topic");
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement", Context.MODE_PRIVATE);
        mobilenum = sharedPreferences.getString("sp_name", "");
        txttimer = (TextView) findViewById(R.id.txttimer);
        viewPager = (ViewPager) findViewById(R.id.pager);
        sqlLiteDataBase = openOrCreateDatabase("ets", MODE_PRIVATE, null);
        // CREATE TABLE throws if the table already exists, so after the first run the first
        // statement fails and the exception is only logged. If res already exists, exam is not
        // created by this block.
        try {
            sqlLiteDataBase.execSQL("create  table  res (mobilenum Text,topic Text,ques Text,ans Text,rightans Text)");
            sqlLiteDataBase.execSQL("create table exam (mobilenum text,topic text)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initialize();

        timerHandler = new Handler();
        Runnable timerRunnable = new Runnable() {
            @Override
            public void run() {
                // For example, 125000 ms gives 125 s, shown as 2:05. The runnable reposts itself
                // every 500 ms so the seconds change on time.
                long millis = System.currentTimeMillis() - startTime;
                int seconds = (int) (millis / 1000);
                int minutes = seconds / 60;
                seconds = seconds % 60;
                txttimer.setText(String.format("%d:%02d", minutes, seconds));
                timerHandler.postDelayed(this, 500);
            }
        };

        // Set before the first post, so the first tick shows 0:00.
        startTime = System.currentTimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);

    }


    private void initialize() {
        String queryString = "select * from res where mobilenum=?";
        // Only rows for the current user's "sp_name" value are loaded, in table order, and an
        // empty result leaves the pager with no pages.
        Cursor cursor = sqlLiteDataBase.rawQuery(queryString, new String[]{mobilenum});
        while (cursor.moveToNext()) {
            Quest quest = new Quest();
            quest.setTitle(cursor.getString(3));
            quest.setAns(cursor.getString(4));
            quest.setRightans(cursor.getString(5));
            list.add(quest);
        }
        cursor.close();
        // The database is closed here after list is filled, so everything after this works only
        // from list.
        sqlLiteDataBase.close();
        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(getApplicationContext());
        viewPager.setAdapter(mCustomPagerAdapter);
        // Keeps up to 101 pages on each side alive, so pages are built once and kept while
        // swiping.
        viewPager.setOffscreenPageLimit(101);
    }


    public void submit(View view) {
        startActivity(new Intent(ResultReview.this, Dashboard8.class));
        finish();
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(ResultReview.this, Dashboard8.class));
        finish();
    }
    @Override
    protected void onDestroy() {
        // Removes every pending post of the timer, so it stops updating the views once the
        // activity is destroyed.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * ViewPager clamps the index, so Back on the first page and Next on the last page have no
     * effect.
     */
    public void backReviewpage8(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    public void nextReviewpage8(View v) {
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    /**
     * Builds one page per entry in the outer list, and getCount reads that list directly as
     * initialize filled it.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;
        /**
         * These hold only the views of the last page built, because each instantiateItem call
         * overwrites them.
         */
        TextView txttitleexam, txtoption1, txtoption2, txtoption3, txtoption4, txtans;


        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity is the test.
            // The cast requires the root of reviewitem to be a LinearLayout.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.reviewitem, container, false);
            txttitleexam = (TextView) itemView.findViewById(R.id.txttitleexam);
            txtoption1 = (TextView) itemView.findViewById(R.id.txtoption1);
            txtoption2 = (TextView) itemView.findViewById(R.id.txtoption2);
            txtoption3 = (TextView) itemView.findViewById(R.id.txtoption3);
            txtoption4 = (TextView) itemView.findViewById(R.id.txtoption4);
            txtans = (TextView) itemView.findViewById(R.id.txtans);
            // Pages are numbered from 1, so position 0 is shown as "1. ".
            txttitleexam.setText(position + 1 + ". " + list.get(position).getTitle());
            txtoption1.setText(list.get(position).getAns());
            txtans.setText(list.get(position).getRightans());
            // The chosen answer and the right one are compared as text. A match marks both green;
            // otherwise the right answer is green and the chosen one red.
            if(txtoption1.getText().toString().equals(txtans.getText().toString())){
                txtoption1.setBackgroundColor(Color.GREEN);
                txtans.setBackgroundColor(Color.GREEN);
            }else {
                txtans.setBackgroundColor(Color.GREEN);
                txtoption1.setBackgroundColor(Color.RED);

            }

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((LinearLayout) object);
        }
    }
}
