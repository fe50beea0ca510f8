/*
 * Runs a bottom-anchored CustomDialog holding a PresentView, where the user picks and sends gifts
 * in a live room. The selected gift is read from GlobalCache, which the constructor clears first.
 * Sends go through LiveBusinessHelper and are throttled by a counter plus a queue. onClick sends
 * at once while the count is 5 or less and otherwise leaves the gift queued. doSend lowers the
 * count and sends the next queued gift. show hides the message list and the bottom layout, and the
 * dismiss listener restores them. The constructor also requests the bean balance, which
 * refreshXuedouAmount displays.
 */
package com.bu54.teacher.custom;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.BuyXuedouActivity;
import com.bu54.teacher.live.presenters.LiveBusinessHelper;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.live.views.customviews.PresentView;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;

import java.util.concurrent.LinkedBlockingQueue;

public class LivePresentDialog implements View.OnClickListener
{

    private Context mContext;
    private PresentView mView;
    private CustomDialog dialog;
    /**
     * The number of sends started by onClick, minus the number of doSend calls, never below zero.
     */
    private int sendOnece;
    /**
     * Holds gifts that onClick could not send because the count was above 5.
     */
    private LinkedBlockingQueue<LivePresentVO> mQueue = new LinkedBlockingQueue<LivePresentVO>();

    private LiveBusinessView mLiveBusinessView;
    private LiveBusinessHelper mLiveMemberHelper;

    private ListView mListViewMsgItems;
    private View mLayoutBottomLayouts;

    public LivePresentDialog(BaseActivity context, LiveBusinessView liveBusinessView, ListView listViewMsgItems, View mLayoutBottomLayouts)
    {
        this.mContext = context;
        this.mLiveBusinessView = liveBusinessView;

        this.mListViewMsgItems = listViewMsgItems;
        this.mLayoutBottomLayouts = mLayoutBottomLayouts;

        mLiveMemberHelper = new LiveBusinessHelper(context, mLiveBusinessView);

        // Clearing the selection makes show draw the send button in its unselected state until a
        // gift is picked.
        GlobalCache.getInstance().setSelectLivePresentVO(null);

        init();

        //请求学豆账户信息
        mLiveMemberHelper.requestAccountBalance();
    }

    private void init()
    {
        mView = new PresentView(mContext);
        mView.mLayoutLeft.setOnClickListener(this);
        mView.mButtonSend.setOnClickListener(this);

        dialog = new CustomDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(mView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // A dimAmount of 0 leaves the live view behind the panel undimmed.
        layoutParams.dimAmount = 0f;
        dialog.getWindow().setAttributes(layoutParams);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Reset here so that isShow keeps matching whether the dialog is on screen.
                isShow = false;
                if (mListViewMsgItems != null)
                {
                    mListViewMsgItems.setVisibility(View.VISIBLE);
                }
                if (mLayoutBottomLayouts != null)
                {
                    mLayoutBottomLayouts.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void show()
    {
        isShow = true;
        //默认没有选择，不能点击送出
        if (mView != null && mView.mButtonSend != null)
        {
            // The button background reflects whether a gift is selected. The button stays
            // clickable either way, and onClick warns when nothing is chosen.
            if (GlobalCache.getInstance().getSelectLivePresentVO() != null)
            {
                mView.mButtonSend.setBackgroundResource(R.color.btn_base_normal);
            }
            else
            {
                mView.mButtonSend.setBackgroundResource(R.color.text_color_light);
            }
        }
        if (mListViewMsgItems != null)
        {
            // INVISIBLE rather than GONE keeps their space, so the layout behind the panel doesn't
            // shift.
            mListViewMsgItems.setVisibility(View.INVISIBLE);
        }
        if (mLayoutBottomLayouts != null)
        {
            mLayoutBottomLayouts.setVisibility(View.INVISIBLE);
        }
        // Prevents calling show on a dialog that is already showing.
        if (dialog != null && !dialog.isShowing())
        {
            dialog.show();
        }
    }

    /**
     * Public flag: set true by show and false by the dismiss listener.
     */
    public boolean isShow = false;

    public void refreshXuedouAmount(String amountStr)
    {
        mView.mTextViewXuedou.setText(amountStr + "学豆");
    }

    @Override
    public void onClick(View view)
    {
        if (view == mView.mLayoutLeft)
        {
            ((BaseActivity) mContext).startActivityForResult(new Intent(mContext, BuyXuedouActivity.class), 11100);
        }
        else if (view == mView.mButtonSend)
        {
            LivePresentVO livePresentVO = GlobalCache.getInstance().getSelectLivePresentVO();
            if (livePresentVO == null)
            {
                Toast.makeText(mContext, "请选择礼物", Toast.LENGTH_SHORT).show();

                return;
            }
            // Example of six quick clicks: clicks 1 to 5 queue a gift and poll it at once; click 6
            // brings the count to 6, so its gift stays queued until a doSend call lowers the count
            // and sends it.
            mQueue.add(livePresentVO);
            sendOnece++;
            if (sendOnece <= 5)
            {
                mLiveMemberHelper.sendPresent(mQueue.poll());
            }
        }
    }

    public void doSend()
    {
        // The guard keeps the count from going below zero when doSend is called with nothing
        // outstanding.
        if (sendOnece > 0)
        {
            sendOnece--;
        }
        // If the queue is empty, poll returns null and nothing is sent.
        LivePresentVO livePresentVO = mQueue.poll();
        if (livePresentVO != null)
        {
            mLiveMemberHelper.sendPresent(livePresentVO);
        }
    }

}
