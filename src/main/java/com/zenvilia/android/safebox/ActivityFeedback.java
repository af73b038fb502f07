/*
 * Presents a feedback form for name, email and comment and submits it through
 * WebService.performFeedBack in a VolleyTask. Whenever the screen resumes, the email is taken from
 * Utils.getEmail and the field is locked. Submit copies the trimmed inputs into member fields,
 * validate checks them in a fixed order, and the task reads those same fields when it sends. A
 * reply of "1" shows thanks and any other outcome shows an apology. Reset clears the name and
 * comment, and so does every server reply.
 */
package com.zenvilia.android.safebox;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenvilia.android.safebox.networkcall.WebService;
import com.zenvilia.android.safebox.networkcall.task.VolleyTask;
import com.zenvilia.android.safebox.utils.Constants;
import com.zenvilia.android.safebox.utils.Utils;

public class ActivityFeedback extends AppCompatActivity implements View.OnClickListener{
    private EditText edtComment, edtEmail, edtName;
    private Button btnSubmit, btnReset;
    private String mEmail, mComment, mName;
    private Context mContext;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mContext = ActivityFeedback.this;
        mToolbar        = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            getSupportActionBar().setTitle(getResources().getString(R.string.label_feedback));
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtComment = (EditText) findViewById(R.id.edtComment);
        edtName = (EditText) findViewById(R.id.edtName);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(this);
        btnReset = (Button) findViewById(R.id.btnReset);
        btnReset.setOnClickListener(this);

    }

    /**
     * Runs on each return to the screen, so the email is read again every time. A non-empty
     * address is filled in and locked, and a null one shows a login warning. An empty string
     * leaves the field editable and shows no toast.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String email = Utils.getEmail(this);
        if (email != null && email.length() > 0) {
            edtEmail.setText(email);
            edtEmail.setEnabled(false);
            edtName.requestFocus();
        } else if (email == null) {
            Utils.displayToast(ActivityFeedback.this, getResources().getString(R.string.feedback_err_make_sure_login), Utils.mShowToast, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate is handled as a normal back press.
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset clears only the name and comment. The email field keeps its value and may
            // still be locked from onResume.
            case R.id.btnReset :
                        edtName.setText("");
                        edtComment.setText("");
                        edtName.requestFocus();

                break;
            case R.id.btnSubmit :
                    // The trimmed values are copied into fields here because validate and the
                    // network task read the fields, not the views.
                    mEmail = edtEmail.getText().toString().trim();
                    mComment = edtComment.getText().toString().trim();
                    mName = edtName.getText().toString().trim();
                    if (validate()) {
                        sendFeedback();
                    }
                break;
        }
    }

    /**
     * Checks stop at the first failure, in this order: connectivity, name, empty email, email
     * format, comment. An empty name together with a bad email shows only the name toast. Returns
     * true only when every check passes.
     */
    private boolean validate() {
        boolean flag = false;
        if (Utils.isOnline(ActivityFeedback.this)) {
            if ((mName != null) && mName.length() == 0) {
                Utils.displayToast(ActivityFeedback.this,
                        getResources().getString(R.string.feedback_err_name_empty),
                        Utils.mShowToast, true);
            }  else if ((mEmail != null) && mEmail.length() == 0) {
                Utils.displayToast(ActivityFeedback.this,
                        getResources().getString(R.string.feedback_err_email_empty),
                        Utils.mShowToast, true);
            } else if ((mEmail != null)
                    && !Utils.isValidEmail(mEmail).matches()) {
                Utils.displayToast(ActivityFeedback.this,
                        getResources().getString(R.string.feedback_err_email_invalid),
                        Utils.mShowToast, true);
            }  else if ((mComment != null)
                    && mComment.length() == 0) {
                Utils.displayToast(ActivityFeedback.this,
                        getResources().getString(R.string.feedback_err_comment_empty),
                        Utils.mShowToast, true);
            } else
                flag = true;
        } else {
            Utils.displayToast(ActivityFeedback.this, getResources().getString(R.string.common_err_no_connection), Utils.mShowToast, true);
        }
        return flag;
    }

    private void sendFeedback() {
        new VolleyTask(mContext) {

            @Override
            public void beforeActionStart() {
                super.beforeActionStart();
                withNetworkConnectionCheck(true);
                withWaitDialog(R.string.please_wait);
            }

            @Override
            protected <T extends String> T wrappedAction() throws Exception {
                // The member fields are read when wrappedAction runs, not when the task is
                // created.
                WebService.get().performFeedBack(mEmail, mComment, mName, Constants.TYPE_ANDROID, this, ActivityFeedback.this.mContext);
                return  null;
            }

            @Override
            protected void cancelPendingAction() {

            }

            @Override
            public  <T extends String> void afterWebServiceSuccess(String response) {
                super.afterWebServiceSuccess(response);
                if (response != null) {
                    // A server reply of exactly "1" counts as accepted. Any other text, or a null
                    // reply, shows the sorry message.
                    if (response.equals("1")) {
                        Utils.displayToast(ActivityFeedback.this, getResources().getString(R.string.feedback_thank), true, false);
                    } else {
                        Utils.displayToast(ActivityFeedback.this, getResources().getString(R.string.feedback_sorry), true, true);
                    }
                } else {
                    Utils.displayToast(ActivityFeedback.this, getResources().getString(R.string.feedback_sorry), true, true);
                }
                // The name and comment are cleared after any reply, including the sorry cases,
                // while the email is kept.
                edtComment.setText("");
                edtName.setText("");
                edtName.requestFocus();
            }

            @Override
            public  <T extends String> void afterWebServiceFailure(String result) {
                // On failure the fields stay as entered, so the same feedback can be submitted
                // again.
                super.afterWebServiceFailure(result);
                Utils.displayToast(ActivityFeedback.this,
                        getResources().getString(R.string.feedback_sorry), true, true);
            }
        }.start();
    }
}
