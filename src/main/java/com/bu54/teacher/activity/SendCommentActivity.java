/*
 * Lets the user write and submit a comment on one article. The article id comes from the
 * "article_id" extra, and a live counter shows how many of 200 characters remain. The right title
 * button posts the text with the user's id to the CMS server, and a "success" reply closes the
 * screen.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleCommentVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

public class SendCommentActivity extends BaseActivity {

    private CustomTitle mCustom;
    private String articleId;
    private EditText etContent;
    private TextView tvLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.feedback_view);
        setContentView(mCustom.getMViewGroup());
        // Stays null when the extra is absent and is then sent as null in the request.
        articleId = getIntent().getStringExtra("article_id");
        if(articleId==null){

        }
        etContent = (EditText)findViewById(R.id.et_content);
        etContent.setHint("请输入内容");
        tvLength = (TextView)findViewById(R.id.tv_length);
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mCustom.setTitleText("发表评论");
        mCustom.setRightText("提交");
        mCustom.setRightTextSize(14);
        mCustom.getrightlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    // The counter is 200 minus the current length, so 15 characters show "剩余185字",
                    // and text past 200 makes the number negative.
                    tvLength.setText("剩余" + (200 - charSequence.length()) + "字");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void request() {
        String content = etContent.getText().toString();
        // Only an empty string is rejected; the content is not trimmed, so text made only of
        // spaces is sent.
        if(content==null||content.equals("")){
            Toast.makeText(this,"请输入评论内容",Toast.LENGTH_SHORT).show();
            return;
        }
        // With no logged-in account the method returns silently and shows no message.
        if(GlobalCache.getInstance().getAccount()==null){
            return;
        }
        ArticleCommentVO commentVO = new ArticleCommentVO();
        commentVO.setArticleId(articleId);
        commentVO.setCommentorId(GlobalCache.getInstance().getAccount().getUserId()+"");
        commentVO.setCommentContent(content);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(commentVO);
        showProgressDialog();
        // Sends to the base address HttpUtils_2.SERVER_ADDRESS_CMS, passed as an extra argument.
        HttpUtils_2.httpPost(this, "article/comment/save", HttpUtils_2.SERVER_ADDRESS_CMS,request,saveInfoCallBack);
    }
    public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int code, Object result) {
            // The progress dialog is closed here and in onError, since this callback has no
            // onFinshed override.
            dismissProgressDialog();
            if (result != null) {
                String data = (String) result;
                // Only the exact string "success" counts as saved. Any other string shows a
                // failure toast and keeps the screen open, and a null result shows nothing.
                if ("success".equals(data)) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG)
                            .show();
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "评论失败", Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onError(int code, String pDesc) {
            dismissProgressDialog();
            Toast.makeText(SendCommentActivity.this, pDesc, Toast.LENGTH_SHORT).show();
        }
    };
}
