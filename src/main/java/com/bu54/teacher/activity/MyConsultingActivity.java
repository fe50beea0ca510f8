/*
 * Shows two consulting tabs, online and phone, on one screen by swapping an OnlineAskFragment and
 * a PhoneAskFragment inside content_layout with add, hide and show transactions, so each fragment
 * is added once and then kept. The online tab appears only after the chat connection is up and
 * ChatLoginUtil reports a login. Until then a progress dialog shows and loginListener waits for
 * the login result. authType follows the selected tab and drives both the authorization banner in
 * updateAuthView and the value handed to AuthUtils.userAuth. The is_phone intent extra picks the
 * starting tab.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bu54.teacher.R;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.chat.utils.ChatLoginUtil;
import com.bu54.teacher.chat.utils.ChatLoginUtil.ChatLoginListener;
import com.bu54.teacher.fragment.OnlineAskFragment;
import com.bu54.teacher.fragment.PhoneAskFragment;
import com.bu54.teacher.manager.MessageManager;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.util.AuthUtils;
import com.bu54.teacher.util.GlobalCache;
import com.easemob.chat.EMChatManager;

public class MyConsultingActivity extends BaseActivity {

    private RadioButton onlineRadio;
    private RadioButton phoneRadio;
    FragmentManager fragmentManager;
    OnlineAskFragment onlineFragment = new OnlineAskFragment();
    PhoneAskFragment phoneFragment = new PhoneAskFragment();
    /**
     * Read from the IS_PHONE extra in onCreate before initViews runs. When true, the phone tab is
     * checked at startup and the online login wait is skipped.
     */
    private boolean isPhone = false;
    public static final String IS_PHONE = "is_phone";
    private View authView;
    /**
     * Set to 1 while the online tab is selected and 2 while the phone tab is selected. It starts
     * at 1 to match the online default.
     */
    int authType = 1;

    private void initViews() {
        ImageView backImage = (ImageView) findViewById(R.id.go_back);
        authView = findViewById(R.id.auth_info);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RadioGroup mRadioGroup;
        mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRadioGroup.setOnCheckedChangeListener(checkedChangeListener);
        onlineRadio = (RadioButton) findViewById(R.id.rb_online);
        phoneRadio = (RadioButton) findViewById(R.id.rb_phone);
        onlineRadio.setText("在线咨询");
        phoneRadio.setText("电话咨询");
        fragmentManager = getSupportFragmentManager();
        if (onlineFragment == null) {
            onlineFragment = new OnlineAskFragment();
        }
        // Checking phoneRadio fires checkedChangeListener, which adds the phone fragment. This
        // only works because the listener is attached to the group a few lines above.
        if (isPhone) {
            phoneRadio.setChecked(true);
        } else {
            // The online tab is not routed through the radio listener here. showConsultingFragment
            // then adds the online fragment only if rb_online is checked.
            ensureLoggedIn();
        }
    }

    /**
     * Shows the online fragment at once when chat is connected and logged in, and otherwise waits
     * for loginListener. MessageManager.init runs only when both the normal and the online
     * conversation lists are empty, so lists that are already filled are not re-initialized.
     */
    final void ensureLoggedIn() {

        if (EMChatManager.getInstance().isConnected() && ChatLoginUtil.isLogin) {
            if (MessageManager.getInstance().geteMConversationNormal().size() <= 0
                    && MessageManager.getInstance().geteMConversationOnline().size() <= 0) {
                MessageManager.getInstance().init();
            }
            showConsultingFragment();
        } else {
            // wait for the chat login to finish
            showProgressDialog(false, true);
            // Removing before adding avoids stacking a second registration when ensureLoggedIn
            // runs again, for example when the user returns to the online tab while the login is
            // still pending.
            ChatLoginUtil.removeChatLoginListenerListener(loginListener);
            ChatLoginUtil.addChatLoginListenerListener(loginListener);
        }
    }

    /**
     * Both callbacks post to the UI thread before they touch the dialog or the fragments. On
     * failure only the dialog closes: the listener stays registered until showConsultingFragment
     * or onDestroy removes it.
     */
    private ChatLoginListener loginListener = new ChatLoginListener() {
        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showConsultingFragment();
                }
            });
        }

        @Override
        public void onFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });
        }
    };

    /**
     * Hides the banner first and shows it only when an account with teacher detail exists and the
     * service for the current tab has no status object or a status other than "3". For example,
     * with authType 2 and a getDhAuthStatus status of "3", the banner stays hidden. With no
     * account or no detail, it also stays hidden.
     */
    final void updateAuthView() {
        authView.setVisibility(View.GONE);
        Account account = GlobalCache.getInstance().getAccount();
        if (account != null) {
            TeacherDetail detail = account.getTeacherDetail();
            if (detail != null) {
                if (authType == 1) {
                    AuthServiceVO zxService = detail.getZxAuthStatus();
                    if (zxService == null || !"3".equalsIgnoreCase(zxService.getAuth_status())) {
                        authView.setVisibility(View.VISIBLE);
                    }
                } else if (authType == 2) {
                    AuthServiceVO dhService = detail.getDhAuthStatus();
                    if (dhService == null || !"3".equalsIgnoreCase(dhService.getAuth_status())) {
                        authView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Closes the progress dialog and drops loginListener, because the wait is over. When the
     * online tab is checked, it shows the online fragment and hides the phone fragment if that one
     * was added. Hiding instead of replacing keeps each fragment's state across tab switches.
     */
    final void showConsultingFragment() {
        dismissProgressDialog();
        ChatLoginUtil.removeChatLoginListenerListener(loginListener);
        // If the user switched to the phone tab while the login was pending, nothing is shown
        // here. The banner is still refreshed, and it then uses authType 2.
        if (fragmentManager != null && onlineRadio.isChecked()) {
            if (onlineFragment.isAdded()) {
                if (phoneFragment.isAdded()) {
                    fragmentManager.beginTransaction()
                            .hide(phoneFragment)
                            .commit();
                }
                fragmentManager.beginTransaction()
                        .show(onlineFragment)
                        .commit();
            } else {
                if (phoneFragment.isAdded()) {
                    fragmentManager.beginTransaction().add(R.id.content_layout, onlineFragment).hide
                            (phoneFragment).commit();
                } else {
                    fragmentManager.beginTransaction().add(R.id.content_layout, onlineFragment)
                            .commit();
                }
            }
        }
        updateAuthView();
    }

    /**
     * Selecting online goes through the login gate. Selecting phone needs no chat login and
     * repeats the add, hide and show steps of showConsultingFragment with the two fragments
     * swapped.
     */
    private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_online) {
                authType = 1;
                ensureLoggedIn();
            } else if (checkedId == R.id.rb_phone) {
                authType = 2;
                if (phoneFragment == null) {
                    phoneFragment = new PhoneAskFragment();
                }
                if (phoneFragment.isAdded()) {
                    if (onlineFragment.isAdded()) {
                        fragmentManager.beginTransaction()
                                .hide(onlineFragment)
                                .commit();
                    }
                    fragmentManager.beginTransaction().show(phoneFragment)
                            .commit();
                } else {
                    if (onlineFragment.isAdded()) {
                        fragmentManager.beginTransaction().add(R.id.content_layout, phoneFragment)
                                .hide
                                        (onlineFragment).commit();
                    } else {
                        fragmentManager.beginTransaction().add(R.id.content_layout, phoneFragment)
                                .commit();
                    }
                }
                // For the online tab, updateAuthView runs from showConsultingFragment instead,
                // which may only happen after the login succeeds.
                updateAuthView();
            }
        }
    };

    public void authOnclick(View view) {
        // Passes the current tab's authType: 1 for online, 2 for phone.
        AuthUtils.userAuth(this, authType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before initViews, which uses isPhone to pick the starting tab.
        this.isPhone = getIntent().getBooleanExtra(IS_PHONE, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myconsulting);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecks the banner each time the activity becomes visible again, so it picks up any
        // change to the account cached in GlobalCache.
        updateAuthView();
    }

    @Override
    protected void onDestroy() {
        // Unregisters so ChatLoginUtil no longer calls back into this destroyed activity.
        ChatLoginUtil.removeChatLoginListenerListener(loginListener);
        super.onDestroy();
    }

}
