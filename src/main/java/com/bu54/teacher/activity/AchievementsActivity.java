/*
 * Loads the signed-in teacher's teaching-achievement images from the server and lists each as a
 * row of picture plus title; tapping a row opens CertificateBigPicActivity at that row's position.
 * onCreate builds the title wrapper, hides the unused notice and add-button parts of the reused
 * edit layout, then posts a request keyed by the user id. The callback fills mLayout on success,
 * and its finish hook closes the progress dialog opened before the request. createJson turns the
 * same list into a JSON array string that is passed to the viewer as an intent extra.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.TeachAchieveImgSVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementsActivity extends BaseActivity {
    private CustomTitle mCustom;
    private LinearLayout mLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.edution_edit);
        setContentView(mCustom.getMViewGroup());

        initActionBar();
        initViews();
        requestTeachResuts();
    }

    private void initActionBar() {
        mCustom.setTitleText("教学成果");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AchievementsActivity.this.finish();
            }
        });
    }

    private void initViews() {
        findViewById(R.id.notice_linearLayout).setVisibility(View.GONE);
        findViewById(R.id.btn_add_eduction).setVisibility(View.GONE);
        mLayout = (LinearLayout) findViewById(R.id.addview_education);
    }

    private void requestTeachResuts() {
        showProgressDialog();
        Account account = GlobalCache.getInstance().getAccount();
        // With no account or a user id of 0 no request is sent, so the callback never runs and the
        // dialog opened just above has to be closed here.
        if (account == null || account.getUserId() == 0) {
            dismissProgressDialog();
            return;
        }

        ZJsonRequest zjsonRequest = ZJsonRequest.getDefault();
        zjsonRequest.setData(String.valueOf(account.getUserId()));
        zjsonRequest.setObjId("String");
        HttpUtils_2.httpPost(this, "api/teacher/second/teacher/teachachieveimg/byuserid", zjsonRequest,
                teachResultsCallBack);
    }

    /**
     * 获取教学成果回调接口
     */
    private BaseRequestCallback teachResultsCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int status, Object result) {
            // A null or non-list result leaves the rows unchanged; the cast below is unchecked and
            // assumes every element is a TeachAchieveImgSVO.
            if (result == null || !(result instanceof List)) {
                return;
            }

            List<TeachAchieveImgSVO> list = (List<TeachAchieveImgSVO>) result;
            if (Util.isNullOrEmpty(list)) {
                return;
            }

            setEducationalValue(list);
        }

        @Override
        public void onFinshed(int status, Object result) {
            // Closing the dialog here rather than in onSuccess means it is also closed when
            // onSuccess returns early on an empty or unexpected result.
            super.onFinshed(status, result);
            dismissProgressDialog();
        }
    };

    private void setEducationalValue(final List<TeachAchieveImgSVO> list) {
        // Clearing first keeps a repeated fill from appending rows after the old ones.
        mLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = View.inflate(this, R.layout.teacher_allresult_item, null);
            if (i == 0) {
                // Only the first row hides its element with id view; later rows keep it.
                view.findViewById(R.id.view).setVisibility(View.GONE);
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.image_result);
            TextView content = (TextView) view.findViewById(R.id.text_content);
            view.findViewById(R.id.view_de).setVisibility(View.GONE);
            content.setText(list.get(i).getTitle());
            ImageLoader.getInstance(this).DisplayImage(false, list.get(i).getUrl_new(), imageView);
            mLayout.addView(view);
        }
        // Listeners are added in a second pass by child index, which matches the list index
        // because the layout was just cleared and filled in list order; for example, tapping the
        // third row sends moveto 2.
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            final int index = i;
            mLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isNullOrEmpty(list)) {
                        Intent intent = new Intent(AchievementsActivity.this,
                                CertificateBigPicActivity.class);
                        intent.putExtra("moveto", index);
                        // The JSON string is rebuilt from the full list on every tap, so the
                        // viewer receives all images and starts at moveto.
                        intent.putExtra("images", createJson(list));
                        intent.putExtra("title", "教学成果");
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Returns an empty string for a null or empty list; otherwise each element becomes an object
     * with image set from url_new, an empty title and desc set from the element's title, while
     * putOpt skips a key whose value is null.
     */
    private String createJson(List<TeachAchieveImgSVO> imgList) {
        if (imgList == null || imgList.size() == 0) {
            return "";
        }
        JSONArray ja = new JSONArray();
        for (TeachAchieveImgSVO imgSVO : imgList) {
            JSONObject jo = new JSONObject();
            try {
                jo.putOpt("image", imgSVO.getUrl_new());
                jo.putOpt("title", "");
                jo.putOpt("desc", imgSVO.getTitle());
                ja.put(jo);
            } catch (JSONException e) {
                LogUtil.d(e.getMessage());
            }
        }
        return ja.toString();
    }
}
