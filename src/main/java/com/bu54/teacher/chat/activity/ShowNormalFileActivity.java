/*
 * Opens a file received in chat, downloading it first when it is not on disk. onCreate closes at
 * once without a message body, then chooses the target: the body's local URL, or else the bare
 * file name under the app's "chat/file" folder. An existing file is opened and the activity
 * finishes. Otherwise a remote http URL is required, and DownloadTask gets it with the secret. The
 * task copies into a ".tmp" file while updating the progress bar, renames it into place, and then
 * opens the file or shows a toast; both outcomes finish the activity.
 */
package com.bu54.teacher.chat.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a received file (extra "msgbody", its NormalFileMessageBody) with a progress bar, then
 * opens it and closes.
 */
public class ShowNormalFileActivity extends BaseActivity {

    private ProgressBar progressBar;
    /**
     * Target path set in onCreate, then read by DownloadTask on its background thread and again in
     * onPostExecute.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        TextView name = (TextView) findViewById(R.id.tv_file_name);

        NormalFileMessageBody body = getIntent().getParcelableExtra("msgbody");
        if (body == null) {
            finish();
            return;
        }
        name.setText(body.getFileName());
        // getName() strips any directory part from the name: "a/b/report.pdf" becomes
        // "report.pdf", so the file stays inside chat/file. String.valueOf turns a null name into
        // "null".
        file = !TextUtils.isEmpty(body.getLocalUrl()) ? new File(body.getLocalUrl())
                : new File(new File(getFilesDir(), "chat/file"), new File(String.valueOf(body.getFileName())).getName());
        if (file.exists()) {
            FileUtils.openFile(file, this);
            finish();
            return;
        }
        // Without a usable http or https URL there is nothing to fetch, so the activity shows the
        // failure toast and closes.
        if (TextUtils.isEmpty(body.getRemoteUrl()) || !body.getRemoteUrl().startsWith("http")) {
            Toast.makeText(this, "文件下载失败", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // args[0] is the URL and args[1] is the secret; a null or empty secret means the header is
        // not sent.
        new DownloadTask().execute(body.getRemoteUrl(), body.getSecret());
    }

    private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected Boolean doInBackground(String... args) {
            File tmp = new File(file.getPath() + ".tmp");
            HttpURLConnection connection = null;
            try {
                if (file.getParentFile() != null) {
                    // Creates the chat/file folder so that the temp file can be opened inside it.
                    file.getParentFile().mkdirs();
                }
                connection = (HttpURLConnection) new URL(args[0]).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                if (!TextUtils.isEmpty(args[1])) {
                    connection.setRequestProperty("share-secret", args[1]);
                }
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return false;
                }
                // This is -1 when the server sends no length, and then no progress is published.
                int total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (total > 0) {
                            // done is a long, so done * 100 does not overflow for files above
                            // about 21 MB; for example, 40960 of 163840 bytes gives 25.
                            publishProgress((int) (done * 100 / total));
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                // The file reaches its final name only after a full copy, so the exists() check in
                // onCreate never opens a partial download.
                return tmp.renameTo(file);
            } catch (Exception e) {
                e.printStackTrace();
                tmp.delete();
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the latest percentage.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // If the activity is already closing, the file is not opened.
            if (isFinishing()) {
                return;
            }
            if (ok) {
                FileUtils.openFile(file, ShowNormalFileActivity.this);
            } else {
                Toast.makeText(ShowNormalFileActivity.this, "文件下载失败", Toast.LENGTH_SHORT).show();
            }
            // Closes the activity whether the file was opened or the download failed.
            finish();
        }
    }
}
