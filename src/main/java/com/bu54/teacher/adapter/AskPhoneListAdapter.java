/*
 * Backs a list of phone consultation requests held in mData, binding each TproposeMobileVO into a
 * recycled row and wiring that row's actions. Callers fill the list through setData, addData or
 * clearData, and each of these notifies the list view so getCount and getView see the new
 * contents. In a row, the top button opens a refuse-reason dialog that leads to requestRefuse, and
 * the bottom button calls requestCall. Tapping the row opens AskPhoneDetailActivity with request
 * code 1001. Both network actions show the host activity's progress dialog, dismiss it in
 * onFinshed, and on success ask the RefreshInterface to reload the list.
 */
package com.bu54.teacher.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.AskPhoneDetailActivity;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.fragment.PhoneAskFragment;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.CallingRequest;
import com.bu54.teacher.net.vo.TproposeMobileVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.TextUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.bu54Dialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AskPhoneListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    /**
     * Host activity, used to inflate rows, show toasts and progress dialogs, and start the detail
     * screen for a result.
     */
    private BaseActivity context;

    /**
     * Backing list, which is public and also returned by getData. Changes made to it from outside
     * reach the list view only after a notifyDataSetChanged call.
     */
    public ArrayList<TproposeMobileVO> mData = new ArrayList<TproposeMobileVO>();

    /**
     * Optional callback. When it is null, a successful refuse or call request shows its toast but
     * triggers no reload.
     */
    private PhoneAskFragment.RefreshInterface mRefreshInterface;

    public AskPhoneListAdapter(BaseActivity context, PhoneAskFragment.RefreshInterface refresh) {
        this.context = context;
        this.mRefreshInterface = refresh;
    }

    /**
     * Replaces the contents rather than the list object, so the reference returned by getData
     * stays the same. Passing null makes addAll throw a NullPointerException after the list has
     * already been cleared.
     */
    public void setData(ArrayList<TproposeMobileVO> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing items without checking for duplicates.
     */
    public void addData(ArrayList<TproposeMobileVO> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public ArrayList<TproposeMobileVO> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id changes whenever the list is
        // replaced or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its child views are cached in a ViewHolder tag. A recycled
        // row reuses its tagged holder, so every field below must be reset for each position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_listview_ask_phone, null);
            holder.mImageViewHeader = (ImageView) convertView.findViewById(R.id.imageview_header);
            holder.mTextViewName = (TextView) convertView.findViewById(R.id.textview_name);
            holder.mTextViewDepart = (TextView) convertView.findViewById(R.id.textview_department);
            holder.mTextViewSubject = (TextView) convertView.findViewById(R.id.textview_subject);
            holder.mTextViewOrderNum = (TextView) convertView.findViewById(R.id.textview_order_num);
            holder.mTextViewCallTime = (TextView) convertView.findViewById(R.id.textview_call_time);
            holder.mTextViewFei = (TextView) convertView.findViewById(R.id.textview_fei);
            holder.mTextViewPrice = (TextView) convertView.findViewById(R.id.textview_price);
            holder.mButtonBottom = convertView.findViewById(R.id.button_bottom);
            holder.mButtonTop = convertView.findViewById(R.id.button_top);
            holder.mTextViewStatus = (TextView)convertView.findViewById(R.id.textview_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TproposeMobileVO mobileVO = mData.get(position);
        holder.mTextViewName.setText(mobileVO.getStudent_name());
        holder.mTextViewDepart.setText(Util.getSex(mobileVO.getGender()));
        // Looks up the area code in the local area database. An unknown code clears the text so a
        // recycled row does not keep the previous city.
        Area area = AreaDbHelper.getInstance().getAreaByCode(mobileVO.getArea_id());
        if (area != null) {
            holder.mTextViewSubject.setText(area.getCityName());
        } else {
            holder.mTextViewSubject.setText("");
        }
        // The order number line is hidden when the order id is null or empty.
        if (!TextUtils.isEmpty(mobileVO.getOrder_id())) {
            holder.mTextViewOrderNum.setVisibility(View.VISIBLE);
            holder.mTextViewOrderNum.setText("订单号：" + mobileVO.getOrder_id());
        } else {
            holder.mTextViewOrderNum.setVisibility(View.GONE);
        }
      //等待接听或接收处理时显示希望回拨时间，其他显示回拨时间和通话时长
        if(!"0".equalsIgnoreCase(mobileVO.getService_status())&&!"1".equalsIgnoreCase(mobileVO.getService_status())){
        	holder.mTextViewCallTime.setText("回拨时间：" + mobileVO.getApply_time());
        	 holder.mTextViewFei.setText("通话时长：" + mobileVO.getAppoint_long() + "分钟");
        	 SpannableStringBuilder ssb=new SpannableStringBuilder();
             ssb.append("服务费用：");
             String unit="学豆";
             // Type "15", compared case-insensitively, switches the unit label. Every other type,
             // null included, keeps the default unit.
             if("15".equalsIgnoreCase(mobileVO.getType()))
            	 unit="元";
             // When the amount is empty, the line shows only the label, with no figure or unit.
             if(!TextUtils.isEmpty(mobileVO.getAmount())){
	             // The amount is coloured with #ff5959 and the unit is appended after it.
	             ssb.append(TextUtil.setForegroundColor(mobileVO.getAmount(), Color.parseColor("#ff5959")).append(unit));
             }
             holder.mTextViewPrice.setVisibility(View.VISIBLE);
             holder.mTextViewPrice.setText(ssb);
            
         }else{
        	 holder.mTextViewCallTime.setText("希望回拨时间："+mobileVO.getApply_time());
        	 SpannableStringBuilder ssb=new SpannableStringBuilder();
             // A full-width space separates the booked minutes from the amount that follows.
             ssb.append("已预约").append(mobileVO.getAppoint_long()).append("分钟　");
             String unit="学豆";
             if("15".equalsIgnoreCase(mobileVO.getType()))
            	 unit="元";
             if(!TextUtils.isEmpty(mobileVO.getAmount()))
             ssb.append(TextUtil.setForegroundColor(mobileVO.getAmount(), Color.parseColor("#ff5959")).append(unit));
             
        	 holder.mTextViewFei.setText(ssb);
             // The price view is hidden because this branch already puts the amount in the line
             // above.
             holder.mTextViewPrice.setVisibility(View.GONE);
         }
        
        
        // A gender-based placeholder is set before the avatar request, so a recycled row is reset
        // for this item first.
        ImageUtil.setDefaultImage(holder.mImageViewHeader, mobileVO.getGender());
        ImageLoader.getInstance(context).DisplayImage(mobileVO.getStudent_avatar(), holder.mImageViewHeader);
        holder.mTextViewStatus.setText(mobileVO.getServeiceStatusName());
        // Only status "1" shows both action buttons and hides the status text. Every other status
        // hides the top button, keeps the bottom button's space with INVISIBLE, and shows the
        // status name.
        if("1".equalsIgnoreCase(mobileVO.getService_status())){//等待接听或接收处理中
        	 holder.mButtonBottom.setVisibility(View.VISIBLE);
             holder.mButtonTop.setVisibility(View.VISIBLE);
             holder.mTextViewStatus.setVisibility(View.GONE);
        }else{
        	holder.mButtonTop.setVisibility(View.GONE);
        	holder.mButtonBottom.setVisibility(View.INVISIBLE);
        	holder.mTextViewStatus.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every bind so they capture this position's mobileVO, not the
        // item a recycled row was first built for.
        holder.mButtonTop.setOnClickListener(new View.OnClickListener() { //拒接

                    @Override
                    public void onClick(View v) {
                        // Logs an analytics event before opening the refuse dialog.
                        MobclickAgent.onEvent(context, "dianhuazixun_jujie_click");
                        judanDialog(mobileVO);
                    }
                }
        );
        holder.mButtonBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "dianhuazixun_huibo_click");
                // Logs an analytics event, then requests the call-back for this item.
                requestCall(mobileVO);
            }
        });
        // A tap on the whole row opens the detail screen with the item in the "data" extra. The
        // result comes back to the activity under request code 1001.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, AskPhoneDetailActivity.class);
                detailIntent.putExtra("data", mobileVO);
                context.startActivityForResult(detailIntent, 1001);
            }
        });

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or beyond mData's size are ignored instead of reaching get and throwing.
        if (position >= mData.size()) {
            return;
        }

        TproposeMobileVO mobileVO = mData.get(position);
        Intent detailIntent = new Intent(context, AskPhoneDetailActivity.class);
        detailIntent.putExtra("data", mobileVO);
        context.startActivityForResult(detailIntent, 1001);
    }


    /**
     * Holds the cached child views of one row and is stored as that row view's tag.
     */
    public class ViewHolder {
        public ImageView mImageViewHeader;

        public TextView mTextViewName;

        public TextView mTextViewDepart;

        public TextView mTextViewSubject;

        public TextView mTextViewOrderNum;

        public TextView mTextViewCallTime;

        public TextView mTextViewFei;

        TextView mTextViewPrice;

        public View mButtonBottom;

        public View mButtonTop;
        
        public TextView mTextViewStatus;
    }

    /**
     * 拒绝
     */
    private void judanDialog(final TproposeMobileVO data) {
        // Fixed reason choices handed to the refuse dialog.
        ArrayList<String> chooseRefuseList = new ArrayList<String>();
        chooseRefuseList.add("该问题不在我的解答范围内");
        chooseRefuseList.add("分配错误");

        final bu54Dialog bu54Dialog = new bu54Dialog(
                context
        );
        bu54Dialog.setRefuseReasonCallback(new bu54Dialog.RefuseReasonCallback() {
            @Override
            public void onReasonCallback(String refuseReason) {
                // A reason longer than 200 characters is rejected with a toast and the dialog
                // stays open. A null or empty reason passes straight through to the request.
                if (!TextUtils.isEmpty(refuseReason) && refuseReason.length() > 200) {
                    Toast.makeText(context, "拒单理由不能超过200字", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is closed before the request starts.
                bu54Dialog.dismissRefuseDialog();
                requestRefuse(data, refuseReason);
            }
        });
        bu54Dialog.showRefuseDialog("拒绝理由", chooseRefuseList);
    }

    private void requestRefuse(TproposeMobileVO data, String reason) {
        // Returns silently when no user is logged in, so no progress dialog is shown.
        if (!LoginManager.getInstance().isLogin()) {
            return;
        }
        context.showProgressDialog();
        String url;
        // Type "15" uses the first endpoint. Every other type, null included, uses the "/xuedou"
        // variant.
        if ("15".equalsIgnoreCase(data.getType())){
            url = "online/refuse";
        } else {
            url = "online/refuse/xuedou";
        }
        // Sends a new VO carrying only the order id and the reason, not the whole list item.
        TproposeMobileVO vo = new TproposeMobileVO();
        vo.setOrder_id(data.getOrder_id());
        vo.setReject_reasion(reason);
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo);
        HttpUtils_2.httpPost(context, url, request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(final int statusCode,
                                          Object response) {
                        Toast.makeText(context, "拒单成功", Toast.LENGTH_SHORT).show();
                        if(mRefreshInterface != null){
                            mRefreshInterface.refresh(true);
                        }
                    }
                    @Override
                    public void onFinshed(int statusCode, Object response) {
                        // The progress dialog opened above is dismissed here rather than in
                        // onSuccess.
                        context.dismissProgressDialog();
                    }

                });
    }

    private void requestCall(TproposeMobileVO data){
        context.showProgressDialog();
        String url;
        // Uses the same endpoint choice as requestRefuse: type "15" selects the plain path, and
        // anything else selects the "/xuedou" one.
        if ("15".equalsIgnoreCase(data.getType())){
            url = "api/user/app/calling/teacher";
        }else{
            url = "api/user/app/calling/teacher/xuedou";
        }

        CallingRequest callingRequest = new CallingRequest();
        // The teacher id comes from the cached account and is turned into a string by
        // concatenation. The called phone is the item's teacher mobile.
        callingRequest.setTeacherUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
        callingRequest.setCalledPhone(data.getTeacher_mobile());
        callingRequest.setOrder_id(data.getOrder_id());
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(callingRequest);
        HttpUtils_2.httpPost(context, url, request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int statusCode, Object data) {
                        Toast.makeText(context, "正在为您转接，请注意接听", Toast.LENGTH_SHORT).show();
                        if (mRefreshInterface != null) {
                            mRefreshInterface.refresh(true);
                        }
                    }

                    @Override
                    public void onFinshed(int statusCode, Object data) {
                        // Dismisses the progress dialog, then lets the base callback run its own
                        // finish handling.
                        context.dismissProgressDialog();
                        super.onFinshed(statusCode, data);
                    }
                }
        );
    }
}
