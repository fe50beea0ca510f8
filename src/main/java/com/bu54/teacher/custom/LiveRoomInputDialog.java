/*
 * Runs a bottom input sheet for a live room with a text field, a two-page emoji grid and an
 * optional danmu switch. Its send button hands the text to the LiveSendMsgInterface given at
 * construction. The constructor loads settings, inflates the layout, wires the views and creates
 * the dialog once. show then registers with EventBus, sizes the window for the orientation and
 * resets the emoji panel to hidden. The emoji icons swap between a normal and a checked image
 * together with the panel, and the back key first closes an open panel before it can close the
 * dialog. Dismissal posts EventMessage(7, 0) and unregisters; cancellation picks the refresh or
 * the dismiss listener by how recently back was pressed.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ExpressionAdapter;
import com.bu54.teacher.adapter.ExpressionPagerAdapter;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.interfaces.LiveSendMsgInterface;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.live.views.customviews.DanmuSwitch;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.util.ToastUtils;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.ExpandGridView;
import com.bu54.teacher.view.PasteEditText;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LiveRoomInputDialog implements View.OnClickListener {

    private Activity mContext;
    private CustomDialog dialog;
    private ViewPager expressionViewpager;
    private List<String> reslist;
    private View contentView;
    private ImageView iv_emoticons_normal;
    private ImageView iv_emoticons_checked;
    private RelativeLayout edittext_layout;
    private PasteEditText mEditTextContent;
    public String playMsgId;
    private InputMethodManager manager;
    private LinearLayout emojiIconContainer;
    private Button buttonSend;
    private DanmuSwitch mSwitchDanmu;
    /**
     * Time in milliseconds of the last back press. onCancel treats a cancel that comes within 200
     * ms of it as a back-driven close.
     */
    private long backTime;

    /**
     * Read from MetaDbManager in init, before any view is built.
     */
    ArrayList<ItemVO> setting;
    private ClipboardManager clipboard;

    private DismissListener dismissListener;


    private RefreshListener refreshListener;

    private LiveSendMsgInterface liveSendMsgInterface;

    /**
     * Settings load first, then the views and the dialog are built. The dialog is created only
     * here and is reused by every call to show.
     */
    public LiveRoomInputDialog(Activity context, LiveSendMsgInterface liveSendMsgInterface) {
        this.liveSendMsgInterface = liveSendMsgInterface;
        mContext = context;
        init();
        initView();


    }

    /**
     * Places the cursor after the new text; e.g. "abc" leaves the selection at 3. content must be
     * non-null, since its length is read.
     */
    public void setContent(String content) {
        if (mEditTextContent != null) {
            mEditTextContent.setText(content);
            mEditTextContent.setSelection(content.length());
        }
    }

    /**
     * The isRegistered check makes repeated shows register only once. Each show also closes the
     * emoji panel and restores the normal icon, so the sheet always opens with the panel hidden.
     */
    public void show() {
        if (!EventBus.getDefault().isRegistered(LiveRoomInputDialog.this)) {
            EventBus.getDefault().register(LiveRoomInputDialog.this);
        }

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setDialogWidrh(true);
        } else {
            setDialogWidrh(false);
        }
        dialog.show();
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        emojiIconContainer.setVisibility(View.GONE);
    }

    private void initView() {

        // The views are wired before the dialog is created from the builder, so every listener is
        // in place when the dialog first shows.
        contentView = View.inflate(mContext, R.layout.live_room_input_dialog_danmu,
                null);
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(mContext);
        customBuilder.setContentView(contentView);
        customBuilder.setBgColor(R.color.transparent);
        initViews(contentView);

        dialog = customBuilder.create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                // When Util.quickClick returns true, the key is left unhandled, and the panel
                // handling below is skipped for that press.
                if (Util.quickClick()) {
                    return false;
                }
                // Only the first BACK event of a press counts. It records backTime and, if the
                // emoji panel is open, closes the panel and consumes the key so the dialog stays
                // open. With the panel closed, the key falls through and the dialog's normal back
                // handling cancels it.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    backTime = System.currentTimeMillis();
                    if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                        iv_emoticons_normal.setVisibility(View.VISIBLE);
                        iv_emoticons_checked.setVisibility(View.INVISIBLE);
                        emojiIconContainer.setVisibility(View.GONE);
                        return true;
                    }

                }

                return false;

            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Example: back at t=5000 ms and cancel at t=5120 ms gives 120 < 200, so the
                // refresh listener runs; a cancel a second after the last back goes to the dismiss
                // listener. If the chosen listener is unset, nothing is called.
                long nowTime = System.currentTimeMillis();
                if (nowTime - backTime < 200) {
                    if (getRefreshListener() != null) {
                        getRefreshListener().callBack();
                    }

                } else {
                    if (getDismissListener() != null) {
                        getDismissListener().callBack();
                    }
                }
            }
        });
        // The sheet sits at the bottom, spans the display width and leaves the content behind it
        // undimmed.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        Display d = mContext.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = d.getWidth();
        p.dimAmount = (float) 0; //去背景遮盖
        dialog.getWindow().setAttributes(p);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                //弹出键盘
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state, so this opens the keyboard as the
                // dialog appears when it was hidden.
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示或者隐藏输入法
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Posted on every dismissal, whatever the cause; the send click posts the same
                // message as well. Unregistering pairs with the registration in show.
                EventBus.getDefault().post(new EventMessage(7, 0));
                if (EventBus.getDefault().isRegistered(LiveRoomInputDialog.this)) {
                    EventBus.getDefault().unregister(LiveRoomInputDialog.this);
                }

            }
        });
    }

    private void init() {
        setting = MetaDbManager.getInstance(mContext).getSetting();
    }

    private void initViews(View contentView) {
        mEditTextContent = (PasteEditText) contentView.findViewById(R.id.et_sendmessage);
        edittext_layout = (RelativeLayout) contentView.findViewById(R.id.edittext_layout);
        buttonSend = (Button) contentView.findViewById(R.id.btn_send);
        expressionViewpager = (ViewPager) contentView.findViewById(R.id.vPager);
        emojiIconContainer = (LinearLayout) contentView.findViewById(R.id.ll_face_container);
        iv_emoticons_normal = (ImageView) contentView.findViewById(R.id.iv_emoticons_normal);
        iv_emoticons_checked = (ImageView) contentView.findViewById(R.id.iv_emoticons_checked);
        mSwitchDanmu = (DanmuSwitch) contentView.findViewById(R.id.danmuSwitch);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        iv_emoticons_normal.setOnClickListener(this);
        iv_emoticons_checked.setOnClickListener(this);
        buttonSend.setOnClickListener(this);

        // The names ee_1 to ee_35 are split over two pages: page 1 gets the first 20 and page 2
        // the remaining 15, each page followed by a delete key.
        reslist = getExpressionRes(35);
        List<View> views = new ArrayList<View>();
        View gv1 = getGridChildView(1);
        View gv2 = getGridChildView(2);
        views.add(gv1);
        views.add(gv2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
        edittext_layout.requestFocus();


        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
            }
        });

        mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        clipboard = (ClipboardManager) mContext.getSystemService(Activity.CLIPBOARD_SERVICE);
    }

    private View getGridChildView(int i) {
        View view = View.inflate(mContext, R.layout.expression_gridview, null);
        ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
        gv.setSelector(R.color.transparent);
        List<String> list = new ArrayList<String>();
        // Page 1 takes indices 0–19 and page 2 takes 20 to the end, so reslist needs at least 20
        // entries. Any other page number yields a grid holding only the delete key.
        if (i == 1) {
            List<String> list1 = reslist.subList(0, 20);
            list.addAll(list1);
        } else if (i == 2) {
            list.addAll(reslist.subList(20, reslist.size()));
        }
        // The delete key is always appended last, so the final cell of each page erases text
        // instead of inserting it.
        list.add("delete_expression");
        final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext,
                1, list);
        gv.setAdapter(expressionAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String filename = expressionAdapter.getItem(position);
                try {
                    if (filename != "delete_expression") { // 不是删除键，显示表情
                        // 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
                        Class clz = Class.forName("com.bu54.teacher.chat.utils.SmileUtils");
                        Field field = clz.getField(filename);
                        mEditTextContent.append(SmileUtils.getSmiledText(mContext,
                                (String) field.get(null)));
                    } else { // 删除文字或者表情
                        // Deletes before the cursor. If the text from the last "[" up to the
                        // cursor is a SmileUtils key, the whole token goes; otherwise one
                        // character goes. Example: "ab[x]" with the cursor at 5 gives i=2 and
                        // checks "[x]"; if that is a key, indices 2–5 are removed, otherwise only
                        // "]". With the cursor at 0, nothing is removed.
                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                            int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                            if (selectionStart > 0) {
                                String body = mEditTextContent.getText()
                                        .toString();
                                String tempStr = body.substring(0,
                                        selectionStart);
                                int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
                                if (i != -1) {
                                    CharSequence cs = tempStr.substring(i,
                                            selectionStart);
                                    if (SmileUtils.containsKey(cs.toString()))
                                        mEditTextContent.getEditableText()
                                                .delete(i, selectionStart);
                                    else
                                        mEditTextContent.getEditableText()
                                                .delete(selectionStart - 1,
                                                        selectionStart);
                                } else {
                                    mEditTextContent.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }
                            }
                        }

                    }
                } catch (Exception e) {
                }

            }
        });
        return view;
    }

    /**
     * Builds the names "ee_1" through "ee_<getSum>" in order. A getSum of 0 or less gives an empty
     * list.
     */
    public List<String> getExpressionRes(int getSum) {
        List<String> reslist = new ArrayList<String>();
        for (int x = 1; x <= getSum; x++) {
            String filename = "ee_" + x;
            reslist.add(filename);
        }
        return reslist;
    }

    /**
     * 发送文本消息
     *
     * @param content message content
     */
    private void sendText(String content) {

        // Empty content sends nothing and leaves the dialog open.
        if (content.length() == 0) {
            return;
        }

        // After the text is handed on, the field is cleared and the dialog is closed, which runs
        // the dismiss listener.
        liveSendMsgInterface.sendMsg(content);
        mEditTextContent.setText("");
        dialog.dismiss();
        dialog.cancel();
    }

    private void sendBarrage(String danmu) {
        liveSendMsgInterface.sendBarrage(danmu);
        mEditTextContent.setText("");
        dialog.dismiss();
        dialog.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:

                // A silenced user gets only a toast: the text stays in the field and no event is
                // posted.
                if (MySelfInfo.getInstance().isSilence()) {
                    ToastUtils.show(mContext, "您已被管理员禁言");
                    break;
                }
                String s = mEditTextContent.getText().toString().trim();
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // The limit is 160 UTF-8 bytes, not characters. 160 ASCII letters pass,
                        // while 54 Chinese characters at 3 bytes each make 162 and are rejected. A
                        // rejection returns before the event post and keeps the text.
                        if (s.getBytes("utf8").length > 160) {
                            Toast.makeText(mContext, "超过了字数限制", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return;
                    }

                    InputMethodManager m = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    m.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0); // 隐藏输入法
                    // With the danmu switch shown and on, the text goes out both as a barrage and
                    // as a chat message; otherwise it goes out only as a chat message.
                    if (mSwitchDanmu.getVisibility() == View.VISIBLE && mSwitchDanmu.getChecked()) {
                        sendBarrage(s);
                        sendText(s);
                    } else {
                        sendText(s);
                    }
                }


                // Also reached for blank input, so pressing send with only spaces still posts the
                // event and clears the field.
                EventBus.getDefault().post(new EventMessage(7, 0));
                mEditTextContent.setText("");
                break;

            // Opens the panel and swaps in the checked icon. In portrait the keyboard is also
            // toggled, so the panel takes the keyboard's place; in landscape the keyboard is left
            // alone.
            case R.id.iv_emoticons_normal: // 点击显示表情框
                iv_emoticons_normal.setVisibility(View.INVISIBLE);
                iv_emoticons_checked.setVisibility(View.VISIBLE);
                emojiIconContainer.setVisibility(View.VISIBLE);
                if (mContext.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    hideKeyboard(v);
                }

                break;
            // Closes the panel and restores the normal icon. The keyboard is toggled again only in
            // portrait.
            case R.id.iv_emoticons_checked: // 点击隐藏表情框
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                if (mContext.getResources().getConfiguration().orientation
                        != Configuration.ORIENTATION_LANDSCAPE) {
                    hideKeyboard(v);
                }

                break;
            case R.id.button_back:

                // Closes the dialog and stamps backTime with the current time. The iv_close case
                // sets backTime to 0 instead, so that close never counts as a back press.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    backTime = System.currentTimeMillis();
                }

                break;
            case R.id.iv_close:
                if (dialog != null) {
                    dialog.dismiss();
                    dialog.cancel();
                    backTime = 0;
                }
                break;
        }
    }

    /**
     * Toggles the keyboard only when a view is given and the activity's soft-input mode isn't
     * SOFT_INPUT_STATE_HIDDEN. Because it toggles, it hides a shown keyboard but would show a
     * hidden one.
     */
    private void hideKeyboard(View v) {
        if (mContext.getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {

            if (v != null) {
                InputMethodManager m = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
                m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 显示或者隐藏输入法
            }
        }
    }

    /**
     * 点击文字输入框
     *
     * @param v editText
     */
    public void editClick(View v) {

        // Restores the icon pair but leaves the emoji panel as it is, unlike the text field's own
        // click listener.
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);

    }

    public DismissListener getDismissListener() {
        return dismissListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public RefreshListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Called from onCancel when the cancel follows a back press within 200 ms.
     */
    interface RefreshListener {
        void callBack();
    }

    /**
     * Called from onCancel for any other cancel.
     */
    interface DismissListener {
        void callBack();
    }

    /**
     * The send handler checks this visibility, so hiding the switch here also stops barrage
     * sending even when the switch is checked.
     */
    public void setDanmuEnable(boolean danmuEnable) {
        if (danmuEnable) {
            mSwitchDanmu.setVisibility(View.VISIBLE);
        } else {
            mSwitchDanmu.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onUserEvent(EventMessage eventMessage) {
        // State 1 sizes the window for landscape and state 2 for portrait; any other state is
        // ignored.
        if (dialog == null) return;

        int state = eventMessage.getState();
        if (state == 1
                ) {
            setDialogWidrh(true);
        } else if (state == 2
                ) {
            setDialogWidrh(false);
        }
    }


    /**
     * Both branches give the window the display's current width, so the sheet spans the screen in
     * either orientation.
     */
    private void setDialogWidrh(boolean isLand) {
        Display mDisplay = mContext.getWindowManager().getDefaultDisplay();
        if (isLand) {
            Window mWindow = dialog.getWindow();
            WindowManager.LayoutParams mParams = mWindow.getAttributes();
            mParams.width = mDisplay.getWidth();
            mWindow.setAttributes(mParams);
        } else {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = mDisplay.getWidth();
            window.setAttributes(p);
        }
    }
}
