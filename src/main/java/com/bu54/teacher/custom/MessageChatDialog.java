/*
 * Shows a bottom-anchored chat dialog for one conversation partner on top of the hosting Activity,
 * with a message list, a text box and a one-page emoji grid. The constructor builds the filter and
 * the views once. Each show() call loads the conversation and binds a fresh adapter. It also
 * registers a broadcast receiver for new chat messages and an EventBus subscription for size
 * changes. Outgoing text passes through the settings regex masks and then the sensitive-word
 * filter before the conversation sends it. The field height is the panel's base height: opening
 * the emoji panel adds a dimension to it, and closing the panel restores it. On cancel, the
 * receiver is unregistered, and either the refresh or the dismiss callback runs, depending on how
 * recently back was pressed.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ExpressionAdapter;
import com.bu54.teacher.adapter.ExpressionPagerAdapter;
import com.bu54.teacher.adapter.MessageAdapter;
import com.bu54.teacher.chat.controller.HXSDKHelper;
import com.bu54.teacher.chat.model.Bu54Conversation;
import com.bu54.teacher.chat.model.Bu54Message;
import com.bu54.teacher.chat.model.MessageFactory;
import com.bu54.teacher.chat.model.TextMessage;
import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.event.EventMessage;
import com.bu54.teacher.manager.Bu54NotificationManager;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.manager.PushManager;
import com.bu54.teacher.net.vo.ItemVO;
import com.bu54.teacher.util.SensitivewordFilter;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.bu54.teacher.view.ExpandGridView;
import com.bu54.teacher.view.PasteEditText;
import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the send button, both emoji icons and the back button, all wired up in
 * initViews.
 */
public class MessageChatDialog implements View.OnClickListener {
	private LinearLayout emojiIconContainer;
	private ImageView iv_emoticons_normal;
	private ImageView iv_emoticons_checked;
	private RelativeLayout edittext_layout;
	private NewMessageBroadcastReceiver receiver;
	private ClipboardManager clipboard;

	/**
	 * Static, so every instance shares it; resendMessage reads it as the conversation index to
	 * resend and scroll to.
	 */
	public static int resendPos;

	private ViewPager expressionViewpager;
	private InputMethodManager manager;
	private List<String> reslist;

	private Button buttonSend;
	private PasteEditText mEditTextContent;

	private Bu54Conversation conversation;
	public String toChatUsername;

	private RelativeLayout rl;
	private RelativeLayout rlContent;
	private TextView tvTitle;
	private ImageView ivBack;
	/**
	 * Base height of the panel rl for the current orientation. The emoji panel adds to it, and
	 * closing the panel or the keyboard paths set rl back to it.
	 */
	private int height;

	private LinearLayout llBottom;
	private CustomDialog dialog;
	BottomToTopDialog bottomToTopDialog;
	private ListView listView;
	private Activity mContext;
	private MessageAdapter adapter;

	private String nickName;
	public String avatar;
	public String gender;
	private int role;

	private SensitivewordFilter filter;
	ArrayList<ItemVO> setting;
	private View contentView;
	public String playMsgId;

	/**
	 * Time of the last back key press or back button click; onCancel compares it with the cancel
	 * time to choose a callback.
	 */
	private long backTime;

	/**
	 * init runs before initView and both need mContext, so it is assigned first; conversation and
	 * adapter stay unset until show is called.
	 */
	public MessageChatDialog(Activity context) {
		mContext = context;
		init();
		initView();
	}

	/**
	 * Returns silently when the chat SDK is not logged in or the username is empty. The listeners
	 * are set again on each call, replacing the earlier ones.
	 */
	public void show(String username, String nickName, String avatar, String gender, int role) {
		if (!HXSDKHelper.getInstance().isLogined() || TextUtils.isEmpty(username)) {
			return;
		}
		// The isRegistered check keeps repeated show calls from registering this object twice with
		// EventBus.
		if (!EventBus.getDefault().isRegistered(MessageChatDialog.this)) {
			EventBus.getDefault().register(MessageChatDialog.this);
		}		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				MobclickAgent.onEvent(mContext, "xiaoxi_enter");
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				MobclickAgent.onEvent(mContext, "xiaoxi_dismiss");
				// An empty conversation is deleted from the chat manager so no blank entry is left
				// behind; otherwise only its unread count is cleared.
				if(conversation.getMsgCount() <= 0){
					EMChatManager.getInstance().deleteConversation(conversation.getUserName());
				}else{
					conversation.resetUnreadMsgCount();
				}
				
				
				if (EventBus.getDefault().isRegistered(MessageChatDialog.this)) {
					EventBus.getDefault().unregister(MessageChatDialog.this);
				}
			}
		});
		// These values are stored before getNormalData because setEm reads them and may overwrite
		// them from the last message.
		this.nickName = nickName;
		this.avatar = avatar;
		this.gender = gender;
		this.role = role;
		this.toChatUsername = username;
		getNormalData();
		dialog.show();
	}

	/**
	 * Inflates the chat layout, wraps it in a CustomDialog and sizes rl to full screen width by an
	 * orientation-based height.
	 */
	private void initView() {
		contentView = View.inflate(mContext, R.layout.chatroom_popupwindow_chat, null);
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setContentView(contentView);
		initViews(contentView);
		rl = (RelativeLayout) contentView.findViewById(R.id.rl);
		Configuration cf = mContext.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = cf.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			// Landscape uses two thirds of the screen height, e.g. 1080 * 240 / 360 = 720;
			// portrait uses half, e.g. 1920 / 2 = 960.
			height = Util.getScreenHeights(mContext) * 240 / 360;
			LayoutParams params = new LayoutParams(Util.getScreenWidth(mContext), height);
			rl.setLayoutParams(params);
		} else {
			height = Util.getScreenHeights(mContext)/2;
			LayoutParams params = new LayoutParams(Util.getScreenWidth(mContext), height);
			rl.setLayoutParams(params);
		}
		dialog = builder.create();
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// While Util.quickClick reports true, the key is passed on unhandled.
				if (Util.quickClick()) {
					return false;
				}
				// A repeat count of 0 means a held key counts only once. backTime is stamped
				// before the emoji check, so onCancel sees the press even when the dialog goes on
				// to close.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					backTime  = System.currentTimeMillis();
					// While the emoji panel is open, back only closes the panel, and returning
					// true keeps the dialog open. The height goes back to the stored base height
					// for the current orientation.
					if(emojiIconContainer.getVisibility() == View.VISIBLE){
						LayoutParams params = (LayoutParams) rl.getLayoutParams();
						params.height = height;
						rl.setLayoutParams(params);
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
				// Clears unread counts here as well as on dismiss, then refreshes the global
				// unread badge count through PushManager.
				conversation.resetUnreadMsgCount();
				PushManager.getInstance().updateUnreadMsgCount();
				// Any exception from unregistering is printed and ignored. Nulling receiver makes
				// a second cancel skip this step.
				if(receiver != null){
					try{
						mContext.unregisterReceiver(receiver);
					}catch (Exception e){
						e.printStackTrace();
					}
					receiver = null;
				}
				// A cancel within 200 ms of a back press runs the refresh callback; any later
				// cancel runs the dismiss callback. For example, back at t and cancel at t+50 ms
				// goes to refresh.
				if(System.currentTimeMillis() - backTime < 200){
					if(getRefreshListener() != null){
						getRefreshListener().callBack();
					}
				}else{
					if(getDismissListener() != null){
						getDismissListener().callBack();
					}
				}
			}
		});
		Window window = dialog.getWindow();
		// Anchors the dialog window to the screen bottom and stretches it to the full display
		// width.
		window.setGravity(Gravity.BOTTOM);
		Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth()); // 宽度设置为屏幕的1
		dialog.getWindow().setAttributes(p);
	}

	private void init() {
		// The filter is built once here; setting holds items whose values sendText compiles as
		// regular expressions.
		filter = new SensitivewordFilter(mContext);
		Bu54NotificationManager.clearNotification();
		setting = MetaDbManager.getInstance(mContext).getMobileSetting();
		
	}

	private void initViews(View contentView) {
		rl = (RelativeLayout) contentView.findViewById(R.id.rl);
		tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
		ivBack = (ImageView) contentView.findViewById(R.id.button_back);
		rlContent = (RelativeLayout) contentView.findViewById(R.id.rl_content);
		listView = (ListView) contentView.findViewById(R.id.list);
		llBottom = (LinearLayout) contentView.findViewById(R.id.bar_bottom);
		mEditTextContent = (PasteEditText) contentView.findViewById(R.id.et_sendmessage);
		edittext_layout = (RelativeLayout) contentView.findViewById(R.id.edittext_layout);
		buttonSend = (Button) contentView.findViewById(R.id.btn_send);
		expressionViewpager = (ViewPager) contentView.findViewById(R.id.vPager);
		emojiIconContainer = (LinearLayout) contentView.findViewById(R.id.ll_face_container);
		iv_emoticons_normal = (ImageView) contentView.findViewById(R.id.iv_emoticons_normal);
		iv_emoticons_checked = (ImageView) contentView.findViewById(R.id.iv_emoticons_checked);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);

		ivBack.setOnClickListener(this);
		iv_emoticons_normal.setOnClickListener(this);
		iv_emoticons_checked.setOnClickListener(this);
		buttonSend.setOnClickListener(this);

		// 35 names, ee_1 to ee_35, all on a single pager page.
		reslist = getExpressionRes(35);
		List<View> views = new ArrayList<View>();
		views.add(getGridChildView(1));
		expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));

		// Tapping the edit box closes the emoji panel and restores rl to the base height, leaving
		// room for the keyboard.
		edittext_layout.requestFocus();
		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LayoutParams params = (LayoutParams) rl.getLayoutParams();
				params.height = height;
				rl.setLayoutParams(params);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
			}
		});

		mEditTextContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the send button's colour reflects empty input; the button stays clickable,
				// and onClick checks for empty text itself.
				if (!TextUtils.isEmpty(s)) {
					buttonSend
							.setTextColor(mContext.getResources().getColor(R.color.text_color_black));
				} else {
					buttonSend.setTextColor(mContext.getResources().getColor(
							R.color.chatroom_chat_send_disable));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mEditTextContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The Done action hides the keyboard and consumes the event, so nothing is sent
				// from the keyboard.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					return true;
				}
				return false;
			}
		});

		clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
		manager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

		// Changes the hosting Activity's soft input mode, not just this dialog's; hideKeyboard
		// compares against that same Activity window setting.
		mContext.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Grid cells are the 35 emoji names, then 4 empty padding cells, then the delete key: 40
	 * cells, indexed 0 to 39.
	 */
	private View getGridChildView(int i) {
		View view = View.inflate(mContext, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		list.addAll(reslist);
		list.add("");
		list.add("");
		list.add("");
		list.add("");
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(mContext, 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 35 to 38 are the empty padding cells, so taps on them do nothing.
				if (position == 35 || position == 36 || position == 37 || position == 38) {

				} else {
					String filename = expressionAdapter.getItem(position);
					try {
						if (filename != "delete_expression") {
							MobclickAgent.onEvent(mContext, "chat_add_biaoqing");
							// The cell name is looked up as a public static field on SmileUtils.
							// Its String value is turned into spannable smiley text and appended.
							// Any lookup failure is swallowed by the catch below.
							Class<SmileUtils> clz = (Class<SmileUtils>) Class
									.forName("com.bu54.teacher.chat.utils.SmileUtils");
							Field field = clz.getField(filename);
							mEditTextContent.append(SmileUtils.getSmiledText(mContext,
									(String) (field.get(null))));
						} else {
							// Deletes backwards from the cursor. Example: in text "ab[x]" with the
							// cursor at 5, the last "[" is at 2 and the candidate is "[x]". If
							// SmileUtils knows that key, the range 2..5 goes; otherwise only 4..5
							// is removed.
							if (!TextUtils.isEmpty(mEditTextContent.getText())) {

								int selectionStart = mEditTextContent.getSelectionStart();
								// A cursor at 0 has nothing before it, so nothing is deleted.
								if (selectionStart > 0) {
									String body = mEditTextContent.getText().toString()
											.substring(0, selectionStart);
									int tempSelectStart = body.lastIndexOf("[");
									if (tempSelectStart != -1) {
										CharSequence cs = body.substring(tempSelectStart,
												selectionStart).toString();
										if (SmileUtils.containsKey(cs.toString())) {
											mEditTextContent.getEditableText().delete(
													tempSelectStart, selectionStart);
										} else {
											mEditTextContent.getEditableText().delete(
													selectionStart - 1, selectionStart);
										}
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
			}
		});
		return view;
	}

	/**
	 * Builds names ee_1 to ee_getSum in order; a getSum of 0 or less gives an empty list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int i = 1; i <= getSum; i++) {
			String filename = "ee_" + i;
			reslist.add(filename);
		}
		return reslist;
	}

	/**
	 * Requires resendPos to be a valid index into the current conversation.
	 */
	private void resendMessage() {
		conversation.getMessage(resendPos).resendMsg();
		adapter.refresh();
		listView.setSelection(resendPos);
	}

	private void sendText(String content) {
		// Each setting value is compiled as a regex. Every literal occurrence of each match
		// becomes "****": e.g. the pattern "ab+" on "xabbx" gives "x****x".
		if (setting != null && setting.size() > 0) {
			Matcher matcher;
			for (ItemVO itemVO : setting) {
				matcher = Pattern.compile(itemVO.getItemValue()).matcher(content);
				while (matcher.find()) {
					content = content.replace(matcher.group(), "****");
				}
			}
		}

		// Text that is blank after filtering shows a toast and keeps the input box unchanged.
		String text = filter.replaceSensitiveWord(content, 2, "*");
		if (text != null && !"".equals(text.trim())) {
			TextMessage txtMessage = new TextMessage(text, toChatUsername, 0, nickName, avatar,
					gender, role);
			conversation.sendMessage(txtMessage);
			adapter.refresh();
			// After the refresh, the list scrolls to its last row so the sent message is in view;
			// the input is cleared only on a successful send.
			listView.setSelection(listView.getCount() - 1);
			mEditTextContent.setText("");
		} else {
			Toast.makeText(mContext, "请输入内容再发送", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.btn_send:
			MobclickAgent.onEvent(mContext, "xueshengtanceng_faxiaoxi_click");
			String s = mEditTextContent.getText().toString();
			// Empty input is ignored here; whitespace-only input reaches sendText, where the
			// trimmed check rejects it.
			if (!TextUtils.isEmpty(s)) {
				sendText(s);
			}
			break;
		case R.id.iv_emoticons_normal: // 点击显示表情框
			LayoutParams params = (LayoutParams) rl.getLayoutParams();
			// Opens the emoji panel by growing rl by a dimension resource: e.g. a base of 960 plus
			// 400 gives 1360. The keyboard is then hidden.
			params.height = height + mContext.getResources().getDimensionPixelSize(R.dimen.chatroom_chat_biaoqing_height);
			rl.setLayoutParams(params);
			iv_emoticons_normal.setVisibility(View.INVISIBLE);
			iv_emoticons_checked.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.VISIBLE);
			hideKeyboard(view);	

			break;
		case R.id.iv_emoticons_checked: // 点击隐藏表情框
			LayoutParams params1 = (LayoutParams) rl.getLayoutParams();
			params1.height = height;
			rl.setLayoutParams(params1);
			iv_emoticons_normal.setVisibility(View.VISIBLE);
			iv_emoticons_checked.setVisibility(View.INVISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closing the panel toggles the soft keyboard, so the user goes straight back to
			// typing.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.button_back:
			// backTime is stamped here as it is for the back key, for the 200 ms check in
			// onCancel.
			if(dialog != null){
				dialog.dismiss();
				dialog.cancel();
				backTime = System.currentTimeMillis();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Skips hiding when the Activity window's mode is exactly SOFT_INPUT_STATE_HIDDEN, and when no
	 * view is given.
	 */
	private void hideKeyboard(View view) {
		if (mContext.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (view != null) {
				manager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Scrolls to the newest message and resets the emoji icons; the panel's visibility and rl's
	 * height are not touched.
	 */
	public void editClick(View view) {
		listView.setSelection(listView.getCount() - 1);
		iv_emoticons_normal.setVisibility(View.VISIBLE);
		iv_emoticons_checked.setVisibility(View.INVISIBLE);
	}

	private void getNormalData() {
		// The conversation comes from MessageManager by username; setEm then derives the display
		// data and binds the list.
		conversation = MessageManager.getInstance().getConversation(toChatUsername);
		setEm();
	}

	private void setEm() {
		// When the conversation has messages, the last message's avatar, name, gender and role
		// replace the values passed to show.
		if (conversation != null && conversation.getMsgCount() > 0) {
			Bu54Message lastMsg = conversation.getLastMessage();
			avatar = lastMsg.getAvatar(conversation);
			nickName = lastMsg.getNickName(conversation);
			gender = lastMsg.getGender();
			role = lastMsg.getRole();
		}
		// Two fixed usernames get fixed titles and avatars. These run after the last-message
		// values, so they take precedence.
		if ("57".equals(toChatUsername)) {
			nickName = "系统消息";
		}
		if ("57".equals(toChatUsername)) {
			avatar = "/img/xitong1.png";
		}
		if ("xiaoshi".equals(toChatUsername)) {
			nickName = "老师好客服";
		}
		if ("xiaoshi".equals(toChatUsername)) {
			avatar = "/img/kefu.png";
		}

		// Avatars ending in "null" or "avatar.jpg" are cleared to empty, e.g. "/img/null" becomes
		// "".
		if (avatar != null && (avatar.endsWith("null") || avatar.endsWith("avatar.jpg"))) {
			avatar = "";
		}

		if (conversation != null) {
			conversation.resetUnreadMsgCount();
		}
		// A new adapter is built on each show, carrying the avatar resolved above.
		adapter = new MessageAdapter(mContext, toChatUsername, avatar);
		adapter.setHaveLongItem(false);
		listView.setAdapter(adapter);
		// A long press opens a delete/copy sheet only for text messages. The sheet is kept in a
		// field so onUserEvent can cancel it.
		adapter.setItemLongListener(new MessageAdapter.OnItemLongListener() {
			@Override
			public void callBack(final int pos) {
				final Bu54Message emMessage = conversation.getMessage(pos);
				if (emMessage instanceof TextMessage) {
					bottomToTopDialog = new BottomToTopDialog(mContext);
					bottomToTopDialog.setDelListener(new BottomToTopDialog.DeleteListener() {
						@Override
						public void delete(boolean whetherDelete) {

							deleteMsg(emMessage);

						}
					});
					bottomToTopDialog.setCopyListener(new BottomToTopDialog.CopyListener() {

						@Override
						public void copy() {
							copyMsg(emMessage);
						}
					});
					bottomToTopDialog.show(true);
				}
			}
		});
		int count = listView.getCount();
		if (count > 0) {
			listView.setSelection(count - 1);
		}
		tvTitle.setText(nickName);
		// Touching the list hides the keyboard and the emoji panel but returns false, so scrolling
		// still works.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard(v);
				iv_emoticons_normal.setVisibility(View.VISIBLE);
				iv_emoticons_checked.setVisibility(View.INVISIBLE);
				emojiIconContainer.setVisibility(View.GONE);
				return false;
			}
		});
		// A new receiver is registered on each show. Priority 1000 places it ahead of
		// lower-priority receivers of the ordered new-message broadcast.
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(1000);
		mContext.registerReceiver(receiver, intentFilter);
	}

	/**
	 * 消息广播接收者
	 * 
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Aborts the ordered broadcast so lower-priority receivers never see it, then resolves the
		 * message by id. Messages from other senders become a notification. For this partner, the
		 * avatar is updated and the list refreshes and scrolls to the bottom.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// 记得把广播给终结掉
			abortBroadcast();
			String from = intent.getStringExtra("from");
			String msgId = intent.getStringExtra("msgid");
			Bu54Message message = MessageFactory.getMessage(EMChatManager.getInstance().getMessage(
					msgId));
			if (!from.equals(toChatUsername)) {
				// 消息不是发给当前conversation.
				
				Bu54NotificationManager.notifyNewMessage(message);
				return;
			}
			avatar = message.getAvatar(null);
			adapter.refresh();
			listView.setSelection(listView.getCount() - 1);

		}
	}

	/**
	 * Called from onCancel when the cancel does not follow a back press within 200 ms.
	 */
	interface DismissListener {
		void callBack();
	}

	public DismissListener getDismissListener() {
		return dismissListener;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	/**
	 * Called from onCancel when the cancel comes within 200 ms of a back press.
	 */
	interface RefreshListener {
		void callBack();
	}

	public RefreshListener getRefreshListener() {
		return refreshListener;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	private DismissListener dismissListener;
	
	private RefreshListener refreshListener;

	/**
	 * 复制消息
	 * 
	 * @param emMsg
	 */
	private void copyMsg(Bu54Message emMsg) {
		// Every message type ends with its digest from getMessageDigest on the clipboard.
		int type = emMsg.getType();
		if (1 == type || 2 == type) {
			clipboard.setText(emMsg.getMessageDigest(mContext));
			return;
		}
		clipboard.setText(emMsg.getMessageDigest(mContext));
	}

	/**
	 * Removes the message from the conversation store, then redraws the list from it.
	 */
	private void deleteMsg(Bu54Message emMsg) {
		conversation.removeMessage(emMsg);
		adapter.refresh();
		return;
	}
	
	/**
	 * Runs on the main thread. State 1 sets the two-thirds height used for landscape and state 2
	 * the half height used for portrait. Each updates the base height, the window size and rl
	 * together. Any other state only closes an open long-press sheet.
	 */
	@Subscribe(threadMode = ThreadMode.MainThread)  
	public void onUserEvent(EventMessage event) {
		if(dialog == null){
			return;
		}
		if(event.getState() == 1){
			height = Util.getScreenHeights(mContext) * 240 / 360;
			Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth());
			p.height = Util.getScreenHeights(mContext) * 240 / 360;
			dialog.getWindow().setAttributes(p);
			LayoutParams params = new LayoutParams(Util.getScreenWidth(mContext), Util.getScreenHeights(mContext) * 240 / 360);
			rl.setLayoutParams(params);
		}else if(event.getState() == 2){
			height = Util.getScreenHeights(mContext) / 2;
			Display d = mContext.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
			android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
			p.width = (int) (d.getWidth());
			p.height = Util.getScreenHeights(mContext) / 2;
			dialog.getWindow().setAttributes(p);
			LayoutParams params = new LayoutParams(Util.getScreenWidth(mContext), Util.getScreenHeights(mContext) / 2);
			rl.setLayoutParams(params);
		}
		if (bottomToTopDialog != null) {
			// Closes the long-press sheet after any size change.
			bottomToTopDialog.cancle();
		}
	}  
}
