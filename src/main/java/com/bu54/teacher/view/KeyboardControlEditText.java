/*
 * Hides the soft keyboard when the text length equals a maximum read from the view's own length
 * filter. Each constructor reads the limit once, after the superclass has applied the XML
 * attributes, then attaches a watcher that checks the length after every edit.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.bu54.teacher.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Hides the soft keyboard once the text length reaches the limit of an InputFilter.LengthFilter.
 */
public class KeyboardControlEditText extends EditText {

	private Context mContext;
	/**
	 * Stays 0 when no length filter is found, and the watcher then does nothing.
	 */
	private int mMaxLength = 0;//最大长度

	/**
	 * 实例化EditText
	 */
	public KeyboardControlEditText(Context context) 
	{
		super(context);
		this.mContext=context;
		getEditTextMaxLength();
		addTextChangedListener(new MyTextWatcher());
	}

	public KeyboardControlEditText(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		this.mContext=context;
		getEditTextMaxLength();
		addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * 实例化EditText
	 */
	public KeyboardControlEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
		getEditTextMaxLength();
		addTextChangedListener(new MyTextWatcher());
	}

	/**
	 * 通过反射读取EditText的最大长度
	 */
	private void getEditTextMaxLength()
	{
		// Runs only from the constructors, so filters set later are not seen. If the class or
		// field name does not match, the limit stays 0; a reflection failure is only logged.
		try 
		{		
			InputFilter[] filters = getFilters();  
			for ( InputFilter filter : filters){  
				Class<?> c =  filter.getClass();  
				if (c.getName().equals("android.text.InputFilter$LengthFilter")) {  
					Field[] f = c.getDeclaredFields();  
					for ( Field field : f ){
						if(field.getName().equals("mMax"))
						{
							field.setAccessible(true);  
							mMaxLength = (Integer) field.get(filter);  
						}
					} 
				}  
			}

		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
	}

	class MyTextWatcher implements TextWatcher{

		public void afterTextChanged(Editable s) {
			// Counts the whole current text, so a paste that lands exactly on the limit also hides
			// the keyboard.
			String edit=KeyboardControlEditText.this.getText().toString();
			// Runs on every change that leaves the length exactly at the limit. A keyboard
			// that is already hidden stays hidden.
			if(mMaxLength>0&&edit.length()==mMaxLength){
				// The input method service is looked up through the application context.
				InputMethodManager inputManager = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//达到最大长度时隐藏软键盘
				inputManager.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  

			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}
}
