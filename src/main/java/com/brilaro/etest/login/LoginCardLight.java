/*
 * Shows a card-style login layout whose only wired action is the forgot-password link, which just
 * shows a short Snackbar; no request is made and nothing is stored.
 */
package com.brilaro.etest.login;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class LoginCardLight extends AppCompatActivity {

    private View parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_card_light);
        // The activity's root content view, used as the Snackbar anchor.
        parent_view = findViewById(android.R.id.content);

        findViewById(R.id.forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(parent_view, "Forgot Password", Snackbar.LENGTH_SHORT).show();
            }
        });
    }

}
