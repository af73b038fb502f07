/*
 * Stand-in for material-intro's IntroActivity (com.heinrichreimersoftware:material-intro), which
 * no registry serves. Shows the added slides one at a time (image, title, background colour) with
 * back, next and call-to-action buttons; past the last slide it finishes with RESULT_OK.
 */
package com.heinrichreimersoftware.materialintro.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;

import java.util.ArrayList;
import java.util.List;

/**
 * Every button calls show(), which keeps the position at zero or above and finishes with RESULT_OK
 * once the position passes the last slide. With no slides it only stores the position, so nothing
 * finishes. addSlide calls show() again, so a slide added after onCreate appears at once. The
 * fullscreen flag is read only in onCreate.
 */
public class IntroActivity extends AppCompatActivity {

    private final List<SimpleSlide> mSlides = new ArrayList<>();
    private int mPosition;
    private boolean mFullscreen;
    private LinearLayout mRoot;
    private ImageView mImage;
    private TextView mTitle;
    private Button mBack, mNext, mCta;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mRoot = new LinearLayout(this);
        mRoot.setOrientation(LinearLayout.VERTICAL);
        mRoot.setGravity(Gravity.CENTER);
        mImage = new ImageView(this);
        mTitle = new TextView(this);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(22);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setPadding(32, 32, 32, 32);
        int imageSize = (int) (160 * getResources().getDisplayMetrics().density);
        mRoot.addView(mImage, new LinearLayout.LayoutParams(imageSize, imageSize));
        mRoot.addView(mTitle);

        LinearLayout buttons = new LinearLayout(this);
        mBack = addButton(buttons, "Back", -1);
        mCta = addButton(buttons, "Next", 1);
        mNext = addButton(buttons, ">", 1);
        mRoot.addView(buttons);
        setContentView(mRoot);
        show(mPosition);
    }

    private Button addButton(LinearLayout parent, String label, final int step) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mPosition + step);
            }
        });
        parent.addView(button);
        return button;
    }

    private void show(int position) {
        if (position >= mSlides.size() && !mSlides.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        mPosition = Math.max(0, position);
        if (mRoot == null || mSlides.isEmpty()) {
            return;
        }
        SimpleSlide slide = mSlides.get(mPosition);
        mTitle.setText(slide.title);
        mImage.setImageResource(slide.image);
        mRoot.setBackgroundColor(ContextCompat.getColor(this, slide.background));
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, slide.backgroundDark));
        }
        mCta.setText(mPosition == mSlides.size() - 1 ? "Done" : "Next");
        mBack.setEnabled(mPosition > 0);
    }

    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    public void setButtonBackVisible(boolean visible) {
        mBack.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonNextVisible(boolean visible) {
        mNext.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setButtonCtaVisible(boolean visible) {
        mCta.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Tint modes only change the button's look in the library; the stand-in keeps its look. */
    public void setButtonCtaTintMode(int tintMode) {
    }

    public boolean addSlide(SimpleSlide slide) {
        boolean added = mSlides.add(slide);
        show(mPosition);
        return added;
    }
}
