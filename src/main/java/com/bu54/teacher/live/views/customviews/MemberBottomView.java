/*
 * Shows the video_interact button only while both flags hold: live interaction is enabled and the
 * viewer may still request it. Each setter updates its flag and recomputes visibility through
 * updateInteractionButton.
 */
package com.bu54.teacher.live.views.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;

/**
 * 观众的底部功能栏。连麦按钮 video_interact 在栏内，按直播是否允许连麦、自己是否正在连麦显示或隐藏。
 */
public class MemberBottomView extends RelativeLayout {

    /**
     * 直播允许连麦时为 true
     */
    private boolean mInteractionEnabled = false;
    /**
     * 可以申请连麦（不在连麦中）时为 true
     */
    private boolean mCanRequest = true;

    public MemberBottomView(Context context) {
        super(context);
    }

    public MemberBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 直播是否允许连麦：不允许时连麦按钮隐藏
     */
    public void showInteractionLayout(boolean show) {
        mInteractionEnabled = show;
        if (show) {
            // 重新允许时回到可申请状态
            mCanRequest = true;
        }
        updateInteractionButton();
    }

    /**
     * canRequest 为 false 表示已在连麦中，连麦申请按钮隐藏；为 true 时恢复
     */
    public void switchInteractionButtons(boolean canRequest) {
        mCanRequest = canRequest;
        updateInteractionButton();
    }

    private void updateInteractionButton() {
        // The button is looked up on each update; if the layout has no view with that id, the call
        // changes nothing.
        View interact = findViewById(R.id.video_interact);
        if (interact != null) {
            interact.setVisibility(mInteractionEnabled && mCanRequest ? View.VISIBLE : View.GONE);
        }
    }
}
