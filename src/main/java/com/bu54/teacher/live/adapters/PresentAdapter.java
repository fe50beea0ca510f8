/*
 * Lists the gifts that can be sent in a live room, showing for each an icon, its name and its
 * price, and marking the one currently chosen. The selection lives in GlobalCache rather than in
 * the adapter, so each getView compares its row's id against that shared value. setmList swaps in
 * a new list and redraws.
 */
package com.bu54.teacher.live.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.net.vo.LivePresentVO;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;

import java.util.List;

public class PresentAdapter extends BaseAdapter {

    private Context mContext;
    private List<LivePresentVO> mList;
    

    public PresentAdapter(Context context,List<LivePresentVO> list){
        mContext = context;
        mList = list;
    }
    
    /**
     * Replaces the list by reference and triggers a redraw, so the new gifts and any change of
     * selection show at once.
     */
    public void setmList(List<LivePresentVO> list){
        mList = list;
        this.notifyDataSetChanged();

    }
    
    
    /**
     * A null or empty list counts as zero rows, so getView is never asked for a row then.
     */
    @Override
    public int getCount() {
        if (!Util.isNullOrEmpty(mList)) {
            return mList.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Yields null instead of throwing when there is no list.
        if (!Util.isNullOrEmpty(mList)) {
            return mList.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_present, null);
            viewHolder.mImageViewIcon = (ImageView)convertView.findViewById(R.id.imageview_icon);
            viewHolder.mImageViewStatus = (ImageView)convertView.findViewById(R.id.imageview_status);
            viewHolder.mTextViewName = (TextView)convertView.findViewById(R.id.textview_name);
            viewHolder.mTextViewXuedou = (TextView)convertView.findViewById(R.id.textview_xuedou);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        LivePresentVO livePresentVO = mList.get(position);
        String url = "";
        // Picks the smallest non-empty image: with avatar_min empty and avatar_mid set, the mid
        // URL is used; if all three are empty, avatar_max is passed on as it is.
        if(!TextUtils.isEmpty(livePresentVO.getAvatar_min())){
            url =  livePresentVO.getAvatar_min();
        }else if(!TextUtils.isEmpty(livePresentVO.getAvatar_mid())){
            url = livePresentVO.getAvatar_mid();
        }else{
            url = livePresentVO.getAvatar_max();
        }
        ImageLoader.getInstance(mContext).DisplayHeadImage(true,url, viewHolder.mImageViewIcon);
            
        viewHolder.mTextViewName.setText(livePresentVO.getP_name());
        // Shows the learn_beans price followed by the currency label.
        viewHolder.mTextViewXuedou.setText(livePresentVO.getLearn_beans() + "学豆");
        
        
        // Marks the row whose p_id matches the selected gift ignoring case, so "A1" and "a1" both
        // match; with nothing selected every marker is hidden, and each row's p_id must be
        // non-null.
        if(GlobalCache.getInstance().getSelectLivePresentVO() != null && livePresentVO.getP_id().equalsIgnoreCase(GlobalCache.getInstance().getSelectLivePresentVO().getP_id())){
            viewHolder.mImageViewStatus.setVisibility(View.VISIBLE);
        }else{
            viewHolder.mImageViewStatus.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    
    
    /**
     * Caches the four child views of one row so recycled rows skip findViewById.
     */
    public class ViewHolder{
        private ImageView mImageViewIcon;
        private ImageView mImageViewStatus;
        private TextView mTextViewName;
        private TextView mTextViewXuedou;
    }

}
