/*
 * Lets the user choose pattern, password or PIN as the lock type, with the three buttons sliding
 * in one after another through chained TranslateAnimations. Pattern opens LockPatternActivity for
 * a result and passes the returned pattern to Utils.registerWithPattern. Password and PIN start
 * their registration activity, tagged with INSTANCE_OF_LOCK_TYPE, and finish this chooser.
 */
package com.zenvilia.android.safebox;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

import group.pals.android.lib.ui.lockpattern.LockPatternActivity;

public class ActivityLockTypes extends AppCompatActivity implements View.OnClickListener {
    private Toolbar             mToolbar;
    private TextView            mAgreeMsg;
    private LinearLayout        mBtnPattern, mBtnPin, mBtnPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_types);
        initView();
    }


    private void initView() {
        mAgreeMsg = (TextView) findViewById(R.id.tvPrivacy);
        // Makes the links in the privacy text respond to taps.
        mAgreeMsg.setMovementMethod(LinkMovementMethod.getInstance());
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getString(R.string.label_choose_lock_type));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        mBtnPattern = (LinearLayout) findViewById(R.id.btnPattern);
        mBtnPattern.setOnClickListener(this);
        mBtnPassword = (LinearLayout) findViewById(R.id.btnPassword);
        mBtnPassword.setOnClickListener(this);
        mBtnPin = (LinearLayout) findViewById(R.id.btnPin);
        mBtnPin.setOnClickListener(this);
        afterinit();
    }

    /**
     * Builds a chained slide-in. The pattern button comes from 300 px to the left, then password
     * from 200 px, then PIN from 150 px, each over 350 ms, so the whole sequence takes about 1050
     * ms. setFillAfter keeps each button at its end position.
     */
    private void afterinit() {
        final Animation patternAnimation = new TranslateAnimation(-300, 0, 0, 0);
        patternAnimation.setDuration(350);
        patternAnimation.setFillAfter(true);

        final Animation passwordAnimation = new TranslateAnimation(-200, 0, 0, 0);
        passwordAnimation.setDuration(350);
        passwordAnimation.setFillAfter(true);

        final Animation pinAnimation = new TranslateAnimation(-150, 0, 0, 0);
        pinAnimation.setDuration(350);
        pinAnimation.setFillAfter(true);

        patternAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Each button is made visible when its animation begins, so the buttons appear in
                // turn. The PIN button is shown when the password animation ends, which is when
                // its own animation starts.
                mBtnPattern.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the next animation from onAnimationEnd is what chains the three.
                // Dropping a listener stops the rest of the sequence.
                mBtnPassword.startAnimation(passwordAnimation);
            }
        });

        passwordAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mBtnPassword.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mBtnPin.startAnimation(pinAnimation);
                mBtnPin.setVisibility(View.VISIBLE);
            }
        });
        mBtnPattern.startAnimation(patternAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPattern :
                Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
                        this, LockPatternActivity.class);
                // Request code 2 must match the case in onActivityResult. This screen is not
                // finished, so the pattern result comes back here.
                startActivityForResult(intent, 2);
                break;
            case R.id.btnPassword:
                Intent intPasswordRegistration = new Intent (ActivityLockTypes.this, ActivityUserRegistrationPass.class);
                intPasswordRegistration.putExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);
                startActivity(intPasswordRegistration);
                // Finishing means Back from the password setup does not return to this chooser.
                finish();
                break;
            case R.id.btnPin:
                Intent intPinRegistration = new Intent (ActivityLockTypes.this, ActivityUserRegistrationPin.class);
                intPinRegistration.putExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);
                startActivity(intPinRegistration);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // Only RESULT_OK carries a pattern, and a cancel leaves the chooser open for
                // another choice. The pattern arrives as a char array and is turned into a String
                // before registration.
                if (resultCode == RESULT_OK) {
                    char[] charPattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    String pattern = new String(charPattern);
                    Utils.registerWithPattern(ActivityLockTypes.this, pattern, ActivityLockTypes.this);
                }
                break;
        }
    }
}
