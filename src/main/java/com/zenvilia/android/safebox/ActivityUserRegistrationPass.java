/*
 * A screen where the user sets a password by typing it twice. It reads an instance-of value from
 * the launching intent, styles the toolbar and status bar, and wires the register button to
 * doRegister. doRegister checks that both fields are filled and equal before passing the password
 * and that value to Utils.registerUserWithPassword.
 */
package com.zenvilia.android.safebox;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

public class ActivityUserRegistrationPass extends AppCompatActivity implements View.OnClickListener {

    Toolbar mToolbar;

    Button btnRegister;
    EditText txtPassword;
    EditText txtConfPassword;
    private int mInstanceOf = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the layout is inflated; when the intent has no such extra,
        // Constants.INSTANCE_OF_LOCK_TYPE is used. The value is only forwarded to the registration
        // helper.
        mInstanceOf = getIntent().getIntExtra(Constants.EXTRA_INSTANCE_OF, Constants.INSTANCE_OF_LOCK_TYPE);

        setContentView(R.layout.activity_user_registration_pass);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_reg_pin));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // setStatusBarColor exists only from Lollipop on, and it takes effect only when the window
        // draws its own system bar backgrounds and the status bar is not translucent, hence the
        // two flag changes first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }

        // Must run after setContentView, since findViewById searches the inflated layout. initView
        // sets the toolbar again, and its password title replaces the label_reg_pin title set
        // above.
        initView();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = false;
        switch (item.getItemId()) {
            // The toolbar up arrow is handled as a back press, so it closes this screen the same
            // way the hardware back key does.
            case android.R.id.home:
                onBackPressed();
                isProcessed = true;
                break;
            default:
                isProcessed = super.onOptionsItemSelected(item);
                break;
        }
        return isProcessed;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            // Only btnRegister registers this activity as its click listener, so this is the one
            // id that does anything.
            case R.id.btnPassUserRegister:
                doRegister();
                break;
            default:
                break;
        }
    }

    private void initView()
    {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_reg_pass));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        btnRegister = (Button) findViewById(R.id.btnPassUserRegister);
        btnRegister.setOnClickListener(this);

        txtPassword = (EditText) findViewById(R.id.txtPassUserPassword);
        txtConfPassword = (EditText) findViewById(R.id.txtPassUserConfPassword);
    }

    private void doRegister()
    {
        String strPass = txtPassword.getText().toString();
        String strConfPass = txtConfPassword.getText().toString();
        // Needed because two empty fields are equal to each other: "" and "" would pass the match
        // check below. Either field empty shows the empty-password toast and stops.
        if(strPass.equals("") || strConfPass.equals(""))
        {
            String strMsg = getResources().getString(R.string.reg_pass_err_password_empty);
            Utils.displayToast(this, strMsg, Utils.mShowToast, true);
            return;
        }
        // Exact, case-sensitive comparison, so "abc" and "ABC" are rejected with the mismatch
        // toast.
        if(!strPass.equals(strConfPass))
        {
            String strMsg = getResources().getString(R.string.reg_pass_err_password_not_match);
            Utils.displayToast(this, strMsg, Utils.mShowToast, true);
            return;
        }
        // Reached only with a non-empty password typed identically twice; two empty strings fill
        // the helper's remaining text parameters.
        Utils.registerUserWithPassword(ActivityUserRegistrationPass.this, strPass, "",
                "", mInstanceOf, this);
    }


}
