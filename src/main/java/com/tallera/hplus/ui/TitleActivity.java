/*
 * Wraps every subclass layout in a shared title bar. onCreate installs activity_title and finds
 * its title text, back button and content frame, and the overridden setContentView and setTitle
 * write into those views. Subclasses must call super.onCreate before setContentView or setTitle,
 * because the views are only found there.
 */
package com.tallera.hplus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallera.hplus.R;

/**
 * A screen with a title bar above its content.
 */
public class TitleActivity extends Activity {
    private TextView mTitleTextView;
    private Button mBackwardButton;
    private FrameLayout mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super directly because the override would inflate into mContentLayout, which
        // is still null at this point.
        super.setContentView(R.layout.activity_title);
        mTitleTextView = findViewById(R.id.text_title);
        mContentLayout = findViewById(R.id.layout_content);
        mBackwardButton = findViewById(R.id.button_backward);
        mBackwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clearing first makes a second call replace the content rather than stack on it.
        mContentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayout);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mTitleTextView.setText(title);
    }

    public void showBackwardView(int backwardResid, boolean show) {
        mBackwardButton.setText(backwardResid);
        mBackwardButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }
}
