/*
 * Lists the songs already downloaded into the app's music folder and lets the user pick one or
 * search for more. On every onStart, a background thread collects complete files from external
 * storage and matches them against the MusicInfo records from MetaDbManager. Records with no
 * matching file are deleted, and the result is posted to the adapter on the UI thread. Choosing a
 * downloaded row plays it, returns it as "extra_music" and finishes. A RESULT_OK coming back from
 * MusicSearchActivity is passed on to this activity's caller in the same way.
 */
package com.bu54.teacher.music;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.music.util.MusicUtils;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends BaseActivity {
    private ListView mListView;
    private MusicAdapter mMsicAdapter;
    private CustomTitle mCustom;
    private List<MusicInfo> mList;
    /**
     * Ties the search screen's result back to onActivityResult.
     */
    private final int REQUEST_CODE = 1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_music);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        initViews();
    }

    private void initActionBar() {
        mCustom.setTitleText("点歌");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        mListView = (ListView) findViewById(R.id.listview);
        mMsicAdapter = new MusicAdapter(this);
        mListView.setAdapter(mMsicAdapter);
        mMsicAdapter.setViewOnclick(mOnItemClickListener);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart also refreshes the list after returning from the search screen.
        loadLocalMusic();
    }

    public void searchMusicOnclick(View view) {
        Intent intent = new Intent(MusicActivity.this, MusicSearchActivity.class);
        // mList is null until the first load has posted its result, so the extra may be null.
        intent.putExtra("extra_local", (Serializable) mList);
        startActivityForResult(intent, REQUEST_CODE);
    }

    private void loadLocalMusic() {
        new Thread() {
            @Override
            public void run() {
                final List<MusicInfo> list = new ArrayList<>();
                List<String> mylist = getMyMusicPath();
                List<MusicInfo> mlist = MetaDbManager.getInstance(MusicActivity.this).getMusicInfo();
                // If the folder holds no complete files or the database holds no records, the list
                // stays empty and no records are deleted.
                if(!Util.isNullOrEmpty(mylist) && !Util.isNullOrEmpty(mlist)){
                    for (MusicInfo info : mlist) {
                        // checkUrl has a side effect: when it returns false, it also deletes that
                        // record from the database.
                        if(checkUrl(mylist,info.getUrl())){
                            if(TextUtils.isEmpty(info.getSingername())){
                                info.setSingername("未知艺术家");
                            }
                            list.add(info);
                        }
                    }
                }
                // mList, the adapter and the views are only touched on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mList = list;
                        if (mMsicAdapter != null) {
                            mMsicAdapter.setmList(mList);
                            // Hides the empty-state layout first and shows it again only when the
                            // adapter has no rows.
                            findViewById(R.id.layout_notdata).setVisibility(View.GONE);
                            if(mMsicAdapter.getCount() == 0){
                                findViewById(R.id.layout_notdata).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        }.start();
    }

    private List<String> getMyMusicPath(){
        List<String> list = new ArrayList<>();
        // Returns an empty list when external storage is not mounted or the folder does not exist.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            String filepath = Environment.getExternalStorageDirectory() + "/bu54/music/";
            File file = new File(filepath);
            if(file.exists()){
                File[] files = file.listFiles();
                if(!Util.isNullOrEmpty(files)){
                    for (int i=0; i<files.length; i++){
                        File file1 = files[i];
                        if( ! file1.isDirectory()){
                            String path = file1.getAbsolutePath();
                            // Only files whose size equals the stored size are listed. For
                            // example, a record of 4000000 bytes with a file of 2500000 bytes is
                            // left out, and its record is then deleted by checkUrl.
                            if(!TextUtils.isEmpty(path) && checkMusicComplete(path)){
                                list.add( path );
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    private boolean checkMusicComplete(String url) {
        if(TextUtils.isEmpty(url)){
            return false;
        }
        // Stored size for this path, compared against the file's byte count below.
        int dataSize = MetaDbManager.getInstance(this).getMusicSize(url);
        int localiSize = getFileSize(new File(url));
        return dataSize == localiSize;
    }

    /**
     * Returns 0 when the file is missing or cannot be opened, so a stored size of 0 also counts as
     * complete.
     */
    private int getFileSize(File file) {
        int size = 0;
        if(file.exists()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // On a freshly opened FileInputStream of a regular file, available gives the
                // remaining bytes, which is the whole length here.
                size = fis.available();
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        LogUtil.e(e.getMessage());
                    }
                }
            }
        }
        return size;
    }

    private boolean checkUrl(List<String> files,String url){
        // This is an exact string match, so a record's url must equal the file's absolute path to
        // survive.
        if(files.contains(url)){
            return true;
        }else{
            MetaDbManager.getInstance(this).deleteMusicInfo(url);
        }
        return false;
    }
    private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // id carries the download status; 1 means the song is already downloaded
            if (id == 1) {
                // Rows with any other status fall through and do nothing.
                Object object = mMsicAdapter.getItem(position);
                if (object != null && object instanceof MusicInfo) {
                    MusicInfo info = (MusicInfo) object;
                    String url = ((MusicInfo) object).getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        // Playback starts here, before the result is returned and the screen
                        // closes.
                        MusicUtils.play( url );
                        setResult(RESULT_OK,new Intent().putExtra("extra_music",info));
                        finish();
                    }
                }
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the search screen's result unchanged and closes this screen as well.
        if(requestCode == REQUEST_CODE){
            if(resultCode == RESULT_OK){
                setResult(RESULT_OK,data);
                finish();
            }
        }
    }
}
