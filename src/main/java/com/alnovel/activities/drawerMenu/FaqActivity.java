/*
 * A single static screen. onCreate fills the text view once from a string resource and registers
 * the activity as the back arrow's click listener, so onClick only needs to match that one view
 * id.
 */
package com.alnovel.activities.drawerMenu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;

/**
 * Shows the FAQ text from the string resources, with a back button.
 */
public class FaqActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        TextView mFaqText = findViewById(R.id.mFaqText);
        mFaqText.setText(R.string.faq_text);
        ImageView mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other view id is ignored, and finish removes this screen without returning a result.
        if (view.getId() == R.id.mBackButton)
            finish();
    }
}
