/*
 * Runs the courseware panel of a live room, showing slide pages, uploaded pictures or a whiteboard
 * on a WriteBroadView. The panel state is the shared fields type, pptIndex and picIndex over two
 * URL lists, ppts then pics, which navigation treats as one page sequence. Page-changing methods
 * call handPreOrNextBt, which redraws the arrow icons and then uploadData posts the state to the
 * server. Pictures come from the camera or album; handPic decodes and uploads the result, and
 * mHandler receives the upload outcome on the main thread and appends it through addPics.
 * getPPtDataResults restores state from the server and re-enters the stored mode after a delay.
 * The activity must implement LiveBusinessView and CameraCallBack, because both casts happen
 * unchecked.
 */
package com.bu54.teacher.live.presenters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.SelectPPTActivity;
import com.bu54.teacher.handler.IHttpCallback;
import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.presenters.viewinface.LiveBusinessView;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveCoursewareDetailVO;
import com.bu54.teacher.net.vo.LiveQuestionPicUrlVo;
import com.bu54.teacher.net.vo.LiveQuestionpptAndPicVo;
import com.bu54.teacher.net.vo.LiveResultPicOrPPtUrlVo;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.UploadUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.WriteBroadView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Page state lives in type, pptIndex and picIndex, and every navigation method reads and rewrites
 * all three, so changing one without the others can leave the index pointing into the wrong list.
 */
public class PPTHelper extends Presenter implements View.OnClickListener {

    /**
     * Serves as the Context for dialogs and intents, as the progress-dialog owner, and through
     * casts as the LiveBusinessView and the CameraCallBack.
     */
    BaseActivity activity = null;
    View mRootView = null;

    /**
     * Its visibility decides whether the check methods must first ask the activity to open the
     * live web view, and which entries showBottomMenu offers.
     */
    private View mLLWebView;
    private WriteBroadView mWriteBroadView;

    CustomDialog mDialogChoosePic;

    /**
     * True while drawing mode is on; cancel and cancelAll act only when it is set.
     */
    private boolean isEdit = false;
    // 0:ppt, 1:pic, 2:white
    private int type = 0;
    /**
     * Position in ppts; the setter does no bounds check, so checkToPpt validates it against the
     * list before reading.
     */
    private int pptIndex = 0;
    /**
     * Position in pics, validated the same way by checkToPic.
     */
    private int picIndex = 0;
    /**
     * Replaced as a whole by setPpts, not merged, so any held reference from getPpts goes stale
     * after a restore.
     */
    private ArrayList<String> ppts = new ArrayList<String>();
    private ArrayList<String> pics = new ArrayList<String>();

    private ImageView ivRollback, ivRollbackAll, ivEdit, ivPre, ivNext;
    private View btPre, btNext;

    private PPTHelper.PPTDataSaveCallBack mPPTDataSaveCallBack;
    private LiveBusinessView mLiveBusinessView;

    private CustomDialog clearDialog;

    /**
     * Folder under external storage where camera captures are written.
     */
    private String imapath = Environment.getExternalStorageDirectory() + "/bu54/teacheronline/";

    /**
     * Full path handed to the camera as EXTRA_OUTPUT; non-null means a capture is pending, and
     * handPic clears it after processing.
     */
    public String takePicFileName;
    
    /**
     * URL of the latest uploaded picture; the next uploadData sends it once and resets it to null.
     */
    private String tmpPath;

    /**
     * The cast to LiveBusinessView throws ClassCastException if the activity does not implement
     * that interface, so construction fails early instead of on first use.
     */
    public PPTHelper(BaseActivity activity, View mRootView) {
        this.activity = activity;
        this.mRootView = mRootView;
        this.mLiveBusinessView = (LiveBusinessView) activity;

        initView();
    }

    /**
     * Binds click handling for the menu, edit, undo, clear, previous and next buttons, and caches
     * the arrow ImageViews whose icons handPreOrNextBt swaps.
     */
    private void initView() {
        mRootView.findViewById(R.id.btn_ppt1).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_edit1).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_rollback1).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_rollbackall).setOnClickListener(this);
        ivRollback = (ImageView) mRootView.findViewById(R.id.iv_rollback1);
        ivRollbackAll = (ImageView) mRootView.findViewById(R.id.iv_rollbackall);
        ivEdit = (ImageView) mRootView.findViewById(R.id.iv_edit);
        btPre = mRootView.findViewById(R.id.btn_pre);
        btNext = mRootView.findViewById(R.id.btn_next);
        ivPre = (ImageView) mRootView.findViewById(R.id.iv_pre);
        ivNext = (ImageView) mRootView.findViewById(R.id.iv_next);
        mWriteBroadView = (WriteBroadView) mRootView.findViewById(R.id.live_webview);
        mLLWebView = mRootView.findViewById(R.id.ll_webview1);

        btPre.setOnClickListener(this);
        btNext.setOnClickListener(this);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPptIndex() {
        return pptIndex;
    }

    public void setPptIndex(int pptIndex) {
        this.pptIndex = pptIndex;
    }

    public int getPicIndex() {
        return picIndex;
    }

    public void setPicIndex(int picIndex) {
        this.picIndex = picIndex;
    }

    /**
     * Undoes the last stroke on the board, only while drawing mode is on.
     */
    public void cancel() {
        if (isEdit) {
            mWriteBroadView.cancel();
        }
    }

    /**
     * Asks for confirmation before wiping every stroke; the positive button clears and then drops
     * clearDialog so the next call builds a fresh dialog.
     */
    public void cancelAll() {
        if (isEdit) {
            clearDialog = new CustomDialog.Builder(activity)
                    .setMessage("全部清除将无法再次恢复了哦~")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mWriteBroadView.clearAllCancel();
                            if (clearDialog != null) {
                                clearDialog.cancel();
                                clearDialog.dismiss();
                                clearDialog = null;
                            }
                        }
                    }).create();

            clearDialog.show();

        }
    }

    public void clearContext() {
        mWriteBroadView.clearContext();
    }

    /**
     * Passes false so the arrow icons are refreshed without posting page state to the server.
     */
    public void draw_graph_open() {
        isEdit = true;
        mWriteBroadView.draw_graph_open();
        handPreOrNextBt(false);
    }

    /**
     * Same as opening: refreshes arrows only, with no upload.
     */
    public void draw_graph_close() {
        isEdit = false;
        mWriteBroadView.draw_graph_close();
        handPreOrNextBt(false);
    }

    /**
     * Every page change funnels through here to load the given URL into the board view.
     */
    public void receivedData(String url) {

        mWriteBroadView.setImageToView(url);
    }

    /**
     * Waits 3000 ms, then re-enters whichever mode type holds; a type outside 0, 1 and 2 does
     * nothing. getPPtDataResults calls it after restoring state.
     */
    public void checkToCur() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == 0) {
                    checkToPpt();
                } else if (type == 1) {
                    checkToPic();
                } else if (type == 2) {
                    checkToWhite();
                }
            }

        }, 3000);
    }

    /**
     * Default path used after navigation: refresh arrows and upload the new state.
     */
    private void handPreOrNextBt() {
        handPreOrNextBt(true);
    }

    /**
     * Arrows are hidden when the two lists hold at most one page between them, then icons are
     * chosen per mode. Example: ppts size 3, pics empty, pptIndex 2 gives a disabled next icon
     * because 3 - 1 <= 2 and no pictures follow.
     */
    private void handPreOrNextBt(boolean upload) {
        if (pics == null || ppts == null || pics.size() + ppts.size() <= 1) {
            ivPre.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);

        } else {
            ivPre.setVisibility(View.VISIBLE);
            ivNext.setVisibility(View.VISIBLE);
        }

        if (type == 0) {
            if (pptIndex == 0) {
                ivPre.setImageResource(R.drawable.icon_ppt_pre_page_disable);
            } else {
                ivPre.setImageResource(R.drawable.icon_ppt_pre_page);
            }

            // Next stays enabled at the last slide when pictures exist, since nextPage then
            // crosses into the picture list.
            if (ppts.size() - 1 <= pptIndex && pics.size() <= 0) {
                ivNext.setImageResource(R.drawable.icon_ppt_next_page_disable);
            } else {
                ivNext.setImageResource(R.drawable.icon_ppt_next_page);
            }

        } else if (type == 1) {
            // Example: pics size 2 and picIndex 1 makes next disabled; picIndex 0 with ppts size 3
            // keeps previous enabled because prePage can step back to the last slide.
            if (picIndex == pics.size() - 1) {
                ivNext.setImageResource(R.drawable.icon_ppt_next_page_disable);
            } else {
                ivNext.setImageResource(R.drawable.icon_ppt_next_page);
            }

            if (picIndex <= 0 && ppts.size() <= 0) {
                ivPre.setImageResource(R.drawable.icon_ppt_pre_page_disable);
            } else {
                ivPre.setImageResource(R.drawable.icon_ppt_pre_page);
            }

        } else if (type == 2) {

            // Whiteboard has no pages, so both arrows are hidden whatever the counts above
            // decided.
            ivPre.setVisibility(View.GONE);
            ivNext.setVisibility(View.GONE);
        }
        // Only the no-argument overload and the check methods reach this with upload true.
        if (upload)
            uploadData();
    }

    /**
     * Moves forward through ppts then pics as one sequence. Example: ppts size 3, pics size 2,
     * pptIndex 2 switches type to 1 and shows picture 0. At the last picture, or in whiteboard
     * mode, nothing moves but state is still uploaded.
     */
    private void nextPage() {
        if (type == 0) {
            if (pptIndex < ppts.size() - 1) {
                pptIndex++;

                receivedData(ppts.get(pptIndex));
            } else if (pptIndex >= ppts.size() - 1 && pics.size() > 0) {
                picIndex = 0;
                type = 1;
                receivedData(pics.get(picIndex));
            }
        } else if (type == 1) {
            if (picIndex < pics.size() - 1) {
                picIndex++;
                receivedData(pics.get(picIndex));
            }
        }

        handPreOrNextBt();
    }

    /**
     * Mirror of nextPage: from picture 0 it jumps to the last slide and switches type to 0; at
     * slide 0 nothing moves.
     */
    private void prePage() {
        if (type == 0) {
            if (pptIndex > 0) {
                pptIndex--;
                receivedData(ppts.get(pptIndex));
            }
        } else if (type == 1) {
            if (picIndex > 0) {
                picIndex--;
                receivedData(pics.get(picIndex));
            } else if (ppts.size() > 0) {
                pptIndex = ppts.size() - 1;
                type = 0;
                receivedData(ppts.get(pptIndex));
            }
        }
        handPreOrNextBt();

    }

    /**
     * Shows the newest picture and switches to picture mode; does nothing when pics is empty.
     * Opens the web view first if it is not already visible.
     */
    public void checkToPicEnd() {
        if (pics.size() > 0) {
            if (mLLWebView != null && mLLWebView.getVisibility() != View.VISIBLE) {
                mLiveBusinessView.openLiveWebView(false);
            }
            picIndex = pics.size() - 1;
            receivedData(pics.get(picIndex));

            type = 1;
            handPreOrNextBt();
        }
    }

    /**
     * An out-of-range picIndex or empty list leaves the view and type unchanged.
     */
    public void checkToPic() {
        if (picIndex >= 0 && picIndex < pics.size() && pics.size() > 0) {
            if (mLLWebView != null && mLLWebView.getVisibility() != View.VISIBLE) {
                mLiveBusinessView.openLiveWebView(false);
            }
            receivedData(pics.get(picIndex));

            type = 1;
            handPreOrNextBt();
        }
    }

    /**
     * Same guard as checkToPic, applied to pptIndex and ppts.
     */
    public void checkToPpt() {
        if (pptIndex >= 0 && pptIndex < ppts.size() && ppts.size() > 0) {
            if (mLLWebView != null && mLLWebView.getVisibility() != View.VISIBLE) {
                mLiveBusinessView.openLiveWebView(false);
            }
            receivedData(ppts.get(pptIndex));

            type = 0;
            handPreOrNextBt();
        }
    }

    /**
     * Needs no list data, so unlike the other check methods it never refuses; it hides the arrows
     * directly and uploads the new mode.
     */
    public void checkToWhite() {
        if (mLLWebView != null && mLLWebView.getVisibility() != View.VISIBLE) {
            mLiveBusinessView.openLiveWebView(false);
        }
        mWriteBroadView.checkToWrite();
        type = 2;

        ivPre.setVisibility(View.GONE);
        ivNext.setVisibility(View.GONE);
        uploadData();
    }

    public ArrayList<String> getPpts() {
        return ppts;
    }

    /**
     * Indexes are not adjusted, so a caller replacing the list should also set pptIndex, as
     * getPPtDataResults does.
     */
    public void setPpts(ArrayList<String> ppts) {
        this.ppts = ppts;
    }

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    /**
     * tmpPath is set before checkToPicEnd so that the upload triggered inside it carries the new
     * picture URL to the server.
     */
    public void addPics(String picPath) {
        this.tmpPath = picPath;
        this.pics.add(picPath);
        picIndex = pics.size() - 1;
        checkToPicEnd();
    }

    /**
     * Builds a fresh bottom dialog each call with three switch entries and three new-content
     * entries. When the web view is INVISIBLE only the new-content entries show; otherwise the
     * current mode's switch entry is hidden, switch entries for empty lists are hidden, and the
     * whiteboard new-content entry is hidden.
     */
    public void showBottomMenu() {
        final CustomDialog dialog = new CustomDialog.Builder(activity).create();

        LayoutInflater inflate = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.whiteboard_view, null);

        TextView tvToWhite = (TextView) view.findViewById(R.id.tv_to_white);
        TextView tvToPpt = (TextView) view.findViewById(R.id.tv_to_ppt);
        TextView tvToPic = (TextView) view.findViewById(R.id.tv_to_pic);

        TextView tvWhite = (TextView) view.findViewById(R.id.tv_white);
        TextView tvPpt = (TextView) view.findViewById(R.id.tv_ppt);
        TextView tvPic = (TextView) view.findViewById(R.id.tv_pic);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Dims the activity behind the dialog to half strength.
        params.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(params);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setGravity(Gravity.BOTTOM);

        // Only INVISIBLE takes this branch; a GONE web view falls through to the mode-based rules
        // below.
        if (mLLWebView != null && mLLWebView.getVisibility() == View.INVISIBLE) {
            tvToWhite.setVisibility(View.GONE);
            tvToPpt.setVisibility(View.GONE);
            tvToPic.setVisibility(View.GONE);
            tvWhite.setVisibility(View.VISIBLE);
            tvPpt.setVisibility(View.VISIBLE);
            tvPic.setVisibility(View.VISIBLE);

        } else {
            if (type == 2) {
                tvToWhite.setVisibility(View.GONE);

                if (ppts.size() > 0) {
                    tvToPpt.setVisibility(View.VISIBLE);
                } else {
                    tvToPpt.setVisibility(View.GONE);
                }

                if (pics.size() > 0) {
                    tvToPic.setVisibility(View.VISIBLE);
                } else {
                    tvToPic.setVisibility(View.GONE);
                }
                tvPpt.setVisibility(View.VISIBLE);
                tvPic.setVisibility(View.VISIBLE);
                tvWhite.setVisibility(View.GONE);

            } else if (type == 0) {
                tvToWhite.setVisibility(View.VISIBLE);

                tvToPpt.setVisibility(View.GONE);

                if (pics.size() > 0) {
                    tvToPic.setVisibility(View.VISIBLE);
                } else {
                    tvToPic.setVisibility(View.GONE);
                }
                tvPpt.setVisibility(View.VISIBLE);
                tvPic.setVisibility(View.VISIBLE);
                tvWhite.setVisibility(View.GONE);

            } else {
                tvToWhite.setVisibility(View.VISIBLE);

                if (ppts.size() > 0) {
                    tvToPpt.setVisibility(View.VISIBLE);
                } else {
                    tvToPpt.setVisibility(View.GONE);
                }

                tvToPic.setVisibility(View.GONE);

                tvPpt.setVisibility(View.VISIBLE);
                tvPic.setVisibility(View.VISIBLE);
                tvWhite.setVisibility(View.GONE);
            }
        }

        tvToWhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                checkToWhite();
            }
        });

        tvToPpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                checkToPpt();

            }
        });
        tvToPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                checkToPic();

            }
        });

        tvWhite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "zhiboshi_baiban_click");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // Opens the web view unconditionally, so this entry works from the hidden-panel
                // state.
                mLiveBusinessView.openLiveWebView(false);
                checkToWhite();

            }
        });

        tvPpt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "zhiboshi_kejian_click");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The activity is told a courseware wait is starting before the selector screen
                // opens with request code 100.
                mLiveBusinessView.sendPPTWaitingMsg();

                Intent intent = new Intent(activity, SelectPPTActivity.class);
                activity.startActivityForResult(intent, 100);

            }
        });

        tvPic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "zhiboshi_tupian_click");

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mLiveBusinessView.sendPPTWaitingMsg();
                // Same waiting message as the courseware entry, then the camera/album chooser.
                choosePic();
            }
        });
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        dialog.show();
    }

    /**
     * Clicks for which Util.quickClick() returns true are dropped before dispatch.
     */
    @Override
    public void onClick(View v) {
        if (Util.quickClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_ppt1:
                showBottomMenu();
                break;

            case R.id.btn_edit1:
                MobclickAgent.onEvent(activity, "baibanceng_qianbi_click");

                // Toggles drawing mode and swaps the undo, clear and edit icons to match the new
                // state.
                if (isEdit) {
                    ivRollback.setImageResource(R.drawable.icon_ppt_rollback_unused);
                    ivRollbackAll.setImageResource(R.drawable.icon_ppt_rollbackall_unuse);
                    draw_graph_close();
                    ivEdit.setImageResource(R.drawable.live_ppt_edit_selector);
                } else {
                    ivRollbackAll.setImageResource(R.drawable.btn_ppt_rollbackall_selector);
                    ivRollback.setImageResource(R.drawable.btn_ppt_cancl_selector);
                    draw_graph_open();
                    ivEdit.setImageResource(R.drawable.live_ppt_edit_cancle_selector);
                }
                break;

            case R.id.btn_rollback1: //撤销
                MobclickAgent.onEvent(activity, "baibanceng_chexiao_click");
                cancel();
                break;
            case R.id.btn_rollbackall:  //清空
                cancelAll();
                break;
            case R.id.btn_next: //下一页
                nextPage();
                break;
            case R.id.btn_pre:  //上一页
                prePage();
                break;
            default:
                break;
        }
    }

    /**
     * Null data is treated as a camera result, since the image was written to takePicFileName;
     * non-null data is an album pick read from its URI. Both paths decode with a limit of 720,
     * save a copy and upload it.
     */
    public void handPic(Intent data) {
        if (data == null) {
            if (takePicFileName != null) {
                if (Environment.getExternalStorageState() != null
                        && Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    Uri uri = Uri.fromFile(new File(takePicFileName));
                    if (uri != null) {
                        try {
                            Bitmap bitmap = UploadUtil.decodeFile(uri,
                                    activity, 720);

                            if (bitmap != null) {
                                String udPath = UploadUtil.saveImage(bitmap);
                                uploadFile(udPath);
                            }
                        } catch (Exception e) {
                            LogUtil.e(e.getMessage());
                            mHandler.sendEmptyMessage(10005);
                        }

                    }
                } else {
                    Toast.makeText(activity, "SD卡不存在，请先插入", Toast.LENGTH_SHORT)
                            .show();
                }

                // Cleared whether or not storage was mounted, so a later null result does not
                // reprocess the same file.
                takePicFileName = null;
            }
        } else if (data == null) {
            return;
        } else {
            Uri uri = data.getData();
            if (uri != null) {
                Bitmap bitmap = UploadUtil.decodeFile(uri, activity, 720);
                String udPath = UploadUtil.saveImage(bitmap);
                uploadFile(udPath);
            }
        }
    }

    /**
     * The chooser dialog is built once on first use and reused after, so its listeners are
     * attached only that once.
     */
    private void choosePic() {
        if (mDialogChoosePic == null) {
            View view = View.inflate(activity, R.layout.dialog_circle_push, null);
            TextView tvTakePic = (TextView) view.findViewById(R.id.button_bitmap);
            TextView tvPickAlbum = (TextView) view.findViewById(R.id.button_recode);
            TextView tvCancel = (TextView) view.findViewById(R.id.buttoncance);
            tvTakePic.setText("拍照");
            tvPickAlbum.setText("从相册里选");

            mDialogChoosePic = new CustomDialog.Builder(activity).create();
            mDialogChoosePic.setCanceledOnTouchOutside(true);
            mDialogChoosePic.setContentView(view);
            Window window = mDialogChoosePic.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.5f;
            mDialogChoosePic.getWindow().setAttributes(params);
            window
                    .setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            window.setGravity(Gravity.BOTTOM);

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }
                }
            });

            // The camera in use by the activity is released through CameraCallBack before
            // launching the capture intent; mHandler reopens it when an upload message arrives.
            tvTakePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((CameraCallBack) PPTHelper.this.activity).closeCamera();

                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }

                    Intent openCameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    // File name is the local time formatted as yyyyMMdd_kkmmss in the China
                    // locale, plus .jpg.
                    DateFormat df = new DateFormat();
                    CharSequence nowTime = df.format("yyyyMMdd_kkmmss",
                            Calendar.getInstance(Locale.CHINA));
                    String picPath = nowTime + ".jpg";

                    File dir = new File(imapath);
                    // Creates the capture folder on demand so the camera can write there.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // Remembered for handPic, which reads the file back when the result returns
                    // with request code 1001.
                    takePicFileName = imapath + picPath;
                    Uri imageUri = Uri.fromFile(new File(takePicFileName));
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            imageUri);
                    activity.startActivityForResult(openCameraIntent,
                            1001);
                }
            });

            tvPickAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDialogChoosePic != null && mDialogChoosePic.isShowing()) {
                        mDialogChoosePic.dismiss();
                    }

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Album result arrives under request code 1002 with the picked URI in its
                    // data.
                    activity.startActivityForResult(intent, 1002);
                }
            });
        }
        if (!mDialogChoosePic.isShowing()) {
            mDialogChoosePic.show();
        }
    }

    /**
     * An empty path is ignored without showing progress. Success needs HTTP 200, a "status" of
     * "success" and a non-empty "path_new" in "data"; any other outcome, including a JSON parse
     * error, posts 10005 to mHandler.
     */
    private void uploadFile(final String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            activity.showProgressDialog();
            HashMap<String, String> hashMap = new HashMap<String, String>();

            hashMap.put("token", GlobalCache.getInstance()
                    .getToken());

            hashMap.put("type", "live_courseware");
            HttpUtils_2.postPic(activity, "api/live/publish/services/uploadFile",
                    hashMap, filePath,
                    new IHttpCallback() {

                        @Override
                        public void httpCallback(int status, String response) {

                            try {
                                JSONObject res = new JSONObject(response);
                                // equals on the raw value means a non-string "status" never counts
                                // as success.
                                if (status == 200 && res.has("status") && res.get("status").equals("success")) {
                                    JSONObject data = res.getJSONObject("data");

                                    if (data != null && data.has("path_new")) {
                                        String url = data.getString("path_new");
                                        if (!TextUtils.isEmpty(url)) {
                                            UploadResult uploadResult = new UploadResult();
                                            uploadResult.absPathUrl = url;
                                            // getString throws if "path" is absent, which lands in
                                            // the catch and reports failure even though "path_new"
                                            // was present.
                                            uploadResult.relativePathUrl = data.getString("path");
                                            uploadResult.localPath = filePath;
                                            Message msg = new Message();
                                            msg.what = 20001;
                                            msg.obj = uploadResult;
                                            mHandler.sendMessage(msg);
                                            return;
                                        }

                                    }

                                }
                                Message msg = new Message();
                                msg.what = 10005;
                                mHandler.sendMessage(msg);
                            } catch (Exception e) {
                                LogUtil.e(e.getMessage());
                                Message msg = new Message();
                                msg.what = 10005;
                                mHandler.sendMessage(msg);

                            }
                        }
                    });

        }
    }

    // 20001: upload succeeded, 10005: upload failed
    private Handler mHandler = new Handler() {
        // Reopens the activity camera for every message before the switch, so both success and
        // failure restore it. Success appends the absolute URL through addPics, which also uploads
        // the new page state.
        @Override
        public void handleMessage(Message msg) {
            ((CameraCallBack) PPTHelper.this.activity).openCamera();
            super.handleMessage(msg);
            switch (msg.what) {
                case 20001:
                    activity.dismissProgressDialog();
                    UploadResult uploadResult = (UploadResult) msg.obj;
                    addPics(uploadResult.absPathUrl);

                    break;
                case 10005:
                    activity.dismissProgressDialog();
                    ToastUtils.show(activity, "上传失败");
                    break;
            }
        }
    };

    /**
     * Builds the state record from the room number, mode and both indexes; a pending tmpPath is
     * attached as a one-item picture list and then consumed.
     */
    private void uploadData() {
        final LiveQuestionpptAndPicVo liveQuestionpptAndPicVo = new LiveQuestionpptAndPicVo();
        liveQuestionpptAndPicVo.setO_id(CurLiveInfo.getRoomNum() + "");
        liveQuestionpptAndPicVo.setType(type);
        liveQuestionpptAndPicVo.setPic_index(picIndex);
        liveQuestionpptAndPicVo.setPpt_index(pptIndex);
        if (tmpPath != null) {
            List<LiveQuestionPicUrlVo> mLiveQuestionPicUrlList = new ArrayList<LiveQuestionPicUrlVo>();
            LiveQuestionPicUrlVo liveQuestionPicUrlVo = new LiveQuestionPicUrlVo();
            liveQuestionPicUrlVo.setO_id(CurLiveInfo.getRoomNum() + "");
            liveQuestionPicUrlVo.setPic(tmpPath);
            mLiveQuestionPicUrlList.add(liveQuestionPicUrlVo);
            liveQuestionpptAndPicVo.setPicUrl(mLiveQuestionPicUrlList);
            tmpPath = null;
        }
        savePPtDataResults(liveQuestionpptAndPicVo);
    }

    public PPTDataSaveCallBack getmPPTDataSaveCallBack() {
        return mPPTDataSaveCallBack;
    }

    public void setmPPTDataSaveCallBack(PPTDataSaveCallBack mPPTDataSaveCallBack) {
        this.mPPTDataSaveCallBack = mPPTDataSaveCallBack;
    }

    /**
     * Stamps the record with the current time in milliseconds as its remark before posting it.
     */
    public void savePPtDataResults(final LiveQuestionpptAndPicVo liveQuestionpptAndPicVo) {
        liveQuestionpptAndPicVo.setRemark(System.currentTimeMillis() + "");
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(liveQuestionpptAndPicVo);
        HttpUtils_2.httpPost(activity,
                "api/live/save/pptAndPicture", req,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int requestId, Object obj) {

                    }

                    @Override
                    public void onError(int requestId, String msg) {
                        super.onError(requestId, msg);
                    }

                    @Override
                    public void onFinshed(int requestId, Object obj) {
                        super.onFinshed(requestId, obj);
                    }
                });
    }

    /**
     * Status 2 returns before any restore; 0 opens the web view and shows the GL view only when
     * previewState is 0; 1 closes the web view after 2000 ms. Other values skip the view changes.
     * Restoring type, indexes and lists happens only when getIdStatus() is 1.
     */
    public void getPPtDataResults() {
        ZJsonRequest req = ZJsonRequest.getDefault();
        req.setData(CurLiveInfo.getRoomNum() + "");
        HttpUtils_2.httpPost(activity, "api/live/save/queryPptAndPic", req,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int requestId, Object obj) {
                        if (obj != null) {

                            LiveResultPicOrPPtUrlVo liveResultPicOrPPtUrlVo = (LiveResultPicOrPPtUrlVo) obj;
                            List<LiveCoursewareDetailVO> mLiveCoursewareDetailList = liveResultPicOrPPtUrlVo
                                    .getLiveCoursewareDetailVOList();
                            List<LiveQuestionPicUrlVo> mLiveQuestionPicUrlList = liveResultPicOrPPtUrlVo
                                    .getLiveQuestionPicUrlList();
                            final LiveQuestionpptAndPicVo mLiveQuestionpptAndPicVo = liveResultPicOrPPtUrlVo.getLiveQuestionpptAndPicVo();

                            int status = mLiveQuestionpptAndPicVo.getStatus();
                            //如果为2,不操作
                            if (status == 2) {
                                return;
                            } else if (status == 0) {
                                mLiveBusinessView.openLiveWebView(true);
                                if (mLiveQuestionpptAndPicVo.getPreviewState() == 0) {
                                    mLiveBusinessView.setGLViewVisibility(true);
                                } else {
                                    mLiveBusinessView.setGLViewVisibility(false);
                                }
                            } else if (status == 1) {

                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mLiveBusinessView.closeLiveWebView();
                                    }
                                }, 2 * 1000);
                            }

                            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                                setType(mLiveQuestionpptAndPicVo.getType());
                                setPicIndex(mLiveQuestionpptAndPicVo.getPic_index());
                                setPptIndex(mLiveQuestionpptAndPicVo.getPpt_index());

                                // A null list from the server leaves the current ppts untouched
                                // rather than clearing it.
                                if (mLiveCoursewareDetailList != null) {
                                    ArrayList<String> ppts = new ArrayList<String>();
                                    for (int i = 0; i < mLiveCoursewareDetailList
                                            .size(); i++) {
                                        ppts.add(mLiveCoursewareDetailList.get(i)
                                                .getUrl());
                                    }
                                    setPpts(ppts);
                                }
                                if (mLiveQuestionPicUrlList != null) {
                                    ArrayList<String> pics = new ArrayList<String>();
                                    for (int i = 0; i < mLiveQuestionPicUrlList
                                            .size(); i++) {
                                        pics.add(mLiveQuestionPicUrlList.get(i)
                                                .getPic());
                                    }
                                    setPics(pics);
                                }

                                // Restored mode is shown after the 3000 ms delay inside
                                // checkToCur, after the web view changes above have been
                                // requested.
                                checkToCur();
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, String msg) {
                        super.onError(requestId, msg);
                    }

                    @Override
                    public void onFinshed(int requestId, Object obj) {
                        super.onFinshed(requestId, obj);
                    }
                });
    }

    /**
     * Removes every pending runnable and message, including delayed checkToCur, delayed
     * closeLiveWebView and upload results, so none run after teardown.
     */
    @Override
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Callback type stored in mPPTDataSaveCallBack through its getter and setter.
     */
    public interface PPTDataSaveCallBack {
        public void pptDataSaveCallBack(LiveQuestionpptAndPicVo liveQuestionpptAndPicVo);
    }

    /**
     * Implemented by the activity: closeCamera runs before the capture intent and openCamera runs
     * on each mHandler message.
     */
    public interface CameraCallBack {
        public void openCamera();

        public void closeCamera();
    }

    /**
     * Carries one upload outcome from the HTTP callback to mHandler as Message.obj; only
     * absPathUrl is read there.
     */
    public class UploadResult {
        public String absPathUrl;//绝对路径
        public String relativePathUrl; //相对路径
        public String localPath;//本地压缩后保存的路径
    }
}
