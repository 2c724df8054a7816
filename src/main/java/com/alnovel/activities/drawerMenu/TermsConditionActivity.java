/*
 * A single static screen with no state or network use. onCreate sets the text view once from a
 * string resource and makes the activity the back arrow's listener, so onClick has exactly one id
 * to match.
 */
package com.alnovel.activities.drawerMenu;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.R;

/**
 * Shows the terms and conditions from the string resources, with a back button.
 */
public class TermsConditionActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        TextView mTermsText = findViewById(R.id.mTermsText);
        mTermsText.setText(R.string.terms_text);
        ImageView mBackButton = findViewById(R.id.mBackButton);
        mBackButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Other ids are ignored, and finish closes the screen without setting a result.
        if (view.getId() == R.id.mBackButton)
            finish();
    }
}
