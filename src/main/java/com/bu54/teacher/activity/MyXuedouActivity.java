/*
 * Shows the user's xuedou balance, frozen xuedou and a detail list. It fetches the first page of
 * 10 records on every onStart. The response is stored in mUserAccountInfoResponse, and updateUI
 * copies its list into mDetailLst, which XuedouAdapter reads for its count and rows. The right
 * title button opens XuedouZhexianActivity.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.UserInfoRequest;
import com.bu54.teacher.net.vo.XuedouAccountListVO;
import com.bu54.teacher.net.vo.XuedouAccountVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的学豆
 *
 */
public class MyXuedouActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTextViewYuE;// 余额:
    private TextView mTextViewFreeze;
    private ListView mListViewDetail;
    /**
     * Holds the last /xuedou/list response, which has the summary info and the record list.
     */
    private XuedouAccountListVO mUserAccountInfoResponse; // 个人账户信息(余额，学豆，冻结金额)
    private XuedouAdapter mAdapter;
    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 7);
        mCustom.setContentLayout(R.layout.activity_my_xuedou);
        setContentView(mCustom.getMViewGroup());

        initActionBar();
        findViews();
    }

    private void findViews(){
          mTextViewYuE=(TextView) findViewById(R.id.textview_yue);
          mTextViewFreeze=(TextView) findViewById(R.id.textview_freeze);
          mListViewDetail=(ListView) findViewById(R.id.listview_detail_list);
          // The adapter is attached while mDetailLst is still empty. Rows appear once updateUI
          // fills the list and calls notifyDataSetChanged.
          mAdapter = new XuedouAdapter();
          mListViewDetail.setAdapter(mAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start requests page 1 again, so the data refreshes after returning from the
        // conversion screen.
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initActionBar() {
        mCustom.setTitleText("学豆");
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setRightText("学豆折现");
        // The longer right-hand label is drawn at size 14 instead of the title's default size.
        mCustom.setRightTextSize(14);
        mCustom.getrightlay().setOnClickListener(this);
    }

    // 学豆与余额转换
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ab_standard_rightlay:
            Intent intent=new Intent(this,XuedouZhexianActivity.class);
            startActivity(intent);
            break;
        case R.id.ab_standard_leftlay:
            finish();
            break;
        default:
            break;
        }
    }
    

    private void requestData(){
        UserInfoRequest request=new UserInfoRequest();
        request.setUserId(GlobalCache.getInstance().getAccount().getUserId()+"");
        // Only page 1 with 10 records is ever requested, so the list shows at most the first 10
        // records.
        request.setCurrentPage(1);//默认第一页
        request.setPageSize(10);//页面数量10
        
        ZJsonRequest zjsonRequest=ZJsonRequest.getDefault();
        zjsonRequest.setData(request);
       
        HttpUtils_2.httpPost(this, "/xuedou/list", zjsonRequest,
                new BaseRequestCallback() {

            @Override
			public void onSuccess(int statusCode,Object object) {
			    // The payload is cast directly. A null payload is allowed, because updateUI checks
			    // for null before using it.
			    mUserAccountInfoResponse = (XuedouAccountListVO) object;
			    updateUI();
			}

			@Override
			public void onError(int errorCode,String msg) {
				super.onError(errorCode, msg);
			}

			@Override
			public void onFinshed(int statusCode,Object object) {
				super.onFinshed(statusCode, object);
			}
		});
    }
    
    protected void updateUI() {
    	if(mUserAccountInfoResponse != null){
    		// Both amounts get the "学豆" unit appended, e.g. 30 is shown as "30学豆".
    		mTextViewYuE.setText(mUserAccountInfoResponse.getInfo().getXuedou_amount() + "学豆");
    		mTextViewFreeze.setText(mUserAccountInfoResponse.getInfo().getXuedou_pream()+"学豆");
    		// The rows are replaced only when the server returns a non-empty list. An empty list
    		// keeps the previously shown rows.
    		if(mUserAccountInfoResponse.getList() != null && mUserAccountInfoResponse.getList().size() > 0){
    			mDetailLst.clear();
    			mDetailLst.addAll(mUserAccountInfoResponse.getList());
    			mAdapter.notifyDataSetChanged();
    		}
    	}
    }

    // 学豆明细列表
    private List<XuedouAccountVO> mDetailLst = new ArrayList<XuedouAccountVO>();

    public class XuedouAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows mDetailLst, so it changes only after updateUI refills the list
            // and notifies the adapter.
            return mDetailLst.size();
        }

        @Override
        public Object getItem(int id) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            // The row position doubles as its id.
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row view without reusing convertView.
            View view = getLayoutInflater().inflate(R.layout.item_list_xuedou_detail, null);
            
            TextView textViewName=(TextView)view.findViewById(R.id.textview_name);
            TextView textViewTime=(TextView)view.findViewById(R.id.textview_time);
            TextView textViewWay=(TextView)view.findViewById(R.id.textview_way);// 转换
            TextView textViewAmount=(TextView)view.findViewById(R.id.textview_amount);
            
            XuedouAccountVO item = mDetailLst.get(position);
            textViewName.setText(item.getRemark());
            textViewTime.setText(item.getCreate_time());
            textViewWay.setText(item.getType_name());
            
            String amount_n = item.getAmount_n();
            if (!TextUtils.isEmpty(amount_n)) {
            	// The sign in the amount text picks the color: "+20" gets the first color and "-5"
            	// the second. Text with neither sign keeps the layout's default color. If both
            	// appear, the "+" check wins.
            	if(amount_n.contains("+")){
            		textViewAmount.setTextColor(Color.parseColor("#52C398"));
            	}else if(amount_n.contains("-")){
            		textViewAmount.setTextColor(Color.parseColor("#EC0519"));
            	}
            	textViewAmount.setText(amount_n);
            }
            return view;
        }
    }
    
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
