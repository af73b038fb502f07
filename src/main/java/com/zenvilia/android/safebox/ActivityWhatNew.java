/*
 * Shows a fixed what's-new screen: a toolbar whose up arrow acts as back, a status bar colour on
 * Lollipop and later, and six text views filled from string resources. Each string is parsed as
 * HTML, so markup in the resources shows as styled text.
 */
package com.zenvilia.android.safebox;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class ActivityWhatNew extends AppCompatActivity {

    Toolbar mToolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_whats_new);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_what_new));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // setStatusBarColor needs Lollipop; the window must also draw its own bar backgrounds with
        // translucency cleared for the colour to show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }


        TextView tv_v_1_0_7_1 = (TextView) findViewById(R.id.tv_new_v_seven_one);
        // Html.fromHtml turns tags inside the string resource into spans, so formatting in the
        // release notes renders instead of showing as literal markup.
        tv_v_1_0_7_1.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_seven_feature_one)));

        TextView tv_v_1_0_7_2 = (TextView) findViewById(R.id.tv_new_v_seven_two);
        tv_v_1_0_7_2.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_seven_feature_two)));

        TextView tv_v_1_0_7_1_date = (TextView) findViewById(R.id.tv_new_v_seven_one_date);
        tv_v_1_0_7_1_date.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_seven_date)));

        TextView tv_v_1_0_7_2_date = (TextView) findViewById(R.id.tv_new_v_seven_two_date);
        // Both entries in this group take their date text from the same resource.
        tv_v_1_0_7_2_date.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_seven_date)));

        TextView tv_v_1_0_8_1 = (TextView) findViewById(R.id.tv_new_v_eight_one);
        tv_v_1_0_8_1.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_eight_feature_one)));

        TextView tv_v_1_0_8_1_date = (TextView) findViewById(R.id.tv_new_v_eigth_one_date);
        tv_v_1_0_8_1_date.setText(Html.fromHtml(getString(R.string.whats_new_v_zero_eight_date)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isProcessed = false;
        switch (item.getItemId()) {
            // The up arrow finishes the screen through the normal back handling; other items fall
            // through to the superclass.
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
}
