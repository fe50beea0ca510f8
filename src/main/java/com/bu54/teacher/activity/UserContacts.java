/*
 * Shows a fixed web page under a custom title bar whose left area closes the screen. onCreate
 * builds the title bar, loads its layout as the content view, then picks the title from an
 * optional intent extra. The page address is built the same way whatever the extra holds.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.view.CustomTitle;

@SuppressWarnings("deprecation")
public class UserContacts extends BaseActivity implements View.OnClickListener {
	private CustomTitle mCustom;
	WebView mWebViewContacts;
	/**
	 * Intent extra key that callers may set to a file name; only the title reads it.
	 */
	public static  String ASSEST_RESOURCE_FILED = "assess_filed";
	public static  String USE_CONTACTS_FILE = "user.html";
	public static  String PAY_CONTACTS_FILE = "pay.html";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 5);
		mCustom.setContentLayout(R.layout.activity_user_contacts);
		setContentView(mCustom.getMViewGroup());
        mWebViewContacts = (WebView) findViewById(R.id.contacts_webview);
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.setTitleText("用户服务协议");
        Bundle arguments = getIntent().getExtras();
        if(arguments != null &&
                arguments.containsKey(ASSEST_RESOURCE_FILED)){
            // The title changes only when the extra equals PAY_CONTACTS_FILE ignoring case, so
            // "PAY.HTML" also selects the payment title.
            if(arguments.getString(ASSEST_RESOURCE_FILED).equalsIgnoreCase(PAY_CONTACTS_FILE)){
                mCustom.setTitleText("支付协议");
            }
        }
        // Built from the shared web address on every launch.
        String url = HttpUtils_2.WAP_ADDRESS + "/contract/user_teacher.html";
        mWebViewContacts.loadUrl(url);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// onCreate registers this listener only on the title bar's left area, so this case is the
		// one that closes the screen.
		case R.id.ab_standard_leftlay:
			finish();
			break;
		default:
			break;
		}
	}
}
