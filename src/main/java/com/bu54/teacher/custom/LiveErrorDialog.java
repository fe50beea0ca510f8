/*
 * Shows an error dialog with a single confirm button and runs a follow-up chosen by the action
 * type: none, logging out and opening the login screen, or force-closing the live. In debug mode
 * the error code is appended to the message. The login and end-live follow-ups cast the context to
 * LiveActivity, so those types need a LiveActivity host.
 */
package com.bu54.teacher.custom;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.manager.LoginManager;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.CustomDialog;

public class LiveErrorDialog implements View.OnClickListener {
	public static final int ACTION_TYPE_NONE = 0;
	public static final int ACTION_TYPE_LOGIN = 1;
	public static final int ACTION_TYPE_ENDLIVE = 2;
	private final BaseActivity mContext;

	public LiveErrorDialog(BaseActivity context) {
		this.mContext = context;
	}

	public void show(final int action, int errorCode, String msg) {
		show(action, errorCode, msg, ACTION_TYPE_NONE);
	}

	/**
	 * actionType picks what the confirm button does; any value other than ACTION_TYPE_LOGIN or
	 * ACTION_TYPE_ENDLIVE only closes the dialog.
	 */
	public void show(final int action, int errorCode, String msg, final int actionType) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(
				mContext);
        builder.setPositiveButton(mContext.getResources().getString(R.string.sure),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        if(actionType == ACTION_TYPE_LOGIN){
                            actionLogin();
                        } else if(actionType == ACTION_TYPE_ENDLIVE){
                            actionEndLive();
                        }
                        dialog.cancel();
                        dialog.dismiss();
                    }
                });
        builder.setGravity(Gravity.CENTER);
        builder.setLeftGreen(true);
        // Debug builds show the code on its own line under the message.
        if(LogUtil.DEBUG_MODE){
            builder.setMessage(msg + "\n" + errorCode);
        }else{
            builder.setMessage(msg);
        }
		CustomDialog dialog = builder.create();
		// Touches outside are ignored, so the user must press the confirm button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * The callback is registered before logOut so the result is caught; it removes itself on
	 * logout success or error. On success it force-closes the live, opens the login screen and
	 * finishes this activity.
	 */
	private void actionLogin() {
	    LoginManager.getInstance().addLoginCallBack(new LoginManager.OnLoginCallBack() {
            @Override
            public void onLoginSuccess(Account account) {

            }

            @Override
            public void onLoginFail(String errorMsg) {

            }

            @Override
            public void onLogOutSuccess(String msg) {
                LoginManager.getInstance().removeLoginCallBack(this);
                ((LiveActivity) mContext).forceClose();
                Intent intent = new Intent(mContext,
                        LoginActivity.class);
                mContext.startActivity(intent);
                mContext.finish();
            }

            @Override
            public void onLogOutError(String errorMsg) {
                LoginManager.getInstance().removeLoginCallBack(this);
            }

            @Override
            public void onLoginByOther() {

            }
        });
        LoginManager.getInstance().logOut();
    }
    /**
     * Both casts require the host to be a LiveActivity.
     */
    private void actionEndLive() {
        ((LiveActivity) mContext).forceClose();
        ((LiveActivity) mContext).finish();
    }

    @Override
	public void onClick(View view) {
		view.getId();
	}
}
