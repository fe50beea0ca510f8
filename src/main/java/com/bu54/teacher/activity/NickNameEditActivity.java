/*
 * Edits one line of text passed in by the caller and hands the trimmed value back. onCreate reads
 * the bundle first and then builds the views from it. The right title button checks the text and
 * returns it, and the left one closes the screen without a result.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.view.CustomTitle;

/**
 * 单行文字编辑（姓名、自定义名师标签）。
 * The "b" bundle gives "title", "hint" and the current "content"; the trimmed text goes back
 * under "content" with RESULT_OK. Nothing is saved here: every caller saves the value itself.
 */
public class NickNameEditActivity extends BaseActivity implements OnClickListener {
	public static final String EXTRA_BUNDLE = "b";
	public static final String EXTRA_CONTENT = "content";

	private CustomTitle mCustom;
	private EditText mEditText;

	private String title;
	private String hint;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustom = new CustomTitle(this, 7);
		mCustom.setContentLayout(R.layout.activity_nickname_edit);
		setContentView(mCustom.getMViewGroup());
		getIntentData();
		initViews();
	}

	/**
	 * With no bundle, title, hint and content all stay null. The title then falls back to 姓名, no
	 * hint is set and the field starts empty.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getBundleExtra(EXTRA_BUNDLE);
		if (bundle != null) {
			title = bundle.getString("title");
			hint = bundle.getString("hint");
			content = bundle.getString(EXTRA_CONTENT);
		}
	}

	private void initViews() {
		mCustom.setTitleText(TextUtils.isEmpty(title) ? "姓名" : title);
		mCustom.getleftlay().setOnClickListener(this);
		mCustom.getrightlay().setOnClickListener(this);
		mCustom.getrightlay().setVisibility(View.VISIBLE);
		mCustom.setRightText("完成");
		mEditText = (EditText) findViewById(R.id.edittext_nickname);
		if (!TextUtils.isEmpty(hint)) {
			mEditText.setHint(hint);
		}
		mEditText.setText(content);
		// Cursor after the preloaded text.
		CharSequence text = mEditText.getText();
		// The text is cast only when it is Spannable, so the cursor moves to the end only if the
		// cast can succeed.
		if (text instanceof Spannable) {
			Selection.setSelection((Spannable) text, text.length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_standard_leftlay:
			finish();
			break;
		case R.id.ab_standard_rightlay:
			// The text is trimmed before the empty check, so "  abc " comes back as "abc" and a
			// field holding only spaces counts as empty.
			content = mEditText.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				// Empty input shows the hint, or a default message when there is no hint. The
				// screen stays open and no result is set.
				Toast.makeText(this, TextUtils.isEmpty(hint) ? "内容不能为空" : hint,
						Toast.LENGTH_SHORT).show();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra(EXTRA_CONTENT, content));
			finish();
			break;
		default:
			break;
		}
	}
}
