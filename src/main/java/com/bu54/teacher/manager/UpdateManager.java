/*
 * Checks the server for a newer app build, offers it in a dialog, downloads the APK into the
 * external download folder and opens the package installer once the file's signature matches the
 * installed app. checkUpdateWithToast posts the local versionCode; when a new version exists,
 * showNoticeDialog either installs an already downloaded file of the same name or opens
 * showDownloadDialog, whose background thread streams the file and reports progress, completion
 * and failure to mHandler. The response is kept in result and read by the dialogs, getApkName and
 * the download thread, so those run only after a successful check. Paths that end without
 * installing, such as no update, a request error, declining or a failed download, call mUpdateEnd
 * to notify the optional OnUpdateEndListener.
 */
package com.bu54.teacher.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.application.Bu54Application;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.NewversionsRequest;
import com.bu54.teacher.net.vo.NewversionsResponse;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {
    /**
     * Message codes sent from the download thread to mHandler.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_FAILED = 3;
    private TextView mTextViewProgress;
    private String mSavePath;
    /**
     * Percentage written by the download thread and read by mHandler when a DOWNLOAD message
     * arrives.
     */
    private int progress;
    /**
     * Set by the cancel button on the UI thread and checked by the download loop after each
     * written chunk, so the loop stops at its next test.
     */
    private boolean cancelUpdate = false;

    private Context mContext;
    private ProgressBar mProgress;
    private Dialog mDownloadDialog;
    private OnUpdateEndListener mOnUpdateEndListener;

    private NewversionsResponse result;
    private File apkFile;
    private String titleVersion = "";

    public UpdateManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns this for chaining; the answer arrives later through the request callback.
     */
    public UpdateManager checkUpdate() {
        checkUpdateWithToast(null);
        return this;
    }

    /**
     * toast is shown only when the server reports no new version; a null or empty toast shows
     * nothing.
     */
    public void checkUpdateWithToast(final String toast) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        NewversionsRequest body = new NewversionsRequest();
        body.setType("0");
        // The version goes out as the decimal versionCode, e.g. 57 becomes "57", or "0" when the
        // package lookup fails.
        body.setVersion(getLocalVersionCode(mContext) + "");
        request.setData(body);
        HttpUtils_2.httpPost(mContext, "/api/user/app/getNewversions/", request,
                new BaseRequestCallback() {

                    @Override
                    public void onFinshed(int code, Object result) {
                        super.onFinshed(code, result);

                    }

                    @Override
                    public void onError(int code, String error) {
                        super.onError(code, error);
                        mUpdateEnd();
                    }

                    @Override
                    public void onSuccess(int code, Object result) {
                        if (result != null) {
                            UpdateManager.this.result = (NewversionsResponse) result;
                            // exist "1" (any case) means a newer version; the whole response stays
                            // in result because compel, path and version are read later by the
                            // dialogs and the download.
                            if ("1".equalsIgnoreCase(UpdateManager.this.result.getExist())) {
                                showNoticeDialog(UpdateManager.this.result.getVersionNum(), UpdateManager.this.result.getDescription());
                            } else {
                                if (!TextUtils.isEmpty(toast))
                                    Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
                                mUpdateEnd();
                            }
                        } else {
                            mUpdateEnd();
                        }
                    }
                });
    }

    /**
     * 检查最新版本，结果交给 callback 处理
     */
    public void checkUpdate(final String toast, BaseRequestCallback callback) {
        // Sends the same request as checkUpdateWithToast but gives the response only to callback;
        // result is not stored and no dialog is shown.
        ZJsonRequest request = ZJsonRequest.getDefault();
        NewversionsRequest body = new NewversionsRequest();
        body.setType("0");
        body.setVersion(getLocalVersionCode(mContext) + "");
        request.setData(body);
        HttpUtils_2.httpPost(mContext, "/api/user/app/getNewversions/", request,
                callback);
    }

    /**
     * Reads this package's versionCode and returns 0 when the lookup throws NameNotFoundException.
     */
    public static int getLocalVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Keeps the initial empty string only when the package lookup throws.
     */
    public static String getLocalVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private void showNoticeDialog(String version, String note) {
        // Remembered so the download dialog can show the same version title later.
        titleVersion = version;
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_info,
                null);
        view.findViewById(R.id.sv_mymaxheight).setVisibility(View.VISIBLE);

        TextView tv_info = (TextView) view.findViewById(R.id.tv_info_text);
        TextView tv_version = (TextView) view.findViewById(R.id.tv_info_version);
        tv_info.setText(note);
        tv_version.setText(version);
        builder.setContentView(view);

        builder.setPositiveButton("马上更新",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An APK named for this response's version that is already in the download
                        // folder is installed without downloading again; installApk still checks
                        // its signature and deletes it on a mismatch.
                        String path = Environment.getExternalStorageDirectory() + "/download/" + getApkName();
                        if (fileIsExists(path)) {
                            String sdCard = Environment.getExternalStorageDirectory() + "/";
                            mSavePath = sdCard + "download";
                            apkFile = new File(mSavePath, getApkName());
                            installApk();
                        } else {
                            showDownloadDialog();
                        }
                    }
                }
        );
        builder.setRightisBold(true);
        String negative = "稍后更新";

        // compel "1" (any case) turns the negative button into an exit and makes the dialog
        // non-cancelable; any other value leaves the update optional.
        if ("1".equalsIgnoreCase(result.getCompel())) {
            negative = "退出";
            builder.setCancelable(false);
        }
        builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // compel is read again from result when the button is pressed.
                if ("1".equalsIgnoreCase(result.getCompel())) {
                    Bu54Application.getInstance().ExitSystem();
                } else {
                    dialog.dismiss();
                    mUpdateEnd();
                }

            }
        });
        final Dialog noticeDialog = builder.create();
        noticeDialog.setCanceledOnTouchOutside(false);
        noticeDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is always consumed. It dismisses, as 稍后更新 does, only when compel is
                // exactly "0", so any other value keeps the dialog open.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if ("0".equalsIgnoreCase(result.getCompel())) {
                        noticeDialog.dismiss();
                        mUpdateEnd();
                    }
                }
                return true;
            }
        });
        noticeDialog.show();
    }

    /**
     * 检查文件是否存在
     */
    public boolean fileIsExists(String strFile) {
        // Any exception while checking, for example a SecurityException from File.exists, is
        // treated as the file being absent.
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }

    private void showDownloadDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_download_info,
                null);
        mProgress = (ProgressBar) view.findViewById(R.id.pb_update);
        mTextViewProgress = (TextView) view.findViewById(R.id.tv_progress);
        mProgress.setVisibility(View.VISIBLE);
        mTextViewProgress.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tv_info_version)).setText(titleVersion);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mProgress.getLayoutParams();
        // Bar height is 7 scaled by the UI height multiple and truncated, e.g. a multiple of 1.5
        // gives 10 pixels.
        layoutParams.height = (int) (7 * GlobalCache.getInstance().getUiHeightMultiple());
        mProgress.setLayoutParams(layoutParams);

        builder.setContentView(view);
        // The cancel button exists only when compel is "0"; the key listener below consumes every
        // key, back included, so without this button the dialog stays until the download thread
        // dismisses it.
        if ("0".equalsIgnoreCase(result.getCompel())) {
            builder.setNegativeButton("取消更新",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            cancelUpdate = true;
                            mUpdateEnd();
                        }
                    });
        }
        mDownloadDialog = builder.create();
        mDownloadDialog.setCanceledOnTouchOutside(false);
        mDownloadDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return true;
                }
            }
        });
        mDownloadDialog.show();
        // The dialog is shown before the thread starts, so mProgress and mTextViewProgress are
        // already set when the first progress message is handled.
        downloadApk();
    }

    private void downloadApk() {
        new downloadApkThread().start();
    }

    /**
     * Runs off the UI thread. When external storage is not mounted it only dismisses the dialog.
     */
    private class downloadApkThread extends Thread {
        @Override
        public void run() {
            try {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String sdcardPath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdcardPath + "download";
                    URL url = new URL(result.getPath());
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // Asking for identity encoding keeps getContentLength in the same bytes that
                    // are counted while reading, which the percentage divides by.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    int length = conn.getContentLength();
                    InputStream is = conn.getInputStream();
                    File file = new File(mSavePath);
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    apkFile = new File(mSavePath, getApkName());
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte buf[] = new byte[1024];
                    int count = 0;
                    do {
                        int readed = is.read(buf);
                        count += readed;
                        // Percent is bytes so far over content length, e.g. 512000 of 2048000
                        // gives 25; a progress message goes out for every read, before the
                        // end-of-stream test.
                        progress = (int) (((float) count / length) * 100);
                        mHandler.sendEmptyMessage(DOWNLOAD);
                        // A read of 0 or less ends the download and asks the handler to install
                        // the file.
                        if (readed <= 0) {
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }

                        fos.write(buf, 0, readed);
                    } while (!cancelUpdate);
                    fos.close();
                    is.close();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
            }
            // Reached after success, cancel and a caught failure alike, so the dialog closes in
            // all three cases.
            mDownloadDialog.dismiss();
        }
    }

    private String getApkName() {
        // The name depends only on the response's version, so the existing-file check and the
        // download use the same path for one response.
        return "bu54_teacher_" + result.getVersion() + ".apk";
    }

    /**
     * Bound to the looper of the thread that constructs the manager, so progress updates,
     * installation and the failure toast run there rather than on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    mProgress.setProgress(progress);
                    mTextViewProgress.setText(progress + "%");
                    break;
                case DOWNLOAD_FINISH:
                    installApk();
                    break;
                case DOWNLOAD_FAILED:
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                    mUpdateEnd();
                    break;
                default:
                    break;
            }
        }
    };

    private void installApk() {
        // A missing file returns silently; a file whose signature does not match is deleted and
        // never opened. With compel "1" the app exits right after handing the file to the
        // installer.
        if (apkFile == null || !apkFile.exists()) return;
        if (!isSignedLikeInstalledApp(apkFile)) {
            apkFile.delete();
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkFile.toString()),
                "application/vnd.android.package-archive");
        mContext.startActivity(i);
        if ("1".equalsIgnoreCase(result.getCompel())) {
            Bu54Application.getInstance().ExitSystem();
        }
    }

    /**
     * Requires the archive to parse, carry signatures and have this app's package name, then
     * compares the archive's and the installed package's signatures as sets, so their order does
     * not matter. Any exception gives false.
     */
    private boolean isSignedLikeInstalledApp(File file) {
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !mContext.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setOnUpdateEndListener(OnUpdateEndListener mOnUpdateEndListener) {
        this.mOnUpdateEndListener = mOnUpdateEndListener;
    }

    /**
     * Public and called from the check callbacks, the dialogs and the handler; it does nothing
     * when no listener has been set.
     */
    public void mUpdateEnd() {
        if (mOnUpdateEndListener != null)
            mOnUpdateEndListener.updateEnd();
    }

    public interface OnUpdateEndListener {
        void updateEnd();
    }
}
