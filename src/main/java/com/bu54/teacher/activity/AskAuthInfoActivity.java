/*
 * Collects a name and a region before the next step, filling both from intent extras and letting
 * the user change each one in a child activity. The incoming area code may be a comma-separated
 * list, shown as its city names joined by "-". The name comes back from NickNameEditActivity under
 * "content", and the area comes back from AreaListActivity as a serialized Area under "area".
 * "Next" requires both values to be non-empty and returns them with RESULT_OK under the same keys
 * used for input.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.view.CustomTitle;

public class AskAuthInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The same keys are read from the starting intent and written to the result intent.
     */
    public static final String EXTRA_BASE_NAME = "name";
    public static final String EXTRA_BASE_AREACODE = "areaCode";
    private CustomTitle mCustom;
    private TextView mTextViewName;
    private TextView mTextViewArea;
    private String name;
    private String areaCode;

    /**
     * These request codes let onActivityResult tell the name result from the area result.
     */
    private final int REQUESTCODE_NAME = 1001;
    private final int REQUESTCODE_AREA = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_askauthinfo);
        setContentView(mCustom.getMViewGroup());

        initActionBar();
        initViews();
    }

    private void initActionBar() {
        mCustom.setTitleText("基本资料");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
        mCustom.getrightlay().setVisibility(View.VISIBLE);
        mCustom.setRightText("下一步");
    }

    private void initViews(){
        mTextViewName = (TextView) findViewById(R.id.textview_name);
        mTextViewArea = (TextView) findViewById(R.id.textview_area);

        findViewById(R.id.layout_name).setOnClickListener(this);
        findViewById(R.id.layout_area).setOnClickListener(this);

        name = getIntent().getStringExtra(EXTRA_BASE_NAME);
        if(!TextUtils.isEmpty(name)){
            mTextViewName.setText(name);
        }
        areaCode = getIntent().getStringExtra(EXTRA_BASE_AREACODE);
        // Codes with no matching Area are skipped. For "11,12", where the two codes map to cities
        // X and Y, the text becomes "X Y " and is shown as "X-Y".
        if(!TextUtils.isEmpty(areaCode)){
            String areaName = "";
            for (String code:areaCode.split(",")) {
                Area area = AreaDbHelper.getInstance().getAreaByCode(code);
                if(area != null){
                    areaName += area.getCityName() + " ";
                }
            }
            mTextViewArea.setText(areaName.trim().replace(" ", "-"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_name:
                // The editor receives a bundle under "b" holding a title, a hint and the current
                // name as "content".
                Intent intent = new Intent(this, NickNameEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", "姓名");
                bundle.putString("hint", "请输入姓名");
                bundle.putString("content", name);
                intent.putExtra("b", bundle);
                startActivityForResult(intent, REQUESTCODE_NAME);
                break;
            case R.id.layout_area:
                Intent intent1 = new Intent(this, AreaListActivity.class);
                startActivityForResult(intent1, REQUESTCODE_AREA);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // The name is checked before the area, so only one toast shows at a time and
                // nothing is returned until both are set.
                if(TextUtils.isEmpty(name)){
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                if(TextUtils.isEmpty(areaCode)){
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent2 = new Intent();
                intent2.putExtra(EXTRA_BASE_NAME, name);
                intent2.putExtra(EXTRA_BASE_AREACODE, areaCode);
                setResult(RESULT_OK, intent2);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUESTCODE_NAME && resultCode == RESULT_OK){
            // A missing or empty "content" keeps the previous name.
            if(data != null && !TextUtils.isEmpty(data.getStringExtra("content"))){
                name = data.getStringExtra("content");
                mTextViewName.setText(name);
            }
        }else if(requestCode == REQUESTCODE_AREA && resultCode == RESULT_OK){
            if(data != null){
                Area area = (Area) data.getSerializableExtra("area");
                if(area != null){
                    // The chosen area replaces the whole area code with that one city's code, so
                    // an earlier comma-separated list is not kept.
                    mTextViewArea.setText(area.getCityName());
                    areaCode = area.getCityCode();
                }
            }
        }
    }
}
