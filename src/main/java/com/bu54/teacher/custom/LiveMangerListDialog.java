/*
 * Shows a centered pop-up that lists members fetched from the server, each row with a button that
 * revokes that member's manager status. The constructor runs init, which builds and sizes the
 * dialog, attaches the list adapter and close button, and starts the list request. The adapter
 * reads the shared managers list. The fetch callback replaces that list's contents, and
 * cancelManager removes or restores single entries; each change is followed by
 * notifyDataSetChanged. The request starts at construction, so rows may already be loaded when
 * show is called.
 */
package com.bu54.teacher.custom;

import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.TeacherLiveInfoVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.view.CustomDialog;

import java.util.ArrayList;

public class LiveMangerListDialog implements View.OnClickListener {
    private final BaseActivity mContext;
    private Dialog mManagerDialog;
    /**
     * Backing list for managerAdapter. It is only changed in place and never reassigned, so the
     * adapter always reads the current contents.
     */
    private ArrayList<MemberInfo> managers = new ArrayList<>();
    private BaseAdapter managerAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return managers.size();
        }

        @Override
        public Object getItem(int position) {
            return managers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mContext.getLayoutInflater().inflate(R.layout.item_dialog_live_manager_list, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.imageview_header);
            TextView textName = (TextView) view.findViewById(R.id.textview_name);
            View button = view.findViewById(R.id.button_cancel_manager);
            // The member is captured when the row is bound, so the row's button cancels that exact
            // member object.
            final MemberInfo member = managers.get(position);
            ImageLoader.getInstance(mContext).DisplayImage(member.getAvatar(), imageView);
            textName.setText(member.getUserName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelManager(member);
                }
            });
            return view;
        }
    };
    private ListView mListView;
    private View mBtClose;
    private LiveBusinessHelper mLiveMemberHelper;
    private LiveBusinessView mLiveBusinessView;

    public LiveMangerListDialog(BaseActivity context, LiveBusinessView liveBusinessView) {
        this.mContext = context;
        this.mLiveBusinessView = liveBusinessView;
        init();
    }


    private void init() {
        // init is only called from the constructor, where mManagerDialog is still null, so the
        // dialog is always built here.
        Dialog dialog = mManagerDialog;
        if (dialog == null) {
            dialog = new CustomDialog.Builder(mContext).create();
            dialog.setContentView(R.layout.dialog_live_manager_list);
            dialog.setCanceledOnTouchOutside(true);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER_VERTICAL);
            dialogWindow.setWindowAnimations(R.style.mystyle);
            WindowManager m = mContext.getWindowManager();
            Display d = m.getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The width leaves 100 pixels of margin and the height is half the display; a
            // 1080x1920 display gives a 980x960 window.
            p.width = d.getWidth() - 100;
            p.height = (int) (d.getHeight() / 2);
            dialogWindow.setAttributes(p);
            mManagerDialog = dialog;
        }

        // These lookups rely on setContentView above having already inflated the dialog layout.
        mListView = (ListView) mManagerDialog.findViewById(R.id.listview_manager);
        mListView.setAdapter(managerAdapter);

        mBtClose = mManagerDialog.findViewById(R.id.button_close);
        mBtClose.setOnClickListener(this);
        // Loading starts as soon as the object exists, before show is called.
        getManagerList();
    }

    public void getManagerList() {
        ZJsonRequest jsonRequest_allowUserMic = ZJsonRequest.getDefault();
        // The request body is the current user's id.
        jsonRequest_allowUserMic.setData(MySelfInfo.getInstance().getId());
        HttpUtils_2.httpPost(mContext, "api/live/get/student/manager/list", jsonRequest_allowUserMic, new BaseRequestCallback() {
            @Override
            public void onSuccess(int actionId, Object returnValue) {
                // 1. 解析返回值
                if (returnValue != null) {
                    TeacherLiveInfoVO vo = (TeacherLiveInfoVO) returnValue;
                    ArrayList<LiveOnlineVO> voList = vo.getList();
                    // A null or empty list leaves the previously shown rows untouched, so an empty
                    // answer does not clear the dialog.
                    if (voList != null && voList.size() > 0) {
                        ArrayList<MemberInfo> list = new ArrayList<>();
                        for (int i = 0; i < voList.size(); i++) {
                            MemberInfo memberInfo = new MemberInfo();
                            memberInfo.setUserName(voList.get(i).getUser_nickname());
                            memberInfo.setUserId(voList.get(i).getUser_id());
                            memberInfo.setAvatar(voList.get(i).getHeadUrl());
                            // Every entry from this endpoint is marked as a manager.
                            memberInfo.setIsManager(true);
                            list.add(memberInfo);
                        }
                        // Clearing and refilling in place keeps the adapter and list pointing at
                        // the same object.
                        managers.clear();
                        managers.addAll(list);
                        managerAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
            }
        });

    }


    public void cancelManager(final MemberInfo member) {
        // The row is removed and redrawn before the server answers. The view is told only on
        // success, with the member's user id; an error puts the row back at its old position.
        final int index = managers.indexOf(member);
        managers.remove(member);
        managerAdapter.notifyDataSetChanged();
        LiveOnlineVO liveOnlineVO = new LiveOnlineVO();
        liveOnlineVO.setUser_id(member.getUserId());
        liveOnlineVO.setIs_admin_tb("1");
        ZJsonRequest jsonRequest = ZJsonRequest.getDefault();
        jsonRequest.setData(liveOnlineVO);
        // The request sends only the user id and the flag set above; no other member data is sent.
        HttpUtils_2.httpPost(mContext, "api/live/set/student/manager", jsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(int actionId, Object returnValue) {
                // Nothing in the list changes here, since the row was already removed before the
                // request.
                mLiveBusinessView.cancelManagerResult(true, member.getUserId());
            }

            @Override
            public void onError(int errorType, String errorMsg) {
                super.onError(errorType, errorMsg);
                // The contains check stops a duplicate row if a refresh has put the member back in
                // the meantime. Math.min clamps the position when the list has shrunk. For
                // example, an old index of 3 with 2 rows left inserts at position 2, which is the
                // end.
                if (index >= 0 && !managers.contains(member)) {
                    managers.add(Math.min(index, managers.size()), member);
                    managerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    public void show() {
        // This only makes the dialog visible. The list may still be empty if the fetch has not
        // answered yet.
        mManagerDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener. Any other id falls through and
        // does nothing.
        switch (v.getId()) {
            case R.id.button_close:
                mManagerDialog.dismiss();
                break;
            default:
                break;
        }
    }
}
