/*
 * Decides whether a teacher may use a service, from the profile and authentication state in the
 * cached account, and sends the user to the step still missing. userAuth first requires a complete
 * profile, then judgeService reads the status for the requested service type. It returns true only
 * when the feature may go ahead; otherwise it opens a screen or a dialog and returns false. The
 * dialogs live in static fields so coloseAllDialog can close them. The open-service dialog can
 * post an authentication request, after which requestTeacher reloads the teacher detail into
 * GlobalCache and notifies CertificationMenuActivity.mAuthCallBack.
 */
package com.bu54.teacher.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.bu54.teacher.activity.AskPhonePriceActivity;
import com.bu54.teacher.activity.AttachPicActivity;
import com.bu54.teacher.activity.AuthBaseInfoActivity;
import com.bu54.teacher.activity.AuthCourseOffelineActivity;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.activity.CertificationMenuActivity;
import com.bu54.teacher.activity.GetPhoneVertifyCodeActivity;
import com.bu54.teacher.activity.TeacherInfoPerfectActivity;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.AuthServiceVO;
import com.bu54.teacher.net.vo.AuthenticationVO;
import com.bu54.teacher.net.vo.DetailRequest;
import com.bu54.teacher.net.vo.TeacherDetail;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

public class AuthUtils {
	/**
	 * Request code for startActivityForResult when the context is a BaseActivity, so that activity
	 * can match the result of the profile screen.
	 */
	public static final int AUTHINFO_REQUESTCODE = 20000;
	public static final int AUTHINFO_LOGIN = 20001;
	
	/**
	 * userAuth passes only these four values on to judgeService. The same value travels as the
	 * EXTRA_TYPE or "service_type" extra and as authTypeId in postAuthInfo.
	 */
	public static final int SERVICETYPE_ASKONLINE = 1;
	public static final int SERVICETYPE_ASKPHONE = 2;
	public static final int SERVICETYPE_LIVE = 3;
	public static final int SERVICETYPE_COURSEOFFLINE = 4;

	public static final String EXTRA_TYPE = "auth_type";
	/**
	 * Each field holds the latest dialog of its kind; showing another dialog of that kind
	 * overwrites the reference.
	 */
	public static CustomDialog mDialogRenzhenging;
	public static CustomDialog mDialogAuth;
	public static CustomDialog mDialogOpenService;

	/**
	 * 首先检查认证中心的详细资料是否填写完成，然后检查是什么服务。
	 * 1、在线咨询 2、电话咨询 3、直播 4、线下课程
	 * isAuthCenter: 1 弹窗提示，2 跳过基本资料和审核中的检查，其他值直接跳转。
	 */
	public static boolean userAuth(Context context) {
		// -1 is none of the service types, so with a complete profile this returns false with no
		// UI. With an incomplete profile it opens AuthBaseInfoActivity with service_type -1.
		return userAuth(context, -1);
	}

	public static boolean userAuth(Context context, int type) {
		// isAuthCenter 0 means screens are opened directly rather than through the prompt dialog.
		return userAuth(context, type, 0);
	}

	/**
	 * Example: type 2 with a complete profile goes to judgeService; the same call with an
	 * incomplete profile and isAuthCenter 1 only shows the prompt and returns false.
	 */
	public static boolean userAuth(Context context, int type, int isAuthCenter) {
		// 1、检查个人基本资料是否填写完成
		if (authInfoIsFull() || isAuthCenter == 2) {
			// 2、检查服务认证的情况
			if (SERVICETYPE_LIVE == type || SERVICETYPE_ASKPHONE == type
					|| SERVICETYPE_ASKONLINE == type
					|| SERVICETYPE_COURSEOFFLINE == type) {
				return judgeService(context, type, isAuthCenter);
			}
			// Profile complete but the type is not a service type: false, and nothing is shown.
			return false;
		} else {
			// 1、弹窗提示去认证基本资料
			if (isAuthCenter == 1) {
				showAuthDialog(context, type);
			} else {
				Intent intent = new Intent(context, AuthBaseInfoActivity.class);
				intent.putExtra("service_type", type);
				// Only a BaseActivity is started for a result, so only it gets
				// AUTHINFO_REQUESTCODE back; a plain Context just starts the screen.
				if(context instanceof BaseActivity){
	    			((BaseActivity)context).startActivityForResult(intent, AUTHINFO_REQUESTCODE);
	    		}else{
	    			context.startActivity(intent);
	    		}
			}
			return false;
		}
	}

	/**
	 * A missing account or teacher detail counts as an incomplete profile; only isFull equal to
	 * "1" counts as complete.
	 */
	private static boolean authInfoIsFull() {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail teacher = account.getTeacherDetail();
			if (teacher != null) {
				if ("1".equals(teacher.getIsFull())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns false when the account or teacher detail is missing, or for a type neither branch
	 * handles.
	 */
	private static boolean judgeService(Context c, int type, int isAuthCenter) {
		Account account = GlobalCache.getInstance().getAccount();
		if (account != null) {
			TeacherDetail teacher = account.getTeacherDetail();
			if (teacher != null) {
				//1.服务认证
				if (SERVICETYPE_LIVE == type || SERVICETYPE_ASKPHONE == type
					|| SERVICETYPE_ASKONLINE == type) {
					AuthServiceVO service = null;
					//咨询
					if (SERVICETYPE_ASKONLINE == type) {
						service = teacher.getZxAuthStatus();
					} 
					//电话
					else if (SERVICETYPE_ASKPHONE == type) {
						service = teacher.getDhAuthStatus();
					}
					//直播
					else if (SERVICETYPE_LIVE == type) {
						service = teacher.getLiveAuthStatus();
					}
					// A null service, an empty status, "1" or "4" all take this branch.
					if(service == null
							|| TextUtils.isEmpty(service.getAuth_status())||"1".equalsIgnoreCase(service.getAuth_status())||"4".equalsIgnoreCase(service.getAuth_status())){
						//尚未认证
						//在线认证的时候，如果已经开通了电话或者直播，就不用强制认证资料
						//在线认证的时候，如果没有开通电话和直播，就要强制认证资料
						if(type == SERVICETYPE_ASKONLINE){
							AuthServiceVO dhAuth = teacher.getDhAuthStatus();
							AuthServiceVO liveAuth = teacher.getLiveAuthStatus();
							// For online consulting, when phone or live is at "2" or "3", the
							// open-service dialog is shown instead of the profile screen.
							if((dhAuth!=null&&("2".equalsIgnoreCase(dhAuth.getAuth_status())||"3".equalsIgnoreCase(dhAuth.getAuth_status())))||(liveAuth!=null&&("2".equalsIgnoreCase(liveAuth.getAuth_status())||"3".equalsIgnoreCase(liveAuth.getAuth_status())))){
								showOpenServiceDialog(c,type);
								return false;
							}
						}else if(type == SERVICETYPE_ASKPHONE){
							AuthServiceVO zxAuth = teacher.getZxAuthStatus();
							AuthServiceVO liveAuth = teacher.getLiveAuthStatus();
							if((zxAuth!=null&&("2".equalsIgnoreCase(zxAuth.getAuth_status())||"3".equalsIgnoreCase(zxAuth.getAuth_status())))||(liveAuth!=null&&("2".equalsIgnoreCase(liveAuth.getAuth_status())||"3".equalsIgnoreCase(liveAuth.getAuth_status())))){
								// For phone consulting the shortcut leads to
								// AskPhonePriceActivity, through AttachPicActivity first when
								// is_tech_cert is not "1", and through the prompt dialog when
								// isAuthCenter is 1.
								if (isAuthCenter == 1) {
									showAuthDialog(c, type,
											AskPhonePriceActivity.class);
								} else {
									if(!"1".equalsIgnoreCase(teacher.getIs_tech_cert())){
										//去填写上传技术资格证界面
										Intent intent = new Intent(c,
												AttachPicActivity.class);
										intent.putExtra(EXTRA_TYPE, type);
										c.startActivity(intent);
										return false;
									}
									Intent intent = new Intent(c,
											AskPhonePriceActivity.class);
									intent.putExtra(EXTRA_TYPE, type);
									c.startActivity(intent);
								}
								return false;
							}
						}else if(type == SERVICETYPE_LIVE){
							AuthServiceVO zxAuth = teacher.getZxAuthStatus();
							AuthServiceVO dhAuth = teacher.getDhAuthStatus();
							if((zxAuth!=null&&("2".equalsIgnoreCase(zxAuth.getAuth_status())||"3".equalsIgnoreCase(zxAuth.getAuth_status())))||(dhAuth!=null&&("2".equalsIgnoreCase(dhAuth.getAuth_status())||"3".equalsIgnoreCase(dhAuth.getAuth_status())))){
								showOpenServiceDialog(c,type);
								return false;
							}
						}
						
						
						
						// Reached when no other service is at "2" or "3": the user is sent to the
						// profile-completion screen.
						if (isAuthCenter == 1) {
							showAuthDialog(c, type,
									TeacherInfoPerfectActivity.class);
						} else {
							Intent intent = new Intent(c,
									TeacherInfoPerfectActivity.class);
							intent.putExtra(EXTRA_TYPE, type);
							c.startActivity(intent);
						}
						return false;
					}
					// Here the status is non-empty and neither "1" nor "4". "2" shows the
					// under-review dialog unless isAuthCenter is 2; any other value, such as "3",
					// returns true.
					if ("2".equalsIgnoreCase(service.getAuth_status()) && isAuthCenter != 2) {
						//审核中
						showRenhengingDialog(c);
						return false;
					}
					return true;
				}
				//2.线下课程
				else if (SERVICETYPE_COURSEOFFLINE == type) {
					// Offline courses use the teacher's overall status instead of an
					// AuthServiceVO. An empty status, "00" or "02" opens
					// AuthCourseOffelineActivity whatever isAuthCenter is.
					String status = teacher.getStatus();
					if (TextUtils.isEmpty(status) || "00".equalsIgnoreCase(status)
							|| "02".equalsIgnoreCase(status)) {
						c.startActivity(new Intent(c, AuthCourseOffelineActivity.class));
						return false;
					} else if ("-1".equalsIgnoreCase(status) && isAuthCenter != 2) {
						//审核中
						showRenhengingDialog(c);
						return false;
					}
					return true;
				}
			}
		}
		return false;
	}

	private static void showAuthDialog(Context c, int serviceType) {
		showAuthDialog(c, serviceType, null);
	}

	private static void showAuthDialog(final Context c, final int serviceType,
			final Class clas) {
		// Every branch uses the same sentence and inserts only the service name; an unknown type
		// gets an empty name.
		String ask = "";
		String message = "";
		if (serviceType == SERVICETYPE_ASKONLINE) {
			ask = "在线咨询";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else if (serviceType == SERVICETYPE_ASKPHONE) {
			ask = "电话咨询";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else if (serviceType == SERVICETYPE_LIVE) {
			ask = "直播";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else {
			ask = "";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		}
		mDialogAuth = new CustomDialog.Builder(c)
		.setTitle("提示", true)
		.setMessage(message)
		.setPositiveButton("我要认证",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						MobclickAgent.onEvent(c, "shifourenzhengceng_lijirenzheng_click");
						// Checked again at click time, not when the dialog was built, so a profile
						// completed in the meantime leads on to clas (or, without one, to the
						// service check) instead.
						if (!authInfoIsFull()) {
							Intent intent = new Intent(c,
									AuthBaseInfoActivity.class);
							intent.putExtra("service_type", serviceType);
							if(c instanceof BaseActivity){
				    			((BaseActivity)c).startActivityForResult(intent, AUTHINFO_REQUESTCODE);
				    		}else{
				    			c.startActivity(intent);
				    		}
						} else {
							Account account = GlobalCache.getInstance()
									.getAccount();
							if (account != null) {
								// When the target is the price screen, a teacher whose
								// is_tech_cert is not "1" is sent to AttachPicActivity first, and
								// the dialog closes.
								if (clas == AskPhonePriceActivity.class) {
									TeacherDetail teacher = account.getTeacherDetail();
									if(teacher!=null&&!"1".equalsIgnoreCase(teacher.getIs_tech_cert())){
										Intent intent = new Intent(c,
												AttachPicActivity.class);
										intent.putExtra(EXTRA_TYPE, serviceType);
										c.startActivity(intent);
										if (dialog != null) {
											dialog.dismiss();
											mDialogAuth = null;
										}
										return;
									}
								}
							}
							// With no target class, userAuth runs again with isAuthCenter 0. The
							// profile is now complete, so it goes on to judgeService.
							if (clas == null) {
								userAuth(c, serviceType);
							} else {
								Intent intent = new Intent(c, clas);
								intent.putExtra(EXTRA_TYPE, serviceType);
								c.startActivity(intent);
							}
						}
						if (dialog != null) {
							dialog.dismiss();
							mDialogAuth = null;
						}
					}
				}).create();
		mDialogAuth.setCanceledOnTouchOutside(true);
		mDialogAuth.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The field is cleared only if it still refers to this dialog, so a newer dialog
				// stored there is kept.
				if (mDialogAuth == dialog) {
					mDialogAuth = null;
				}
			}
		});
		mDialogAuth.show();
	}

	private static void showRenhengingDialog(Context c) {
		mDialogRenzhenging = new CustomDialog.Builder(c)
				.setTitle("提示", true)
				.setMessage("小狮正努力为您进行认证审核，不要着急哟！")
				.setPositiveButton("我再等等",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (dialog != null) {
									dialog.dismiss();
									mDialogRenzhenging = null;
								}
							}
						}).create();
		mDialogRenzhenging.setCanceledOnTouchOutside(true);
		mDialogRenzhenging.show();
	}

	private static void showOpenServiceDialog(final Context c,final int serviceType) {
		String ask = "";
		String message = "";
		if (serviceType == SERVICETYPE_ASKONLINE) {
			ask = "在线咨询";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else if (serviceType == SERVICETYPE_ASKPHONE) {
			ask = "电话咨询";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else if (serviceType == SERVICETYPE_LIVE) {
			ask = "直播";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		} else {
			ask = "";
			message = "小狮发现您还没有完成" + ask + "认证哟，认证完再试试吧！";
		}
		mDialogOpenService = new CustomDialog.Builder(c)
		.setTitle("提示", true)
		.setMessage(message)
		.setPositiveButton("我要认证",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MobclickAgent.onEvent(c, "shifourenzhengceng_lijirenzheng_click");
						// A teacher whose is_tech_cert is "1" goes straight to posting the
						// request. Everyone else, including a missing account or detail, is sent
						// to AttachPicActivity to upload it.
						Account account = GlobalCache.getInstance().getAccount();
						if(account!=null){
							TeacherDetail teacherDetail = account.getTeacherDetail();
							if(teacherDetail!=null&&"1".equalsIgnoreCase(teacherDetail.getIs_tech_cert())){
								postAuthInfo(c,serviceType);
								if (dialog != null) {
									dialog.dismiss();
									mDialogOpenService = null;
								}
								return;
							}
						}

						Intent intent = new Intent(c, AttachPicActivity.class);
						intent.putExtra(EXTRA_TYPE, serviceType);
						c.startActivity(intent);
						if (dialog != null) {
							dialog.dismiss();
							mDialogOpenService = null;
						}
					}
				}).create();
		mDialogOpenService.setCanceledOnTouchOutside(true);
		mDialogOpenService.show();
	}

	/**
	 * A dialog is dismissed and its field cleared only while it is showing; a dialog that is not
	 * showing keeps its reference.
	 */
	public static void coloseAllDialog() {
		if (mDialogAuth != null) {
			if (mDialogAuth.isShowing()) {
				mDialogAuth.dismiss();
				mDialogAuth = null;
			}
		}
		if (mDialogRenzhenging != null) {
			if (mDialogRenzhenging.isShowing()) {
				mDialogRenzhenging.dismiss();
				mDialogRenzhenging = null;
			}
		}
		if (mDialogOpenService != null) {
			if (mDialogOpenService.isShowing()) {
				mDialogOpenService.dismiss();
				mDialogOpenService = null;
			}
		}
	}
	
	/**
	 * authTypeId takes the service type value shown in the dialog.
	 */
	private static void postAuthInfo(final Context c, final int authTypeId) {
		if(c instanceof BaseActivity){
			((BaseActivity)c).showProgressDialog();
		}
	    AuthenticationVO authVO = new AuthenticationVO();
	    authVO.setAuthTypeId(authTypeId);
		ZJsonRequest request = ZJsonRequest.getDefault();
		request.setData(authVO);
		// The progress dialog opened above closes in onError, in onSuccess for any other reply,
		// or, after a "success" reply, in requestTeacher.
		HttpUtils_2.httpPost(c, "auth/xinban/addsave/auth",
				HttpUtils_2.SERVER_ADDRESS_CMS, request,
				new BaseRequestCallback() {

					@Override
					public void onSuccess(int code, Object vo) {
						// On a "success" reply the progress dialog stays open, because
						// requestTeacher closes it after the reload.
						if (!(vo instanceof String && "success".equalsIgnoreCase((String) vo)) && c instanceof BaseActivity) {
							((BaseActivity)c).dismissProgressDialog();
						}
						if (vo != null && vo instanceof String) {
							String msg = (String) vo;
							if ("success".equalsIgnoreCase(msg)) {
								String message = "提交成功，等待验证";
								Account account = GlobalCache.getInstance().getAccount();
								if(account!=null){
									TeacherDetail teacherDetail = account.getTeacherDetail();
									if(teacherDetail!=null){
										// The statuses are read from the cached detail before the
										// reload. For live (3), an online or phone status of "3"
										// switches the toast to the success text; online (1)
										// checks live or phone. Phone (2) always gets the default
										// text.
										if(authTypeId == 3){
											AuthServiceVO zxAuth = teacherDetail.getZxAuthStatus();
											AuthServiceVO dhAuth = teacherDetail.getDhAuthStatus();
											if((zxAuth!=null&&"3".equalsIgnoreCase(zxAuth.getAuth_status()))||(dhAuth!=null&&"3".equalsIgnoreCase(dhAuth.getAuth_status()))){
												message = "认证成功";
											}
										}else if(authTypeId == 1){
											AuthServiceVO liveAuth = teacherDetail.getLiveAuthStatus();
											AuthServiceVO dhAuth = teacherDetail.getDhAuthStatus();
											if((liveAuth!=null&&"3".equalsIgnoreCase(liveAuth.getAuth_status()))||(dhAuth!=null&&"3".equalsIgnoreCase(dhAuth.getAuth_status()))){
												message = "认证成功";
											}
										}
									}
								}
								Toast.makeText(c, message, Toast.LENGTH_LONG).show();

								requestTeacher(c);//刷新老师自己的详细信息
							}			
						}
					}
					
					@Override
					public void onError(int requestCode, String message) {
						super.onError(requestCode, message);
						if(c instanceof BaseActivity){
							((BaseActivity)c).dismissProgressDialog();
						}
					}
					
				});
	}
	
	private static void requestTeacher(final Context c) {
		Account account = GlobalCache.getInstance().getAccount();
	    // A missing account or user id 0 stops here, and the progress dialog that postAuthInfo
	    // left open is closed.
	    if(account == null||account.getUserId() == 0){
	        if (c instanceof BaseActivity) {
	            ((BaseActivity) c).dismissProgressDialog();
	        }
	        return ;
	    }
	    DetailRequest detailRequest = new DetailRequest();
	    detailRequest.setUserId(String.valueOf(account.getUserId()));
	    ZJsonRequest request  = ZJsonRequest.getDefault();
	    request.setData(detailRequest);
	    HttpUtils_2.httpPost(c, "/api/teacher/chaifen/profile/detail", 
	            request, new BaseRequestCallback() {
	                
	                @Override
	                public void onSuccess(int requestCode, Object result) {
	                    // Replacing the cached teacher detail means later userAuth calls see the
	                    // new statuses. The static callback is notified only if one is set.
	                    if (result != null && result instanceof TeacherDetail) {
	                        TeacherDetail teacherDetail = (TeacherDetail)result;
	                        if(teacherDetail !=null){
	                        	GlobalCache.getInstance().getAccount().setTeacherDetail(teacherDetail);
	                        	if(CertificationMenuActivity.mAuthCallBack!=null){
		    						CertificationMenuActivity.mAuthCallBack.success();
		    					}
	                        }
	                    }
	                }
	                @Override
	        		public void onFinshed(int code, Object result) {
	        			super.onFinshed(code, result);
	        			if (c instanceof BaseActivity) {
	        				((BaseActivity) c).dismissProgressDialog();
	        			}
	        		}    
	            });
	}
	
	/**
	 * Returns true only when the teacher detail exists and teacher_type is neither "1" nor "2".
	 * Those two types get an explanatory dialog; a missing account or detail gets a network toast.
	 * All three cases return false.
	 */
	public static boolean isTeacher(Context c){
		Account account = GlobalCache.getInstance().getAccount();
	    if(account != null){
	    	TeacherDetail detailVO = account.getTeacherDetail();
			if(detailVO != null){
				if("1".equals(detailVO.getTeacher_type())||"2".equals(detailVO.getTeacher_type())){
					CustomDialog dialog = new CustomDialog.Builder(c) 		
						.setTitle("提示", true)
						.setMessage("您目前是机构/公益账号，暂不支持开通该功能")
						.setPositiveButton("知道了",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										if (dialog != null) {
											dialog.dismiss();
					
										}
									}
								}).create();
						dialog.setCanceledOnTouchOutside(true);
						dialog.show();
					return false;
				}
				return true;
			}else{
				ToastUtils.show(c, "网络异常");
				return false;
			}
	    }else{
	    	ToastUtils.show(c, "网络异常");
	    	return false;
	    }
	}
	
	/**
	 * A reply of "1" is passed to callback. Any other successful reply opens
	 * GetPhoneVertifyCodeActivity for result with request code 10001 and the cached token, and
	 * then callback is not called. The progress dialog closes in onFinshed.
	 */
	public static void thirdBind(final BaseActivity c,final BaseRequestCallback callback){
		c.showProgressDialog();
		ZJsonRequest request  = ZJsonRequest.getDefault();
		request.setObjId("String");
		HttpUtils_2.httpPost(c, "/api/live/get/isuser/live/token",request,
		new BaseRequestCallback() {
					@Override
					public void onFinshed(int code, Object result) {
						super.onFinshed(code, result);
						c.dismissProgressDialog();
					}

					@Override
					public void onSuccess(int requestCode, Object result) {
						if (result != null && result instanceof String && "1".equalsIgnoreCase((String)result)) {
							callback.onSuccess(requestCode, result);
							return;
						}
						Intent intent = new Intent(c, GetPhoneVertifyCodeActivity.class);
						intent.putExtra("token",GlobalCache.getInstance().getToken());
						c.startActivityForResult(intent, 10001);
					}
				});
	} 
	
	/**
	 * True when the teacher status is "-1" or "01", or when any one of the phone, online or live
	 * statuses is "2" or "3".
	 */
	public static boolean isHaveSuccessAndIngAuth(TeacherDetail teacherDetail){
	    if(teacherDetail != null){
	    	String teacherstatus = teacherDetail.getStatus();
	    	if("-1".equals(teacherstatus)||"01".equals(teacherstatus)){
	    		return true;
	    	}
	    	String dhAuth = teacherDetail.getDhAuthStatus() == null ? null : teacherDetail.getDhAuthStatus().getAuth_status();//电话咨询
	    	// "23".contains matches "2", "3" and also "23". The empty check comes first because
	    	// "23".contains("") is true.
	    	if(!TextUtils.isEmpty(dhAuth)&&"23".contains(dhAuth)){
	    		return true;
	    	}
	    	String zxAuth = teacherDetail.getZxAuthStatus() == null ? null : teacherDetail.getZxAuthStatus().getAuth_status();//在线咨询
	    	if(!TextUtils.isEmpty(zxAuth)&&"23".contains(zxAuth)){
	    		return true;
	    	}
	    	String liveAuth = teacherDetail.getLiveAuthStatus() == null ? null : teacherDetail.getLiveAuthStatus().getAuth_status();//直播
	    	if(!TextUtils.isEmpty(liveAuth)&&"23".contains(liveAuth)){
	    		return true;
	    	}
	    }
	    return false;
	 }

}
