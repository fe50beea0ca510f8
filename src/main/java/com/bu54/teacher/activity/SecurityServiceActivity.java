/*
 * Shows the teacher's guarantee items, either as a read-only list or as a checkbox editor that
 * saves the selection to the server. Extras give a comma-separated id string, the cbVisible edit
 * flag and signstatus. Items are loaded from MetaDbManager after skipping the first four entries.
 * In edit mode, checkbox states live in mListcb and are shared with the adapter. Save turns the
 * checked items into an id string, posts it to "api/teacher/adContent/edit" and on success returns
 * it under "protection". In read-only mode, only items whose ids appear in the passed string are
 * shown, and the save button is hidden.
 */
package com.bu54.teacher.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SecurityServiceAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CertTypeVO;
import com.bu54.teacher.net.vo.TeacherAdContentRequest;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.BuProcessDialog;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SecurityServiceActivity extends BaseActivity implements
        View.OnClickListener {
    private CustomTitle mCustom;
    private ListView mListView;
    private SecurityServiceAdapter mAdapter;
    public static String PROTECTED_FILED = "protection";
    private String strProtection;// 带过来的保障id值（字符串）
    /**
     * Positions here are what the adapter rows, mListcb indexes and the save loop all use.
     */
    private List<CertTypeVO> mMetaProtection = new ArrayList<CertTypeVO>();
    private boolean cbVisible;// 在编辑界面，标志checkbox是否隐藏
    /**
     * Each entry is a one-key map whose key equals its list index, for example
     * [{0:true},{1:false}]. It stays null when there are no items.
     */
    private List<Map<Integer, Boolean>> mListcb;// 存放checkbox是否被选中转态
    /**
     * The id string sent by the last save, kept so onSuccess can return it.
     */
    private String result;
    private BuProcessDialog pd;
    private String signstatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.securityservice_list);
        setContentView(mCustom.getMViewGroup());
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            if (mBundle.containsKey(PROTECTED_FILED)) {
                strProtection = mBundle.getString(PROTECTED_FILED);
            }
        }
        if (mBundle != null) {
            if (mBundle.containsKey("cbVisible")) {
                cbVisible = mBundle.getBoolean("cbVisible");
            }
        }
        if (mBundle != null) {
            if (mBundle.containsKey("signstatus")) {
                signstatus = mBundle.getString("signstatus");
            }
        }

        loadMetaProtection();

        initActionBar();
        initView();
    }

    @SuppressWarnings("unchecked")
    private void loadMetaProtection() {
        // 从数据库中获取保障数据
        MetaDbManager db = MetaDbManager.getInstance(getApplication());
        List<CertTypeVO> temp = db.getProtectionNew();
        if (Util.isNullOrEmpty(temp)) {
            return;
        }

        // Entries 0 to 3 from getProtectionNew are dropped, so ten rows become six items, and
        // database entry 4 becomes position 0.
        for (int i = 4; i < temp.size(); i++) {
            mMetaProtection.add(temp.get(i));
        }
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemListener);
        // Edit mode shows every item, with its checked state taken from initData.
        if (cbVisible) {//保障设置页面，用于出现禁色
            mAdapter = new SecurityServiceAdapter(this, mMetaProtection, cbVisible, signstatus);
            mListView.setAdapter(mAdapter);
            mListcb = initData();
            mAdapter.setSelectList(mListcb);
        } else {
            // 个人资料页面获取保障数据
            if (TextUtils.isEmpty(strProtection)) {
                return;
            }
            // Example: "7,3" with item ids 3, 5 and 7 shows 7 and then 3, in the order of the
            // string. Ids that match no item are dropped.
            String[] temp = strProtection.split(",");
            List<CertTypeVO> mProtection = new ArrayList<CertTypeVO>();
            for (int i = 0; i < temp.length; i++) {
                for (int j = 0; j < mMetaProtection.size(); j++) {
                    if (temp[i].equalsIgnoreCase(String.valueOf(mMetaProtection.get(j).getId()))) {
                        mProtection.add(mMetaProtection.get(j));
                        break;
                    }
                }
            }
            mAdapter = new SecurityServiceAdapter(this, mProtection, cbVisible, signstatus);
            mListView.setAdapter(mAdapter);
        }
    }

    private void initActionBar() {
        mCustom.setTitleText("教师保障");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
        mCustom.setRightText("保存");
        if (!cbVisible) {
            mCustom.getrightlay().setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_standard_rightlay:
                // The adapter's list shares its map objects with mListcb, so it reflects every
                // toggle made in reSetData.
                List<Map<Integer, Boolean>> list = mAdapter.getSelectList();
                if (list == null || list.size() == 0) {
                    return;
                }
                StringBuffer sb = new StringBuffer();
                // When signstatus is "01", rows 0 to 3 cannot be toggled by the click handler, but
                // their current checked state is still saved.
                for (int i = 0; i < list.size(); i++) {
                    // Each map is looked up with its own index, because initData keys entry i by
                    // i.
                    if (list.get(i).get(i) == true) {
                        // Example: states true, false, true with ids 3, 5 and 7 build "3,7,". The
                        // trailing comma is trimmed below to give "3,7".
                        sb.append(mMetaProtection.get(i).getId()).append(",");
                    }
                }
                result = sb.toString();
                if (!TextUtils.isEmpty(result)) {
                    // If nothing is checked, result stays "" and that empty string is still sent.
                    result = result.substring(0, result.length() - 1);
                }
                // 调用保障设置接口
                pd = BuProcessDialog.showDialog(this);
                requestProtectionSetting(result);
                break;
            case R.id.ab_standard_leftlay:
                finish();
                break;
        }

    }

    @SuppressLint("UseSparseArrays")
    private List<Map<Integer, Boolean>> initData() {
        if (mMetaProtection == null || mMetaProtection.size() <= 0) {
            // Returning null leaves mListcb null, and reSetData then only toggles the checkbox
            // without recording its state.
            return null;
        }
        List<Map<Integer, Boolean>> list = new ArrayList<Map<Integer, Boolean>>();
        for (int i = 0; i < mMetaProtection.size(); i++) {
            Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
            // An item is checked only if its id exactly equals one of the passed ids.
            if (!TextUtils.isEmpty(strProtection)) {
                // 有数据
                String[] protectID = strProtection.split(",");
                String temp = "";
                for (String id : protectID) {
                    if (String.valueOf(mMetaProtection.get(i).getId()).equals(id)) {
                        temp = id;
                    }
                }
                if (!TextUtils.isEmpty(temp)) {
                    map.put(i, true);
                    list.add(map);
                } else {
                    map.put(i, false);
                    list.add(map);
                }
            } else {
                // 没有数据时默认选中前四项
                if (i < 4) {
                    map.put(i, true);
                } else {
                    map.put(i, false);
                }
                list.add(map);
            }

        }
        return list;
    }

    private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Rows cannot be toggled in read-only mode.
            if (! cbVisible) {
                return;
            }

            if ("01".equals(signstatus) && position < 4) {
                return;
            }

            reSetData(view, position);
        }
    };

    private void reSetData(View view, int pos) {
        // Relies on the adapter storing its ViewHolder as the row's tag.
        SecurityServiceAdapter.ViewHolder holder = (SecurityServiceAdapter.ViewHolder) view.getTag();
        holder.mBox.toggle();
        if (mListcb != null) {
            // The new state is written into the shared map and the list is handed back to the
            // adapter, so recycled rows redraw with the right state.
            mListcb.get(pos).put(pos, holder.mBox.isChecked());
            mAdapter.setSelectList(mListcb);
        }
    }

    private BaseRequestCallback suCallBack = new BaseRequestCallback() {
        @Override
        public void onSuccess(int code, Object data) {
            // The "protection" key here equals PROTECTED_FILED, so the caller reads the saved ids
            // under the same key it passed in.
            setResult(RESULT_OK, new Intent().putExtra("protection", result));

            Toast.makeText(SecurityServiceActivity.this, "保障设置成功", Toast.LENGTH_SHORT).show();
            finish();
        }

        @Override
        public void onError(int code, String msg) {
            super.onError(code, msg);
            dismissLoading();
            Toast.makeText(SecurityServiceActivity.this, "保障设置失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinshed(int code, Object data) {
            super.onFinshed(code, data);
            // dismissLoading nulls pd, so calling it from both onError and onFinshed is harmless.
            dismissLoading();
        }
    };

    private void requestProtectionSetting(String protection) {
        TeacherAdContentRequest request = new TeacherAdContentRequest();
        // A missing account or a zero user id leaves userId unset in the request.
        if (GlobalCache.getInstance().getAccount() != null
                && GlobalCache.getInstance().getAccount().getUserId() != 0) {
            request.setUserId(String.valueOf(GlobalCache.getInstance()
                    .getAccount().getUserId()));
        }
        request.setProtection(protection);
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(request);
        HttpUtils_2.httpPost(this, "api/teacher/adContent/edit",
                jsonRequest, suCallBack);
    }

    private void dismissLoading() {
        if (null != pd) {
            pd.cancel();
            pd = null;
        }
    }
}
