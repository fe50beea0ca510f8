/*
 * Renders an article's comments for ArticleDetailActivity, with a header row above the first
 * comment. It handles two actions. Praise is toggled locally and reported to
 * "article/comment/praise". Deleting a comment is limited to the signed-in author: the author
 * confirms in a dialog, and the comment's id is posted to "article/comment/delete" on the CMS
 * server. The chosen comment is kept in delVo between the click, the request and callBack. Once
 * the server answers "success", callBack drops that entry from the list and asks the activity to
 * update its comment count.
 */
package com.bu54.teacher.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleDetailActivity;
import com.bu54.teacher.activity.LoginActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.ArticleCommentVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.ImageUtil;
import com.bu54.teacher.util.TimeUtil;
import com.bu54.teacher.view.CustomDialog;

import java.util.List;

public class ArticleCommentListAdapter extends BaseAdapter {
    private List<ArticleCommentVO> comments;
    /**
     * The concrete activity type is needed for showProgressDialog, dismissProgressDialog and
     * setCommentCount.
     */
    private ArticleDetailActivity context;
    /**
     * Comment chosen for deletion. The delete click sets it, request() reads its id, and callBack
     * removes it from the list.
     */
    private ArticleCommentVO delVo;

    public ArticleCommentListAdapter(List<ArticleCommentVO> comments, ArticleDetailActivity context) {
        super();
        this.comments = comments;
        this.context = context;
    }

    public void setData(List<ArticleCommentVO> comments)
    {
        // Replaces the list without redrawing; callers must refresh the view themselves.
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return (comments == null ? 0 : comments.size());
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder holder = null;
        if (v == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(context).inflate(
                    R.layout.article_comment_item, null);
            holder.tvName=(TextView)v.findViewById(R.id.tv_name);
            holder.ivHead=(ImageView)v.findViewById(R.id.iv_head);
            holder.tvDel=(TextView)v.findViewById(R.id.tv_del);
            holder.tvTime=(TextView)v.findViewById(R.id.tv_time);
            holder.tvComment=(TextView)v.findViewById(R.id.tv_content);
            holder.tvZan=(TextView)v.findViewById(R.id.tv_zan);
            holder.llTop=(LinearLayout)v.findViewById(R.id.ll_top);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // The header block is shown only on the first row and hidden on every other row, so
        // recycled views don't keep it.
        if (position==0)
        {
            holder.llTop.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.llTop.setVisibility(View.GONE);
        }
        final ArticleCommentVO comment = comments.get(position);
        holder.tvName.setText(comment.getCommentorName());
        // The comment date is passed to TimeUtil as epoch milliseconds.
        holder.tvTime.setText(TimeUtil.getChatTime(comment.getCommentDate().getTime()));
        holder.tvComment.setText(comment.getCommentContent());
        // The delete link appears only when someone is signed in and the account's user id, turned
        // into a String, equals the comment's author id.
        if (null!=GlobalCache.getInstance().getAccount()&&(""+GlobalCache.getInstance().getAccount().getUserId()).equals(comment.getCommentorId()))
        {
            holder.tvDel.setVisibility(View.VISIBLE);
            holder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The captured comment is stored in delVo before the dialog opens, so
                    // confirming deletes the comment whose link was tapped.
                    delVo = comment;
                    showDelDialog();
                }
            });
        }
        else
        {
            holder.tvDel.setVisibility(View.GONE);
        }
        // The praise icon shows the pressed or default drawable to match hasPraised.
        if(comment.isHasPraised()){
            holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.icon_article_comment_zan_pressed),
                    null, null, null);
        }
        else{
            holder.tvZan.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.icon_article_comment_zan_default),
                    null, null, null);
        }

        // 赞
        holder.tvZan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //未登录
                if (GlobalCache.getInstance().getAccount() == null){
                    Intent intent = new Intent(context,LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                // The request is sent before the local change, and the local count and flag are
                // flipped without waiting for the server. For example, a praised comment with
                // count 3 becomes unpraised with 2. A praised comment with count 0 stays at 0.
                requestFavArticle(comment);
                if(comment.isHasPraised()){
                    if (comment.getPraiseCount() > 0) {
                        comment.setPraiseCount(comment.getPraiseCount() - 1);
                    }
                }
                else{
                    comment.setPraiseCount(comment.getPraiseCount() + 1);
                }
                comment.setHasPraised(!comment.isHasPraised());
                notifyDataSetChanged();
            }
        });

        // A count of zero shows empty text instead of "0".
        if(comment.getPraiseCount() > 0){
            holder.tvZan.setText(comment.getPraiseCount() + "");
        }
        else{
            holder.tvZan.setText("");
        }

        // A remote head image is loaded only for a non-empty URL; otherwise a default image is
        // chosen from the gender string.
        if (comment.getHeadUrl() != null && !"".equals(comment.getHeadUrl())) {
            ImageLoader.getInstance(context).DisplayHeadImage(true,
                    comment.getHeadUrl(), holder.ivHead);
        } else {
            ImageUtil.setDefaultImage(holder.ivHead, comment.getGenderStr());
        }

        return v;
    }

    private class ViewHolder {
        TextView tvName;
        ImageView ivHead;
        TextView tvDel;
        TextView tvTime;
        TextView tvComment;
        TextView tvZan;
        LinearLayout llTop;
    }

    /*************************************************删除评论****************************************************************/
    private void showDelDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage("您是否确定要删除该评论？");
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // request() reads delVo, which was set when the delete link was tapped.
                        request();
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Shared result handler for delete requests; it dismisses the progress dialog that request()
     * opened.
     */
    public BaseRequestCallback callBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int resultCode, Object obj) {
            context.dismissProgressDialog();
            String result;
            // Only the exact string "success" counts as deleted. The entry is removed by object
            // match on delVo, and the list is redrawn in every case.
            if(obj != null) {
                result = (String) obj;
                if ("success".equals(result)) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                    comments.remove(delVo);
                    context.setCommentCount();
                } else {
                    Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public void onError(int resultCode, String message) {
            context.dismissProgressDialog();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    };

    private void request() {
        ZJsonRequest request = ZJsonRequest.getDefault();

        // Only the comment id is sent as the request data.
        request.setData(delVo.getId());
        context.showProgressDialog();
        // Uses the httpPost form that takes a server address, sending to the CMS server instead of
        // the default one.
        HttpUtils_2.httpPost(context, "article/comment/delete", HttpUtils_2.SERVER_ADDRESS_CMS,request,
                callBack);
    }

    private BaseRequestCallback articleFavCallBack = new BaseRequestCallback() {

        // The praise result is ignored; the UI change was already made in the click handler.
        @Override
        public void onSuccess(int resultCode, Object obj) {

        }

        @Override
        public void onError(int resultCode, String message) {
            super.onError(resultCode, message);
        }

    };

    private void requestFavArticle(final ArticleCommentVO vo)
    {
        ZJsonRequest request = ZJsonRequest.getDefault();
        request.setData(vo.getId());
        // The session token is attached to the praise request.
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(context,
                "article/comment/praise", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                articleFavCallBack);
    }

}
