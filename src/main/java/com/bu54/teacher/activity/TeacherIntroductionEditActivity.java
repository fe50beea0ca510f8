/*
 * Lets a user edit a free-text introduction passed in through the "b" bundle, with a live
 * remaining-character counter and an input filter that drops typed or pasted chunks containing
 * emoji-range or whitespace characters. The "flag" entry picks what the confirm button does:
 * "auth" hands the text straight back to the caller, "student" posts the serialized student
 * profile, and anything else posts the teacher's ad content. Both network callbacks share the
 * progress dialog field pd, which is shown before the request and cancelled when it finishes; on
 * success they return the text as the activity result and close.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.StudentProfileSVO;
import com.bu54.teacher.net.vo.TeacherAdContentRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TeacherIntroductionEditActivity extends BaseActivity {

    private CustomTitle mCustom;
    private EditText mEditTextInroduction;
    private TextView mTextViewCount;

    /**
     * Progress dialog shown before either save request; both callbacks cancel and clear it in
     * onFinshed, so it goes away after success and after an error alike.
     */
    private BuProcessDialog pd;

    private String introduction;
    /**
     * Limit read by reflection from the layout's length filter; it stays 0 if the EditText has no
     * such filter, and then the counter shows "0字" for any non-empty text.
     */
    private int mMaxLength;

    /**
     * 进入此页面的来源标识（student、auth）
     */
    private String flag;
    /**
     * Filled only when flag is "student"; requestStudentBasicEdit writes the user id and the new
     * introduction into this object and posts it whole.
     */
    private StudentProfileSVO studentDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        MobclickAgent.onEvent(this, "gerenjianjie_enter");
        mCustom = new CustomTitle(this, 23);
        mCustom.setContentLayout(R.layout.teacher_introduction_edit);
        mCustom.setFillStatusBar();
        setContentView(mCustom.getMViewGroup());

        // Both setup methods look up views in the content view set just above, so setContentView
        // must come first.
        initActionBar();
        init();
    }

    private void init() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("b");
        // The "b" bundle must be present; a missing "introduction" entry yields null, which the
        // count logic below treats as empty.
        introduction = bundle.getString("introduction");
        if (bundle.containsKey("flag")) {
            flag = bundle.getString("flag");
        }

        if (!TextUtils.isEmpty(flag) && flag.equals("student")) {
            studentDetail = (StudentProfileSVO) bundle.getSerializable("vo");
        }

        mEditTextInroduction = (EditText) findViewById(R.id.edit_teacher_inroduction);
        mTextViewCount = (TextView) findViewById(R.id.textview_couunt);
        // The watcher is attached before setText, so the initial setText already fires
        // afterTextChanged while mMaxLength is still 0; the counter is hidden at that point, and
        // the explicit setVisibility below shows it again once the real limit is known.
        mEditTextInroduction.addTextChangedListener(new EditTextWatcher());

        mEditTextInroduction.setText(introduction);
        // Puts the cursor after the existing text so typing continues at the end.
        Spannable spanText = mEditTextInroduction.getText();
        if (spanText instanceof Spannable) {
            Selection.setSelection(spanText, spanText.length());
        }

        // Reads mMax from the layout's InputFilter.LengthFilter; the filters installed below keep
        // that filter, so the limit stays enforced.
        getEditTextMaxLength();
        mTextViewCount.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(introduction)) {

            // Counts trimmed characters, so leading and trailing spaces don't use up the budget.
            // Example: with a limit of 200, "hello" shows "195字", and 250 characters show "0字"
            // rather than a negative number.
            if (introduction.trim().length() > mMaxLength) {
                mTextViewCount.setText("0字");
            } else {
                mTextViewCount.setText((mMaxLength - introduction.trim().length()) + "字");
            }
        } else {
            mTextViewCount.setText(mMaxLength + "字");
        }

        // Captured before setFilters because setFilters replaces the whole array; this keeps the
        // layout's own filters, such as the length limit, so they can be merged back in.
        final InputFilter[] layoutFilters = mEditTextInroduction.getFilters();
        // 过滤表情符号及空白字符
        mEditTextInroduction.setFilters(new InputFilter[] {
            new InputFilter() {
                Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]"
                        + "| |\\t|\\r|\\n", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                        int dstart, int dend) {
                    // find() looks for one match anywhere in the incoming chunk. Returning ""
                    // discards the whole chunk: pasting "ab c" inserts nothing because of the
                    // space. Returning null accepts the source unchanged.
                    Matcher emojiMatcher = emoji.matcher(source);
                    if (emojiMatcher.find()) {
                        return "";
                    }
                    return null;
                }
            }
        });
        // This array now holds only the emoji filter; the merged array puts the layout filters
        // first and this one last.
        InputFilter[] emojiFilters = mEditTextInroduction.getFilters();
        InputFilter[] allFilters = new InputFilter[layoutFilters.length + emojiFilters.length];
        System.arraycopy(layoutFilters, 0, allFilters, 0, layoutFilters.length);
        System.arraycopy(emojiFilters, 0, allFilters, layoutFilters.length, emojiFilters.length);
        // setText ran earlier, so the initial introduction itself was not passed through this
        // filter.
        mEditTextInroduction.setFilters(allFilters);
    }

    private void initActionBar() {
        mCustom.setTitleText("个人简介");
        mCustom.getleftlay().setOnClickListener(mcustabOnClick);
        findViewById(R.id.buttonok).setOnClickListener(mcustabOnClick);
    }

    private View.OnClickListener mcustabOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_standard_leftlay:
                    finish();
                    break;
                case R.id.buttonok:
                    MobclickAgent.onEvent(TeacherIntroductionEditActivity.this, "gerenjianjie_wancheng_click");
                    // The trimmed text is what gets validated, sent and returned.
                    introduction = mEditTextInroduction.getText().toString().trim();

                    if (TextUtils.isEmpty(introduction)) {
                        Toast.makeText(TeacherIntroductionEditActivity.this, "个人简介不能为空", Toast.LENGTH_SHORT)
                                .show();
                        return;
                    }

                    // The auth flow sends nothing and returns the text to the caller under
                    // "introduction".
                    if (!TextUtils.isEmpty(flag) && flag.equals("auth")) {
                        setResult(RESULT_OK,
                                new Intent().putExtra("introduction", introduction));
                        finish();
                        return;
                    }
                    // pd is assigned here and released in the chosen callback's onFinshed.
                    pd = BuProcessDialog.showDialog(TeacherIntroductionEditActivity.this);
                    if (!TextUtils.isEmpty(flag) && flag.equals("student")) {
                        requestStudentBasicEdit();
                    } else {
                        requestTeacherInroductionChange();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private BaseRequestCallback tsuCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int tag, Object data) {
            // Writes the saved text into the cached account's teacher detail; this is skipped when
            // no account or teacher detail is cached.
            if (GlobalCache.getInstance().getAccount() != null
                    && GlobalCache.getInstance().getAccount().getTeacherDetail() != null) {
                GlobalCache.getInstance().getAccount().getTeacherDetail()
                        .setAdContent(introduction);
            }
            Toast.makeText(TeacherIntroductionEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            // The result key "introduction" matches the auth path; the student path uses "content"
            // instead.
            setResult(RESULT_OK, new Intent().putExtra("introduction", introduction));
            finish();
        }

        @Override
        public void onFinshed(int tag, Object data) {
            super.onFinshed(tag, data);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

        @Override
        public void onError(int tag, String message) {
            super.onError(tag, message);
        }
    };

    private void getEditTextMaxLength() {

        // Matches filters by class name and reads the private mMax field through reflection. Any
        // failure is logged and leaves mMaxLength unchanged; if there are several length filters,
        // the last one wins.
        InputFilter[] filters = mEditTextInroduction.getFilters();
        try {
            for (InputFilter inputFilter : filters) {
                Class<?> c = inputFilter.getClass();
                if (c.getName().equals("android.text.InputFilter$LengthFilter")) {
                    Field[] f = c.getDeclaredFields();
                    for (Field field : f) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            mMaxLength = (Integer) field.get(inputFilter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    public class EditTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Recomputes from the whole trimmed text, not from the edited span. With a limit of
            // 200, 199 characters show "1字", and 200 hide the counter.
            String text = mEditTextInroduction.getText().toString().trim();
            if (mMaxLength - text.length() > 0) {
                mTextViewCount.setVisibility(View.VISIBLE);
                mTextViewCount.setText((mMaxLength - text.length()) + "字");
            } else {
                mTextViewCount.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    }

    private void requestTeacherInroductionChange() {
        TeacherAdContentRequest request = new TeacherAdContentRequest();
        // The user id is left unset when no account is cached or its id is 0.
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getUserId() != 0) {
            request.setUserId(String.valueOf(GlobalCache.getInstance().getAccount().getUserId()));
        }
        request.setAdContent(introduction);
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(request);
        HttpUtils_2.httpPost(this, "api/teacher/adContent/edit", req, tsuCallBack);
    }

    private void requestStudentBasicEdit() {
        // Relies on flag being "student", the same condition under which init loaded
        // studentDetail; the user id is narrowed to int.
        studentDetail.setUser_id((int) GlobalCache.getInstance().getAccount().getUserId());
        studentDetail.setIntroduction(introduction);
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(studentDetail);
        HttpUtils_2.httpPost(this, "api/student/profile/seconde/edit/", req, ssuCallBack);
    }

    private BaseRequestCallback ssuCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int tag, Object data) {
            Toast.makeText(TeacherIntroductionEditActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // This path returns the text under "content", not "introduction".
            intent.putExtra("content", introduction);
            setResult(RESULT_OK, intent);
            finish();
        }

        @Override
        public void onFinshed(int tag, Object data) {
            super.onFinshed(tag, data);
            if (pd != null) {
                pd.cancel();
                pd = null;
            }
        }

        @Override
        public void onError(int tag, String message) {
            super.onError(tag, message);
        }
    };

    @Override
    public void finish() {
        // Logs the back event on every close, including after a successful save or an auth
        // hand-back.
        MobclickAgent.onEvent(TeacherIntroductionEditActivity.this, "gerenjianjie_back");
        super.finish();
    }
}
