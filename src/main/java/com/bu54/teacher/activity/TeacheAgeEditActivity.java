/*
 * Lets the user edit a teaching-age value. The value arrives as a string extra under EXTRA and is
 * shown in a text field. On confirmation, the trimmed, non-empty text is returned under the same
 * key with RESULT_OK. The back area closes the screen without setting a result.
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
 * 教龄编辑
 */
public class TeacheAgeEditActivity extends BaseActivity implements OnClickListener {
    /**
     * The key is used both for the incoming value and for the returned one.
     */
    public static final String EXTRA = "teach_age";
    
    private CustomTitle mCustom;
    private EditText mEditText;
    
    private String teachAge;//教龄

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_teacheage_edit);
        setContentView(mCustom.getMViewGroup());
        getIntentData();
        initViews();
    }

    private void getIntentData() {
        teachAge = getIntent().getStringExtra(EXTRA);
    }

    private void initViews() {
    	mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("教龄");
        findViewById(R.id.buttonok).setOnClickListener(this);
        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.setText(teachAge);
        CharSequence text = mEditText.getText();
        // Moves the cursor to the end of the prefilled text so that typing appends to it.
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.ab_standard_leftlay:
    		finish();
    		break;
    	case R.id.buttonok:
    		// A result is set only when the check passes; otherwise the screen stays open.
    		if(nextCheck()) {
    			Intent intent = new Intent();
    			intent.putExtra(EXTRA, teachAge);
    			setResult(RESULT_OK, intent);
    			this.finish();
    		}
    		break;
    	}
    }
    
    private boolean nextCheck() {
    	// Stores the trimmed input in teachAge, which onClick then returns. Input made only of
    	// whitespace counts as empty and shows a toast.
    	teachAge = mEditText.getText().toString().trim();
    	if(TextUtils.isEmpty(teachAge)) {
    		Toast.makeText(this, "请输入教龄", Toast.LENGTH_SHORT).show();
    		return false;
    	}
        return true;
    }

}
