/*
 * Shows the members of a live room as a list of avatar images and, when one is tapped, opens a
 * detail dialog for that member while the avatar briefly shrinks and grows back. The adapter holds
 * one MemberInfo list, which callers fill through addData, setData or clearData and which getView
 * and onItemClick both index by position. Either constructor binds the adapter to its host
 * activity and wires the dialog's "@" action back to that activity's message input, so the text
 * "@name " is pre-filled for a reply. The host calls closeDialog to dismiss the shared dialog.
 */
package com.bu54.teacher.live.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bu54.teacher.R;
import com.bu54.teacher.custom.LiveUserDetailDialog;
import com.bu54.teacher.live.model.MemberInfo;
import com.bu54.teacher.live.views.LiveActivity;
import com.bu54.teacher.livebj.LiveBJActivity;
import com.bu54.teacher.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LiveRommMembersAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    
    private LayoutInflater mInflater;
    
    static class ViewHolder {
        ImageView header;
    }
    
    /**
     * Backing list for getCount, getView and onItemClick; setData swaps this reference instead of
     * copying, so later edits by the caller show up here.
     */
    private ArrayList<MemberInfo> memberIds = new ArrayList<MemberInfo>();
    /**
     * Kept as the base type so both constructors can share it; each listener casts it back to the
     * one activity type it was built with.
     */
    private Activity activity;

    /**
     * One dialog per adapter, built up front and reused for every tap, which is why closeDialog
     * can dismiss it later.
     */
    private LiveUserDetailDialog dialog;

    public LiveRommMembersAdapter(LiveActivity a) {
        super();

        activity = a;
    	mInflater = LayoutInflater.from(activity);
        dialog = new LiveUserDetailDialog(a);
        dialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            
            @Override
            public void atTa(MemberInfo info) {
                ((LiveActivity)activity).inputMsgDialog("@"+info.getUserName()+" ");
            }
        });
    }

    public LiveRommMembersAdapter(LiveBJActivity a) {
        super();

        activity = a;
        mInflater = LayoutInflater.from(activity);
        dialog = new LiveUserDetailDialog(a);
        dialog.setListener(new LiveUserDetailDialog.ATTaListener() {
            
            @Override
            public void atTa(MemberInfo info) {
            	((LiveBJActivity)activity).inputMsgDialog("@"+info.getUserName()+" ");
            }
        });
    }
    
    /**
     * Appends without notifying, so the host must call notifyDataSetChanged before the new avatar
     * appears.
     */
    public void addData(MemberInfo id) {
        memberIds.add(id);
    }
    
    public ArrayList<MemberInfo> getDatas() {
        return memberIds;
    }

    public void clearData() {
        memberIds.clear();
    }
    
    /**
     * Replaces the backing list by reference and does not notify the view.
     */
    public void setData(ArrayList<MemberInfo> memberIds) {
        this.memberIds = memberIds;
    }
    
    @Override
    public int getCount() {
        return memberIds.size();
    }

    /**
     * Returns the position itself rather than the MemberInfo at it.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int mPosition, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Builds the view holder only for a fresh row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_live_room_nember_item, null);
            holder.header = (ImageView)convertView.findViewById(R.id.img_header);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        MemberInfo id = memberIds.get(mPosition);
        id.getUserId();
        // Resets to the default head first, because a recycled row still shows the previous
        // member's avatar, and members with an empty avatar keep this default.
        holder.header.setImageResource(R.drawable.icon_live_room_head_default);
        
        if (!TextUtils.isEmpty(id.getAvatar())) {
        	ImageLoader.getInstance(activity).DisplayImage(false,id.getAvatar(),holder.header,66);
		}
        return convertView;
    }

    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int idx, long arg3) {
        // Logs an analytics event for every tap, before any checks on the member.
        MobclickAgent.onEvent(activity, "zhiboshi_xueshengtouxiang_click");
        
        // idx indexes the list directly, so it must lie within 0 to size-1; the null check below
        // covers only null entries.
        MemberInfo member = memberIds.get(idx);
        if(member != null){
            dialog.show(member);
            // Shrink the tapped avatar, then scale it back when the first animation ends
            AnimatorSet animatorSet1 = new AnimatorSet();
            final View header = view.findViewById(R.id.img_header);
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(header,"ScaleX",1.0f,0.6f);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(header,"ScaleY",1.0f,0.6f);
            ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(header,"pivot",0.5f,0.5f);
            animatorSet1.play(objectAnimator1).with(objectAnimator2).with(objectAnimator3);
            // The shrink runs for 320 ms and the grow-back below for 120 ms, so one tap animates
            // for 440 ms in total.
            animatorSet1.setDuration(320).start();
            animatorSet1.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reverses the first set's scale, 0.6 back to 1.0, on the same header view
                    // captured from the tapped row.
                    ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(header,"ScaleX",0.6f,1.0f);
                    ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(header,"ScaleY",0.6f,1.0f);
                    ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(header,"pivot",0.5f,0.5f);
                    AnimatorSet animatorSet1 = new AnimatorSet();
                    animatorSet1.play(objectAnimator1).with(objectAnimator2).with(objectAnimator3);
                    animatorSet1.setDuration(120).start();
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });
        }
    }
    
    /**
     * Skips the call when no dialog exists.
     */
    public void closeDialog(){
        if(dialog != null){
            dialog.close();
        }
    }    
}
