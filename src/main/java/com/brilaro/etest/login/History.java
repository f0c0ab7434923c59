/*
 * Shows locally stored test results for the current user. It reads every row of the "history"
 * table in the local SQLite database "ets" whose mobilenum matches the stored sp_name value,
 * copies the title and marks into HistoryModel objects, closes the cursor and database, and sets a
 * HistoryAdapter on the list.
 */
package com.brilaro.etest.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.brilaro.pojo.HistoryModel;

import java.util.ArrayList;

public class History extends AppCompatActivity {
    ListView lstview;
    SQLiteDatabase sqlLiteDataBase;

    ArrayList<HistoryModel> historyModels = new ArrayList<>();
    String mobilenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        lstview = (ListView)findViewById(R.id.lstview);
        SharedPreferences sharedPreferences = getSharedPreferences("Vendor_Mangement",MODE_PRIVATE);
        // An empty string is used when nothing is stored, so the query then matches only rows
        // whose mobilenum is empty.
        mobilenum = sharedPreferences.getString("sp_name","");
        sqlLiteDataBase = openOrCreateDatabase("ets", Context.MODE_PRIVATE,null);
        String sql = "select * from history where mobilenum=?";
        // The value is bound as a query argument rather than joined into the SQL text.
        Cursor cursor = sqlLiteDataBase.rawQuery(sql,new String[]{mobilenum});

        while (cursor.moveToNext()){
            HistoryModel historyModel = new HistoryModel();
            // Columns are read by position from select *, so the table order must be title at 1,
            // total mark at 2 and obtained mark at 3.
            historyModel.setTitle(cursor.getString(1 ));
            historyModel.setMarkobtain(cursor.getString(3));
            historyModel.setTotalmark(cursor.getString(2));
            historyModels.add(historyModel);

        }
        // The cursor and database are closed before the adapter is built; the models already hold
        // the strings they need.
        cursor.close();
        sqlLiteDataBase.close();
        HistoryAdapter historyAdapter = new HistoryAdapter(History.this,historyModels);
        lstview.setAdapter(historyAdapter);
    }
}
