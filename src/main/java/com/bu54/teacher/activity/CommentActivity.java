/*
 * Shows a rating screen for one teacher: it reads the teacher id and optional extras from the
 * launching intent, loads praise settings (teacher profile plus praise levels with tags) from the
 * CMS server, and fills the header and the three level buttons. The user picks a level, selects
 * tags and types text. request() gathers these into the shared CmsPraiseVO and posts it to one of
 * two save endpoints, chosen by whether card items were passed. The matching callback then
 * finishes the activity, and the overridden finish() turns a successful plain save into result
 * 1001 carrying a summary of the comment.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CmsPraiseVO;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.vo.PraiseLevelVO;
import com.bu54.teacher.net.vo.PraisePageVO;
import com.bu54.teacher.net.vo.SharesVO;
import com.bu54.teacher.net.vo.TeacherVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.HotkeysView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommentActivity extends BaseActivity implements View.OnClickListener {

    private CustomTitle mCustom;

    private HotkeysView mHotkeysView;

    private TextView tv1, tv2, tv3, tvName, tvSchool, tvLong;
    private ImageView ivHead;

    private EditText etContent;
    private TextView tvLength;

    private Button btCommit;

    /**
     * Request object built up over the screen's life: teacher id in onCreate, level id from the
     * default level or a clicked button, labels and content in request(), then read back in
     * finish().
     */
    private CmsPraiseVO vo = new CmsPraiseVO();
    /**
     * Set only by the success callback of requestData; level clicks made before then fall into
     * their catch blocks and change only the button selection.
     */
    private PraisePageVO rpVo;


    private String askId;
    private String type;
    private String livetype;
    /**
     * Taken from the "items" extra; when non-null, request() switches to the makesure endpoint and
     * to suCallBack.
     */
    private String cardIds;
    /**
     * Used only for the makesure save. Every success path sets RESULT_OK and finishes; when
     * isshow_mark is "1" (any case), the share URL opens in H5MainActivity first, otherwise a
     * success toast shows. saveSucceeded is left false, so finish() keeps RESULT_OK.
     */
    private BaseRequestCallback suCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int code, Object obj) {
            dismissProgressDialog();
            SharesVO result = (SharesVO) obj;
            if (result == null) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            if ("1".equalsIgnoreCase(result.getIsshow_mark())) {
                loadToH5View("", result.getShow_shareurlone());
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(CommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onError(int errorNo, String strMsg) {
            super.onError(errorNo, strMsg);
            // On error the dialog closes but the screen stays open, so the user can submit again.
            dismissProgressDialog();
        }

        @Override
        public void onFinshed(int errorNo, Object object) {
            super.onFinshed(errorNo, object);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initView, because findViewById needs the layout that initContentView
        // installs.
        initContentView();

        String srTeacherId = getIntent().getStringExtra("teacherId");
        askId = getIntent().getStringExtra("askId");
        type = getIntent().getStringExtra("type");
        livetype = getIntent().getStringExtra("livetype");
        cardIds = getIntent().getStringExtra("items");
        // Without a teacher id the activity closes before any view is bound or request sent; askId
        // and type are only read later in finish(), and livetype feeds praise_type.
        if (srTeacherId == null) {
            finish();
            return;
        }
        vo.setTeacherId(srTeacherId);
        initView();
        requestData();
    }

    private void initView() {
        mHotkeysView = (HotkeysView) findViewById(R.id.hv);
        // Multi-select lets several tags be chosen; request() joins every selected one.
        mHotkeysView.setMultiSelectMode();
        mHotkeysView.setShowMultiLine();

        tv1 = (TextView) findViewById(R.id.rb_1);
        tv2 = (TextView) findViewById(R.id.rb_2);
        tv3 = (TextView) findViewById(R.id.rb_3);
        btCommit = (Button) findViewById(R.id.bt_commit);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvLong = (TextView) findViewById(R.id.tv_long);
        ivHead = (ImageView) findViewById(R.id.iv_head);

        etContent = (EditText) findViewById(R.id.et_content);
        etContent.setHint("请输入评价");
        tvLength = (TextView) findViewById(R.id.tv_length);

        btCommit.setOnClickListener(this);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        tv3.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter is 200 minus the current length, so 35 typed characters show
                // "剩余165字".
                if (s != null)
                    tvLength.setText("剩余" + (200 - s.length()) + "字");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void initContentView() {
        mCustom = new CustomTitle(this, 5);
        // The title bar's left area acts as back and is handled in onClick under
        // ab_standard_leftlay.
        mCustom.getleftlay().setOnClickListener(this);

        mCustom.setTitleText("评价");

        mCustom.setContentLayout(R.layout.chat_comment_view);
        setContentView(mCustom.getMViewGroup());

    }

    @Override
    public void onClick(View v) {
        // When Util.quickClick() returns true the click is dropped entirely, commit and back
        // included.
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.rb_1:
                // Choosing a level clears the labels and replaces the tag keywords with that
                // level's tags; rb_1, rb_2 and rb_3 map to list indexes 0, 1 and 2.
                vo.setPraiseLabels("");
                tv1.setSelected(true);
                tv2.setSelected(false);
                tv3.setSelected(false);
                try {
                    vo.setLevelId(rpVo.getPraiseLevelList().get(0).getLevelId());
                    mHotkeysView.setKeywords(rpVo.getPraiseLevelList().get(0).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rb_2:
                vo.setPraiseLabels("");
                tv1.setSelected(false);
                tv2.setSelected(true);
                tv3.setSelected(false);
                try {
                    vo.setLevelId(rpVo.getPraiseLevelList().get(1).getLevelId());
                    mHotkeysView.setKeywords(rpVo.getPraiseLevelList().get(1).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rb_3:
                vo.setPraiseLabels("");
                tv1.setSelected(false);
                tv2.setSelected(false);
                tv3.setSelected(true);
                try {
                    vo.setLevelId(rpVo.getPraiseLevelList().get(2).getLevelId());
                    mHotkeysView.setKeywords(rpVo.getPraiseLevelList().get(2).getPraiseTags());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_commit:
                request();
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }

    }

    private void requestData() {

        showProgressDialog(false, false);

        ZJsonRequest request = ZJsonRequest.getDefault();
        // The request body is only the teacher id.
        request.setData(vo.getTeacherId());

        HttpUtils_2.httpPost(this, "consult/getpraisesettings"
                , HttpUtils_2.SERVER_ADDRESS_CMS, request, new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object obj) {
                        if (null != obj) {

                            rpVo = (PraisePageVO) obj;

                            if (rpVo != null) {
                                TeacherVO tvo = rpVo.getTeacherInfo();
                                if (tvo != null) {
                                    // The gender-based default image is set first, so it stays
                                    // when no head URL is given.
                                    ImageUtil.setDefaultImage(
                                            ivHead, tvo.getGenderStr());
                                    if (tvo.getHeadUrl() != null)
                                        ImageLoader.getInstance(CommentActivity.this).DisplayImage(
                                                tvo.getHeadUrl(), ivHead);

                                    tvName.setText(tvo.getName());

                                    String school = tvo.getSchoolName() == null ? "" : tvo.getSchoolName();
                                    // Long school names are cut to 10 characters plus "...", e.g.
                                    // a 12-character name shows its first 10 and "...", followed
                                    // by two spaces and the famous tag.
                                    if (school.length() > 10) {
                                        school = school.substring(0, 10) + "...";
                                    }

                                    school = school + "  " + (tvo.getFamousTag() == null ? "" : tvo.getFamousTag());

                                    tvSchool.setText(school);

                                    List<GoodVO> list = tvo.getMostGoods();
                                    if (list != null) {

                                        // Names are joined with "、" and the last character is
                                        // dropped, e.g. [A, B] becomes "A、B、" then "A、B"; an empty
                                        // list leaves tvLong unchanged.
                                        StringBuffer sb = new StringBuffer("");

                                        for (GoodVO vo : list) {
                                            sb.append(vo.getGoodName());
                                            sb.append("、");
                                        }

                                        if (sb.length() > 0) {
                                            tvLong.setText(sb.substring(0, sb.length() - 1));
                                        }
                                    }

                                }

                                // At most the first three levels are shown, one per button; any
                                // further levels are ignored. A level whose isDefault is "1" is
                                // selected and supplies the tags and vo's level id; if several are
                                // default, the later one's tags and id win, and if none is, the
                                // level id stays unset until a button is clicked.
                                List<PraiseLevelVO> list = rpVo.getPraiseLevelList();
                                int len = 0;
                                if (list != null) {

                                    len = list.size();

                                    if (list.size() > 3) {
                                        len = 3;
                                    }

                                    for (int i = 0; i < len; i++) {
                                        PraiseLevelVO pvo = list.get(i);

                                        switch (i) {
                                            case 0:
                                                tv1.setText(pvo.getLevelName());
                                                if ("1".equals(pvo.getIsDefault())) {
                                                    mHotkeysView.setKeywords(pvo.getPraiseTags());
                                                    vo.setLevelId(pvo.getLevelId());
                                                }
                                                tv1.setSelected("1".equals(pvo.getIsDefault()));
                                                break;
                                            case 1:
                                                tv2.setText(pvo.getLevelName());
                                                tv2.setSelected("1".equals(pvo.getIsDefault()));
                                                if ("1".equals(pvo.getIsDefault())) {
                                                    mHotkeysView.setKeywords(pvo.getPraiseTags());
                                                    vo.setLevelId(pvo.getLevelId());
                                                }
                                                break;
                                            case 2:
                                                tv3.setText(pvo.getLevelName());
                                                tv3.setSelected("1".equals(pvo.getIsDefault()));
                                                if ("1".equals(pvo.getIsDefault())) {
                                                    mHotkeysView.setKeywords(pvo.getPraiseTags());
                                                    vo.setLevelId(pvo.getLevelId());
                                                }
                                                break;
                                        }
                                    }

                                }

                            }

                        }

                        // The dialog is dismissed even when the response object is null.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        dismissProgressDialog();
                        // A failed settings load closes the screen.
                        finish();
                    }

                    @Override
                    public void onFinshed(int code, Object obj) {
                        super.onFinshed(code, obj);
                    }
                });
    }

    private void request() {
        // Selected tags are joined with commas, e.g. ["a", "b"] gives "a,b".
        ArrayList<String> list = mHotkeysView.getSelectKeywords();

        StringBuffer sb = new StringBuffer("");

        for (String str : list) {
            sb.append(str);
            sb.append(",");
        }

        // This strips the trailing comma. With no tags selected, the labels field is cleared.
        if (sb.length() > 0) {
            String targStr = sb.substring(0, sb.length() - 1);

            vo.setPraiseLabels(targStr);
        } else {
            vo.setPraiseLabels(null);
        }
        String content = etContent.getText().toString();

        // At least one of text or tags is required.
        if ((null == content || content.equals(""))
                && (vo.getPraiseLabels() == null || "".equals(vo.getPraiseLabels()))) {
            Toast.makeText(this, "请选择标签或者输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only content that is a single ASCII symbol, such as "!", is rejected; longer text
        // containing symbols passes.
        boolean isValidate = judgekeyVilidate(content);

        if (isValidate) {
            Toast.makeText(this, "评论内容不能包含特殊字符", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without a logged-in account the submit silently does nothing.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        if (content != null) {
            vo.setPraiseContent(content);
        } else {
            vo.setPraiseContent("");
        }
        String url = "consult/praise/save";

        // The presence of card ids picks both the endpoint and, below, the callback; the item
        // field is set only in that case.
        if (cardIds != null) {
            url = "consult/makesure/praise/save";
            vo.setItem(cardIds);
        }

        // praise_type is sent only when livetype is non-empty.
        if (!TextUtils.isEmpty(livetype)) {
            vo.setPraise_type(livetype);
        }

        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        showProgressDialog();
        // Callback choice mirrors the url choice: suCallBack for makesure, saveInfoCallBack
        // otherwise.
        HttpUtils_2.httpPost(this, url,
                HttpUtils_2.SERVER_ADDRESS_CMS, request, cardIds != null ? suCallBack : saveInfoCallBack);
    }

    private void loadToH5View(String title, String url) {

        Intent intent = new Intent(this, H5MainActivity.class);
        intent.putExtra(H5MainActivity.FLAG_TITLE_FILED, title);

        intent.putExtra(H5MainActivity.FLAG_URL_FILED, url);
        intent.putExtra("isOneActivity", true);
        startActivity(intent);
    }

    // True when the whole content is a single printable ASCII character that is not a letter or digit
    private boolean judgekeyVilidate(String content) {
        // The lookahead requires a character in 0x21–0x7e at the start, the class then consumes
        // exactly one non-alphanumeric character, and matches() needs the whole string. So "#"
        // gives true, while "#a" and "中" give false.
        String regEx = "((?=[\\x21-\\x7e]+)[^A-Za-z0-9])";
        Pattern pattern = Pattern.compile(regEx);
        Matcher m = pattern.matcher(content);

        return m.matches();
    }

    /**
     * Plain-save callback: it sets saveSucceeded before calling finish(), so the override builds
     * result 1001. The toast uses the application context because the activity is closing. On
     * error the screen stays open.
     */
    public BaseRequestCallback saveInfoCallBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int code, Object obj) {
            dismissProgressDialog();

            Toast.makeText(CommentActivity.this.getApplicationContext(), "评论成功",
                    Toast.LENGTH_LONG).show();
            saveSucceeded = true;
            CommentActivity.this.finish();
        }

        @Override
        public void onError(int errorNo, String strMsg) {
            super.onError(errorNo, strMsg);
            dismissProgressDialog();

        }
    };

    /**
     * Read by finish(); set to true only by saveInfoCallBack.
     */
    private boolean saveSucceeded = false;

    /**
     * All exits go through this method: back button, load error and both save callbacks. Result
     * 1001 and the "content" extra are set only after saveInfoCallBack succeeds. suCallBack never
     * sets saveSucceeded, so its RESULT_OK stays.
     */
    @Override
    public void finish() {

        // The "content" extra is the labels alone, the text alone, or both joined by a full-width
        // comma, e.g. labels "a,b" and text "good" give "a,b，good".
        if (saveSucceeded) {
            Intent intent = new Intent();
            if (vo.getPraiseLabels() == null || "".equals(vo.getPraiseLabels())) {
                intent.putExtra("content", vo.getPraiseContent());
            } else {
                if (vo.getPraiseContent() == null || "".equals(vo.getPraiseContent())) {
                    intent.putExtra("content", vo.getPraiseLabels());
                } else {

                    intent.putExtra("content", vo.getPraiseLabels() + "，" + vo.getPraiseContent());
                }
            }
            // isFinish is added only when the screen was opened with askId and type and the chosen
            // level is the third one in the list.
            if (askId != null && type != null && rpVo.getPraiseLevelList().size() > 2) {
                if (rpVo.getPraiseLevelList().get(2).getLevelId().equals(vo.getLevelId())) {
                    intent.putExtra("isFinish", true);
                }
            }

            // 1001 marks a plain save, so the caller can tell it apart from suCallBack's
            // RESULT_OK.
            setResult(1001, intent);
        }
        super.finish();
    }
}
