/*
 * Static help screen that shows the FAQ layout, makes the inherited back button visible after
 * creation, and returns to the previous screen when that button is tapped.
 */
package com.ixdeto.mydata.activity;

import android.os.Bundle;
import android.view.View;

import app.ui.actions.BaseActivity;

import com.ixdeto.mydata.R;

public class FaqActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        setTitle(R.string.title_activity_faq);

        backButton.setOnClickListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        backButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener.
        if(view.getId() == R.id.button_Back) {
            onBackPressed();
        }
    }

}
