/*
 * Stand-in for the lock-pattern library's LockPatternActivity (package
 * group.pals.android.lib.ui.lockpattern), which no registry serves. A 3x3 grid of cells is touched
 * in order; a pattern is the lower-case hex SHA-1 of the touched cell indexes 0..8 as bytes.
 * Create: the same pattern of at least 4 cells twice, then RESULT_OK with EXTRA_PATTERN.
 * Compare: RESULT_OK when it matches EXTRA_PATTERN, RESULT_FAILED after 5 misses, and
 * RESULT_FORGOT_PATTERN from the "forgot" button.
 */
package group.pals.android.lib.ui.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * touch() records each cell once and then disables its button, so a cell cannot repeat within one
 * draw. done() reads the count and the SHA-1 before clear() empties the record and re-enables the
 * grid, so every attempt starts blank. In create mode, a draw shorter than four cells never counts
 * as the first pattern, and a mismatch on the second draw drops the first pattern.
 */
public class LockPatternActivity extends Activity {

    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
    public static final String ACTION_COMPARE_PATTERN = LockPatternActivity.class.getName() + ".compare_pattern";
    public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";
    public static final int RESULT_FAILED = RESULT_FIRST_USER + 1;
    public static final int RESULT_FORGOT_PATTERN = RESULT_FIRST_USER + 2;

    private static final int MIN_CELLS = 4;
    private static final int MAX_RETRIES = 5;

    private final ByteArrayOutputStream mCells = new ByteArrayOutputStream();
    private char[] mFirstPattern;
    private int mMisses;
    private boolean mCreate;
    private TextView mInfo;
    private Button[] mCellButtons = new Button[9];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCreate = ACTION_CREATE_PATTERN.equals(getIntent().getAction());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mInfo = new TextView(this);
        mInfo.setText(mCreate ? "Draw an unlock pattern" : "Draw your unlock pattern");
        root.addView(mInfo);

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(3);
        for (int i = 0; i < 9; i++) {
            final int cell = i;
            mCellButtons[i] = new Button(this);
            mCellButtons[i].setText(String.valueOf(i + 1));
            mCellButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    touch(cell);
                }
            });
            grid.addView(mCellButtons[i]);
        }
        root.addView(grid);

        Button confirm = new Button(this);
        confirm.setText(mCreate ? "Continue" : "Confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        root.addView(confirm);
        if (!mCreate) {
            Button forgot = new Button(this);
            forgot.setText("Forgot pattern?");
            forgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_FORGOT_PATTERN);
                    finish();
                }
            });
            root.addView(forgot);
        }
        setContentView(root);
    }

    private void touch(int cell) {
        if (mCellButtons[cell].isEnabled()) {
            mCells.write(cell);
            mCellButtons[cell].setEnabled(false);
        }
    }

    private void clear() {
        mCells.reset();
        for (Button button : mCellButtons) {
            button.setEnabled(true);
        }
    }

    private void done() {
        int size = mCells.size();
        char[] pattern = sha1(mCells.toByteArray());
        clear();
        if (mCreate) {
            if (size < MIN_CELLS) {
                mInfo.setText("Connect at least " + MIN_CELLS + " dots");
            } else if (mFirstPattern == null) {
                mFirstPattern = pattern;
                mInfo.setText("Draw the pattern again to confirm");
            } else if (Arrays.equals(mFirstPattern, pattern)) {
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, pattern));
                finish();
            } else {
                mFirstPattern = null;
                mInfo.setText("The patterns differ, draw an unlock pattern");
            }
        } else if (Arrays.equals(getIntent().getCharArrayExtra(EXTRA_PATTERN), pattern)) {
            setResult(RESULT_OK);
            finish();
        } else if (++mMisses >= MAX_RETRIES) {
            setResult(RESULT_FAILED);
            finish();
        } else {
            mInfo.setText("Wrong pattern, try again");
        }
    }

    private static char[] sha1(byte[] cells) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(cells)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().toCharArray();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
