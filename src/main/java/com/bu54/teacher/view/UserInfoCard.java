/*
 * Stores an Account and calls showAccount whenever one is set; showAccount has an empty body, so
 * the card adds no views.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.bu54.teacher.bean.Account;

public class UserInfoCard extends LinearLayout {
	private Account mAccount;

	public UserInfoCard(Context context) {
		// The one-argument form passes a null account.
		this(context, null);
	}

	public UserInfoCard(Context context, Account account) {
		super(context);
		setAccount(account);
	}

	public void setAccount(Account account) {
		this.mAccount = account;
		showAccount();
	}

	private void showAccount() {
	}
}
