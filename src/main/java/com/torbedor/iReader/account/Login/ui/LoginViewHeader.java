/*
 * Header bar for the login screens, made of a left button and a title. updateForState maps numeric
 * state codes to title strings. Clicks on the left button go to a HeaderClickListener built from
 * this view, and setListener stores the HeaderListener that the view holds for it.
 */
package com.torbedor.iReader.account.Login.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.read.R;

public class LoginViewHeader extends RelativeLayout {

    TextView rightView;
    TextView leftButton;
    private TextView titleView;
    HeaderListener listener;

    public LoginViewHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LoginViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginViewHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * States 1, 10, 12, 120 and 100 show the login title; 101 and 1010 show bind phone; 1000 and
     * 10000 show forgot password. 1001 and 10011 show change password; 1200, 10100, 100000 and
     * 100110 show set password. Every listed state makes the left button and title visible. Any
     * other code leaves both views exactly as they were, without hiding them.
     */
    public void updateForState(int state) {
        switch (state) {
            case 1:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_login);
                break;
            case 10:
            case 12:
            case 120:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_login);
                break;
            case 100:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_login);
                break;
            case 101:
            case 1010:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_bund_phone);
                break;
            case 1000:
            case 10000:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_forget);
                break;
            case 1001:
            case 10011:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_change_pwd);
                break;
            case 1200:
            case 10100:
            case 100000:
            case 100110:
                leftButton.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleView.setText(R.string.login_set_pwd);
                break;
            default:
                break;
        }
    }

    public void setListener(HeaderListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated into this RelativeLayout. Only the left button receives a click listener here.
        inflater.inflate(R.layout.account_block_header, this);
        leftButton = findViewById(R.id.account_block_header_left);
        titleView = findViewById(R.id.account_block_header_middle);
        leftButton.setOnClickListener(clickListener);
    }

    private android.view.View.OnClickListener clickListener = new HeaderClickListener(this);
}
