/*
 * Builds a keypad in code: three rows for digits 1 to 9, then a last row with back, 0 and OK whose
 * order setSwitchButtons decides. Digit taps append to one shared StringBuilder and back taps trim
 * it. Each key is then passed to the listener if one is set. The OK keys only notify and leave the
 * digits unchanged. Callers can read, replace or clear the typed value.
 */
package com.zenvilia.android.safebox.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenvilia.android.safebox.R;

/**
 * PIN keypad: digits 0-9, back (deletes one digit, a long press deletes all) and OK. It keeps the
 * typed digits and reports each key to its listener.
 */
public class PinView extends LinearLayout {

    public interface OnNumberListener {
        /**
         * Fired just before a digit is appended to an empty value.
         */
        void onStart();

        void onBackButton();

        void onBackButtonLong();

        /**
         * Receives the whole value typed so far, including the new digit.
         */
        void onNumberButton(String newPassword);

        void onOkButton();

        void onOkButtonLong();
    }

    /**
     * Shared by every key handler. It has no length limit.
     */
    private final StringBuilder mPassword = new StringBuilder();
    private OnNumberListener mListener;
    private LinearLayout mLastRow;
    /**
     * Kept as fields so setSwitchButtons can put them back into the last row in either order.
     */
    private Button mBackButton, mZeroButton, mOkButton;

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int row = 0; row < 3; row++) {
            LinearLayout digits = addRow();
            for (int column = 1; column <= 3; column++) {
                // row * 3 + column gives 1 to 3, 4 to 6 and 7 to 9. For example, row 2 with column
                // 1 gives 7.
                digits.addView(digitButton(String.valueOf(row * 3 + column)), cell());
            }
        }
        mLastRow = addRow();
        mBackButton = keyButton(R.string.pin_back);
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back on an empty value changes nothing but still notifies the listener.
                if (mPassword.length() > 0) {
                    mPassword.setLength(mPassword.length() - 1);
                }
                if (mListener != null) mListener.onBackButton();
            }
        });
        mBackButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Clears every digit, and returning true stops a short click from following the
                // long press.
                clearPassword();
                if (mListener != null) mListener.onBackButtonLong();
                return true;
            }
        });
        mZeroButton = digitButton("0");
        mOkButton = keyButton(R.string.pin_ok);
        mOkButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onOkButton();
            }
        });
        mOkButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mListener != null) mListener.onOkButtonLong();
                return true;
            }
        });
        // The last row is empty until this first call fills it in the default order.
        setSwitchButtons(false);
    }

    private LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private static LayoutParams cell() {
        // Zero width with weight 1 gives each of the three buttons in a row an equal share.
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    private Button keyButton(int labelRes) {
        Button button = new Button(getContext());
        button.setText(labelRes);
        return button;
    }

    private Button digitButton(final String digit) {
        Button button = new Button(getContext());
        button.setText(digit);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onStart fires each time the value is empty, so it fires again after a clear or
                // after back has removed every digit.
                if (mPassword.length() == 0 && mListener != null) {
                    mListener.onStart();
                }
                mPassword.append(digit);
                if (mListener != null) mListener.onNumberButton(mPassword.toString());
            }
        });
        return button;
    }

    public void setListener(OnNumberListener listener) {
        mListener = listener;
    }

    /**
     * false puts back on the left of 0 and OK on the right; true swaps them.
     */
    public void setSwitchButtons(boolean switchButtons) {
        // Clearing first lets this run any number of times without adding a button twice.
        mLastRow.removeAllViews();
        mLastRow.addView(switchButtons ? mOkButton : mBackButton, cell());
        mLastRow.addView(mZeroButton, cell());
        mLastRow.addView(switchButtons ? mBackButton : mOkButton, cell());
    }

    public String getPassword() {
        return mPassword.toString();
    }

    public void setPassword(String password) {
        mPassword.setLength(0);
        // Replaces the value rather than appending to it, and does not notify the listener.
        mPassword.append(password);
    }

    public void clearPassword() {
        // Unlike a long press on back, clearing here does not notify the listener.
        mPassword.setLength(0);
    }
}
