/*
 * Shows a grid of quick tags read from the local metadata database, plus a text field for a custom
 * tag, and returns the user's choice to the caller under the "famoustag" extra. Incoming tags from
 * the starting intent are matched against the grid rows and preselected, or placed in the text
 * field if none match. Grid clicks keep at most one row selected and clear the custom text.
 * Tapping the text area clears the grid selection and opens an editor whose result fills the
 * field. On confirm, typed text takes priority over the selected tag.
 */
package com.bu54.teacher.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherEvaluationGridViewAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.vo.FamousTeacherTagSVO;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TeacherFamousTagActivity extends BaseActivity implements OnClickListener {

    private GridView mGridView;
    private CustomTitle mCustom;
    /**
     * Grid rows shared with the adapter; each map holds a Boolean "tag" (selected) and a String
     * "text" (label). It is null when the database has no tags.
     */
    private List<Map<String, Object>> data;
    private String famoustag;
    private TeacherEvaluationGridViewAdapter mAdapter;
    /**
     * Selected rows, holding the same map objects as data, so flag changes show in the grid.
     */
    private List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
    private ClearEditText medittext_content;
    private String mcomment;
    private RelativeLayout mrelative_edit;
    /**
     * Set when at least one incoming tag matched a grid row; decides whether the raw incoming
     * string goes into the text field.
     */
    private boolean flag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.teacher_evaluation);
        setContentView(mCustom.getMViewGroup());
        // Must be read before initGridViewData, which preselects rows from it.
        famoustag = getIntent().getStringExtra("famoustag");
        data = initGridViewData();
        initViews();
        initActionBar();

    }

    private void initActionBar() {
        mCustom.setTitleText("名师标签");
        mCustom.getleftlay().setOnClickListener(mcustabOnClick);
        mCustom.getrightlay().setOnClickListener(mcustabOnClick);
        mCustom.getrightlay().setVisibility(View.VISIBLE);
        mCustom.setRightText("确定");
    }

    private void initViews() {
        ((TextView)findViewById(R.id.text_notice)).setText("快捷标签");
        mGridView = (GridView) findViewById(R.id.gridview);
        mrelative_edit = (RelativeLayout) findViewById(R.id.relative_edit);
        mrelative_edit.setVisibility(View.VISIBLE);
        medittext_content = (ClearEditText) findViewById(R.id.edittext_content);
        mAdapter = new TeacherEvaluationGridViewAdapter(this, data);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(itemOnclick);
        medittext_content.setOnClickListener(this);
        mrelative_edit.setOnClickListener(this);
    }

    /**
     * Builds one unselected row per database tag, then marks the rows that match the incoming
     * tags.
     */
    private List<Map<String, Object>> initGridViewData() {

        List<FamousTeacherTagSVO> famousTags = MetaDbManager.getInstance(TeacherFamousTagActivity.this).getTeacherFamousTag();
        if (famousTags.size() != 0) {
            List<Map<String, Object>> list = new LinkedList<Map<String, Object>>();
            for (FamousTeacherTagSVO famous : famousTags) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", famous.getName());
                list.add(map);
            }
            return initGridViewData(list);
        }

        // Callers check data for null before using it.
        return null;

    }

    private List<Map<String, Object>> initGridViewData(List<Map<String, Object>> list){
        if(!TextUtils.isEmpty(famoustag)) {
            String[] mfamoustags =famoustag.split(",");
            for(String famous :mfamoustags) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("tag", false);
                map.put("text", famous);
                // HashMap equality compares contents, so this probe matches an unselected row with
                // the same text. For example, with "A,B" and database rows A and C, only A
                // matches.
                int index = list.indexOf(map);
                if(index!=-1) {
                    flag = true;
                    map.put("tag", true);
                    result.add(map);
                    // Replacing the row at the same index keeps grid order while swapping in the
                    // selected map.
                    list.remove(index);
                    list.add(index, map);
                }
            }
           // If nothing matched, the whole incoming string is treated as a custom tag.
           if(!flag ){
               ((ClearEditText)findViewById(R.id.edittext_content)).setText(famoustag);
           }
        }

        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (data != null) {
            data.clear();
        }
        if (result != null) {
            result.clear();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edittext_content:
            case R.id.relative_edit:

                // Rebuilds the grid with famoustag null, so every row starts unselected and the
                // custom tag replaces any quick tag.
                if (data != null) {
                    famoustag = null;
                    result.clear();
                    data = initGridViewData();
                    mAdapter.setData(data);
                }

                String content = medittext_content.getText().toString().trim();
                Intent intent = new Intent(TeacherFamousTagActivity.this, NickNameEditActivity.class);
                Bundle b = new Bundle();
                b.putString("title", "自定义名师标签");
                b.putString("hint", "请输入名师标签");
                b.putString("content", content);
                intent.putExtra("b", b);
                // The result comes back in onActivityResult under request code 1001.
                startActivityForResult(intent, 1001);
                break;
            default:
                break;
        }

    }

    private OnItemClickListener itemOnclick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {
            // Choosing a quick tag discards the custom text, so both are never returned together.
            mcomment = medittext_content.getText().toString().trim();
            if (!TextUtils.isEmpty(mcomment)) {
                medittext_content.setText("");
            }

            // The adapter stores its ViewHolder in the row's tag; toggling the checkbox there
            // gives the new selection state.
            TeacherEvaluationGridViewAdapter.ViewHolder holder = (TeacherEvaluationGridViewAdapter.ViewHolder) view.getTag();
            holder.checkbox.toggle();

            Map<String, Object> map = data.get(position);
            map.put("tag", holder.checkbox.isChecked());

            if (holder.checkbox.isChecked()) {
                result.add(map);
            } else {
                // The same map object was added earlier, so equality finds it even after its flag
                // has changed.
                result.remove(map);
            }

            // Remove and re-add at the same index, so the row stays in place.
            int index = data.indexOf(map);
            data.remove(index);
            data.add(index, map);

            // only the most recent choice stays selected
            while (result.size() >= 2) {
                // With result [A, B] after clicking B, A is unflagged and dropped, leaving [B].
                Map<String, Object> map2 = result.get(0);
                map2.put("tag", false);
                index = data.indexOf(map2);
                data.remove(index);
                data.add(index, map2);
                result.remove(0);
            }
            mAdapter.setData(data);
        }

    };

    private OnClickListener mcustabOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ab_standard_rightlay:
                    // Joins the selected labels with commas; [A, B] would give "A,B". A comma is
                    // skipped for any item whose text equals the last item's.
                    StringBuffer sb = new StringBuffer();
                    for (Map<String, Object> map : result) {
                        String item = (String) map.get("text");
                        String last = (String) result.get(result.size() - 1).get("text");
                        sb.append(item);
                        if (!item.equals(last)) {
                            sb.append(",");
                        }
                    }
                    famoustag = sb.toString();
                    // Non-empty typed text replaces the joined quick tags.
                    if (!TextUtils.isEmpty(medittext_content.getText().toString().trim())) {
                        famoustag = medittext_content.getText().toString().trim();
                    }
                    setResult(Activity.RESULT_OK, new Intent().putExtra("famoustag", famoustag));
                    finish();
                    break;
                case R.id.ab_standard_leftlay:
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                // An empty or missing result leaves the current text unchanged.
                if (resultCode == RESULT_OK && data != null && !TextUtils.isEmpty(data.getStringExtra("content"))) {
                    medittext_content.setText(data.getStringExtra("content"));
                }
                break;
        }
    }
}
