/*
 * Binds a list of MusicInfo to rows showing the name, singer, duration and either a button or a
 * progress ring, depending on download status. Each row view keeps a MusicViewHolder as its tag,
 * and a reused view gets update(info), which re-runs init for the new item. The row button
 * bypasses ListView item clicks: it calls the listener from setViewOnclick with a null parent and
 * the download status in the id slot. Each bind attaches the holder to the item's BaseCallBack,
 * whose refresh, makeToast and doNextdownload calls bring download events back to the UI thread.
 */
package com.bu54.teacher.music;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.music.net.BaseCallBack;
import com.bu54.teacher.net.vo.MusicInfo;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.RoundProgressBar;

import java.util.List;

public class MusicAdapter extends BaseAdapter {
    private Context mContext;
    private List<MusicInfo> mList;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public MusicAdapter(Context context) {
        this.mContext = context;
    }

    public void setmList(List<MusicInfo> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list gives 0 rows, so getView is never reached with a null mList.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int i) {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup viewGroup) {
        View view = null;
        final MusicInfo info = mList.get(position);
        MusicViewHolder holder;
        if (convertview == null) {
            // A new holder starts with this item, but init must wait until every view field below
            // is assigned.
            holder = new MusicViewHolder(info);
            view = View.inflate(mContext, R.layout.item_music, null);
            holder.mTextViewMusicName = (TextView) view.findViewById(R.id.textview_music_name);
            holder.mTextViewSingerName = (TextView) view.findViewById(R.id.textview_singer_name);
            holder.mTextViewMusicSize = (TextView) view.findViewById(R.id.textview_music_size);
            holder.mRoundProgressBar = (RoundProgressBar) view.findViewById(R.id.progressBar);
            holder.mButton = (TextView) view.findViewById(R.id.button);

            view.setTag(holder);
            // Runs after the view assignments above, since init reads mButton and
            // mRoundProgressBar.
            holder.init();
        } else {
            view = convertview;
            holder = (MusicViewHolder) view.getTag();
            // Replaces the recycled holder's item and redraws its button or progress ring for it.
            holder.update(info);
        }
        //绑定
        holder.mTextViewMusicName.setText(info.getFilename());
        holder.mTextViewSingerName.setText(info.getSingername());
        holder.mTextViewMusicSize.setText(getStringDuration(info.getDuration()));

        // Captured at bind time, so a click reports the status from the last getView, not the
        // item's current one.
        final int downloadStatus = info.getDownloadStatus();
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The listener gets the download status as the id argument, which
                    // MusicActivity treats as the download flag.
                    mOnItemClickListener.onItemClick(null, view, position, downloadStatus);
                }
            }
        });

        BaseCallBack baseCallBack = info.getCallback();
        if (baseCallBack != null) {
            // Points the item's callback at the holder now showing it, so progress lands on the
            // right row after views are recycled.
            baseCallBack.setTag(holder);
        }
        return view;
    }

    /**
     * Formats seconds as a two-digit-minimum mm:ss. For example, 125 gives "02:05" and 754 gives
     * "12:34"; minutes are not capped, so 6000 gives "100:00".
     */
    private String getStringDuration(int duration) {
        String minute = null;
        String sec = null;
        String result = null;
        String head = null;
        minute = duration / 60 + "";
        sec = duration % 60 + "";
        if (Integer.parseInt(minute) < 10) {
            head = "0" + minute + ":";
        } else {
            head = minute + ":";
        }
        if (Integer.parseInt(sec) < 10) {
            result = head + "0" + sec;
        } else {
            result = head + sec;
        }
        return result;
    }

    public void setViewOnclick(AdapterView.OnItemClickListener onclick) {
        mOnItemClickListener = onclick;
    }

    public class MusicViewHolder extends BaseHolder {
        TextView mTextViewMusicName;
        TextView mTextViewSingerName;
        TextView mTextViewMusicSize;
        RoundProgressBar mRoundProgressBar;
        TextView mButton;

        public MusicViewHolder(MusicInfo mMusicInfo) {
            super(mMusicInfo);
        }

        @Override
        public void init() {
            // Status -1 shows the download button, 0 shows the progress ring, and 1 shows the
            // select button; any other value leaves the views as they were.
            int downloadingStutas = mMusicInfo.getDownloadStatus();
            if (downloadingStutas == -1) {
                // The maximum is set even while the ring is hidden, so later progress is measured
                // against the file size.
                mRoundProgressBar.setMax(mMusicInfo.getFilesize());
                mRoundProgressBar.setProgress(0);
                mRoundProgressBar.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("下载");
                mButton.setTextColor(mContext.getResources().getColor(R.color.text_blue));
                mButton.setBackgroundResource(R.drawable.shape_background_moreroundconner_white_bule);
            } else if (downloadingStutas == 0) {
                mButton.setVisibility(View.GONE);
                mRoundProgressBar.setVisibility(View.VISIBLE);
                mRoundProgressBar.setMax(mMusicInfo.getFilesize());
                mRoundProgressBar.setProgress(mMusicInfo.getLoadsize());
            } else if (downloadingStutas == 1) {
                mRoundProgressBar.setVisibility(View.GONE);
                mButton.setVisibility(View.VISIBLE);
                mButton.setText("选择");
                mButton.setTextColor(mContext.getResources().getColor(R.color.white));
                mButton.setBackgroundResource(R.drawable.shape_background_moreroundconner_blue);
            }
        }

        /**
         * Callable from a download thread. mContext must be an Activity, because the rebind is
         * posted to its UI thread.
         */
        @Override
        public void refresh() {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    update(mMusicInfo);
                    // While downloading, only this row is redrawn; a status change away from 0
                    // redraws the whole list so other rows pick it up.
                    if (mMusicInfo.getDownloadStatus() != 0) {
                        notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * mContext must be an Activity. On the search screen, the item is also removed from that
         * screen's downloading list before the toast shows.
         */
        @Override
        public void makeToast(final String error) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mContext instanceof MusicSearchActivity){
                        ((MusicSearchActivity)mContext).removeDownLoadingInfo(mMusicInfo);
                    }
                    Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Runs on the caller's thread. The next download starts only when isAdd is true and the
         * list is on the search screen.
         */
        @Override
        public void doNextdownload(boolean isAdd) {
            if(isAdd && mContext instanceof MusicSearchActivity){
                ((MusicSearchActivity)mContext).doNextDownload();
            }
        }
    }
}
