/*
 * Receives a subtopic and a duration from its starting intent and passes both unchanged to
 * TestActivity when next4 is tapped. It then finishes itself, so Back from the test does not
 * return to the agreement.
 */
package com.brilaro.etest.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class DataAgreement extends AppCompatActivity {

    String subtopic,duration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_agreement);

        subtopic = getIntent().getStringExtra("subtopic");
        duration = getIntent().getStringExtra("duration");
    }

    public void next4(View view) {
        Intent intent =  new Intent(DataAgreement.this,TestActivity.class);
        intent.putExtra("subtopic",subtopic);
        intent.putExtra("duration",duration);
        startActivity(intent);
        finish();

    }
}
