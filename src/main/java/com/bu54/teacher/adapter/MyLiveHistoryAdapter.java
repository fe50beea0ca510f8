/*
 * Binds a list of a user's past live sessions (LiveOnlineVO entries) to rows that show cover
 * image, title, price, start time, duration, earnings, sell status and room password. Each row has
 * a sell button: enabling posts the status change at once, while stopping first asks for
 * confirmation in a CustomDialog. When the isShare flag is set, a share button fetches share
 * details from the server and hands them to the hosting BaseActivity's share utility. The data
 * list is shared state: setData replaces it, and a successful status change removes the affected
 * entry from it. Both network calls rely on the BaseActivity for the progress dialog.
 */
package com.bu54.teacher.adapter;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.LiveOnlineVO;
import com.bu54.teacher.net.vo.LiveShareVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyLiveHistoryAdapter extends BaseAdapter {
    /**
     * Host activity; supplies the layout inflater, resources, progress dialog and share utility
     * used by the row actions.
     */
    BaseActivity context;

    /**
     * Entries are expected to be LiveOnlineVO; getItem casts without checking, and getView skips
     * any other type.
     */
    List<Object> data = new ArrayList<>();
    /**
     * Controls whether rows show the share button; read on every bind, so changing it through
     * setData takes effect on the next refresh.
     */
    private boolean isShare;
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat format = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm:ss");
    /**
     * Kept so the stop-confirmation handler can dismiss and release the dialog it belongs to;
     * cleared to null afterwards.
     */
    private CustomDialog mDialog;

    public MyLiveHistoryAdapter(BaseActivity context, boolean isShare) {
        this.context = context;
        this.isShare = isShare;
    }

    /**
     * Returns the live list, not a copy, so a caller that mutates it must call
     * notifyDataSetChanged itself.
     */
    public List<Object> getData() {
        return this.data;
    }

    /**
     * Stores the given list reference as-is and redraws all rows with the new share flag.
     */
    public void setData(List<Object> data, boolean isShare) {
        this.data = data;
        this.isShare = isShare;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports zero rows whenever Util.isNullOrEmpty flags the list, so a null list set through
        // setData does not crash the list view here.
        if (!Util.isNullOrEmpty(this.getData())) {
            return this.getData().size();
        }
        return 0;
    }

    @Override
    public LiveOnlineVO getItem(int position) {
        if (!Util.isNullOrEmpty(this.getData())) {
            return (LiveOnlineVO) this.getData().get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable across removals.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflates the row layout and caches its views in a ViewHolder only on first use; recycled
        // rows reuse the holder stored in the tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_list_mylivehistory, null);
            mViewHolder.ivIconUser = (ImageView) convertView
                    .findViewById(R.id.icon_user);
            mViewHolder.tvTitle = (TextView) convertView
                    .findViewById(R.id.tvTitle);
            mViewHolder.tvXueDou = (TextView) convertView
                    .findViewById(R.id.tvXueDou);
            mViewHolder.tvCreateTime = (TextView) convertView
                    .findViewById(R.id.tvCreateTime);
            mViewHolder.tvTimeCount = (TextView) convertView
                    .findViewById(R.id.timeCount);
            mViewHolder.tvXueDouCount = (TextView) convertView
                    .findViewById(R.id.tvXueDouCount);
            mViewHolder.saleStartStop = (TextView) convertView
                    .findViewById(R.id.sale_start_stop);
            mViewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
            mViewHolder.rlPassWord = (RelativeLayout) convertView.findViewById(R.id.rl_password);
            mViewHolder.tvPassWord = (TextView) convertView.findViewById(R.id.tv_passwd);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final Object object = data.get(position);
        // Rows whose entry is not a LiveOnlineVO are returned without rebinding.
        if (object instanceof LiveOnlineVO) {
            final LiveOnlineVO liveVo = (LiveOnlineVO) object;
            // Prefer the live cover; fall back to the head image
            String head_img_url = liveVo.getLive_cover();
            // If both URLs are empty, the ImageView keeps whatever image a recycled row last
            // showed.
            if (!TextUtils.isEmpty(head_img_url)) {
                ImageLoader.getInstance(context).DisplayHeadImage(true, head_img_url, mViewHolder.ivIconUser);
            } else {
                head_img_url = liveVo.getHeadUrl();
                if (!TextUtils.isEmpty(head_img_url)) {
                    ImageLoader.getInstance(context).DisplayHeadImage(true, head_img_url, mViewHolder.ivIconUser);
                }
            }
            String o_title = liveVo.getO_title();
            if (!TextUtils.isEmpty(o_title)) {
                mViewHolder.tvTitle.setText(o_title);
            } else {
                // Each text field is cleared when its value is empty so a recycled row does not
                // show the previous entry's data.
                mViewHolder.tvTitle.setText("");
            }
            String rem_xuedou = liveVo.getPrice_record();
            if (!TextUtils.isEmpty(rem_xuedou)) {
                mViewHolder.tvXueDou.setText(rem_xuedou + "元");
            } else {
                mViewHolder.tvXueDou.setText("");
            }
            Date create_time = liveVo.getStart_time();
            if (!Util.isNullOrEmpty(create_time)) {
                // Shown as e.g. 2020-05-01 19:30:00 using the full date-time format.
                mViewHolder.tvCreateTime.setText(format.format(create_time));
            } else {
                mViewHolder.tvCreateTime.setText("");
            }
            String video_duration = liveVo.getVideo_duration();
            if (!TextUtils.isEmpty(video_duration)) {
                // The duration string is parsed as whole seconds; a non-numeric value makes
                // Integer.parseInt throw during the bind.
                mViewHolder.tvTimeCount.setText(this.formatTimeText(Integer.parseInt(video_duration)));
            } else {
                mViewHolder.tvTimeCount.setText("");
            }

            String gain_xuedou_amount = liveVo.getGain_xuedou_amount();
            if (!TextUtils.isEmpty(gain_xuedou_amount)) {
                mViewHolder.tvXueDouCount.setText(gain_xuedou_amount);
            } else {
                mViewHolder.tvXueDouCount.setText("");
            }

            final String is_sells = liveVo.getIs_sells();
            // Only "0" and "1" restyle the button; any other value leaves the label and colours
            // from the previous binding.
            if (!TextUtils.isEmpty(is_sells)) {
                if ("0".equals(is_sells)) {
                    mViewHolder.saleStartStop.setText("启用");
                    mViewHolder.saleStartStop.setTextColor(context
                            .getResources()
                            .getColor(R.color.white));
                    mViewHolder.saleStartStop
                            .setBackgroundResource(R.drawable.shape_myhistory_start);
                } else if ("1".equals(is_sells)) {
                    mViewHolder.saleStartStop.setText("停用");
                    mViewHolder.saleStartStop.setTextColor(context
                            .getResources()
                            .getColor(R.color.text_color_light1));
                    mViewHolder.saleStartStop
                            .setBackgroundResource(R.drawable.shape_myhistory_stop);
                }
            }
            // The password row is hidden entirely when the room has no password, not just left
            // blank.
            if (!TextUtils.isEmpty(liveVo.getRoom_pwd())) {
                mViewHolder.rlPassWord.setVisibility(View.VISIBLE);
                mViewHolder.tvPassWord.setText(liveVo.getRoom_pwd());
            } else {
                mViewHolder.tvPassWord.setText("");
                mViewHolder.rlPassWord.setVisibility(View.GONE);
            }

            final String roomId = liveVo.getRoom_id();
            // Captured per bind so the click acts on the status this row showed when it was drawn.
            final String mIsSells = liveVo.getIs_sells();
            mViewHolder.saleStartStop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Status "0" is enabled straight away; any other status goes through the
                    // confirmation dialog first.
                    if ("0".equals(mIsSells)) {
                        MobclickAgent.onEvent(context, "wodezhibolishi_qiyong_click");
                        requestData(roomId, position, mIsSells);
                    } else {
                        MobclickAgent.onEvent(context, "wodezhibolishi_tingyong_click");
                        isSell(roomId, position, mIsSells);
                    }

                }
            });
            // The listener is reattached on every bind so a recycled row shares the entry it now
            // displays.
            if (isShare) {
                mViewHolder.tvShare.setVisibility(View.VISIBLE);
                mViewHolder.tvShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(context, "wodezhibolishi_fenxiang_click");
                        shareLive(liveVo);
                    }
                });
            } else {
                mViewHolder.tvShare.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * The positive button only closes the dialog; the negative button is the one that sends the
     * stop request.
     */
    private void isSell(final String roomId, final int position, final String isSells) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setRightisBold(true);
        builder.setMessage("您确定要停用此课程吗？停用后\n学生将无法购买了哦~");
        builder.setPositiveButton("我再想想", null);
        builder.setNegativeButton("忍痛停用",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The request is sent before the dialog is dismissed; the dialog is then
                        // released so a later call builds a fresh one.
                        requestData(roomId, position, isSells);
                        if (mDialog != null) {
                            mDialog.dismiss();
                            mDialog.cancel();
                            mDialog = null;
                        }
                    }
                });
        builder.setGravity(Gravity.CENTER_HORIZONTAL);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Requests share details for the room, then passes title, content, image URL and link URL to
     * the activity's share utility.
     */
    private void shareLive(LiveOnlineVO vo) {
        context.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO requestVo = new LiveOnlineVO();
        requestVo.setRoom_id(vo.getRoom_id());
        requestVo.setStatus("1");
        requestVo.setType("104");
        request.setData(requestVo);
        HttpUtils_2.httpPost(context, "api/live/get/share/infos", request,
                new BaseRequestCallback() {

                    @Override
                    public void onSuccess(int method, Object object) {
                        // The response object is cast to LiveShareVO; a null result simply shows
                        // nothing.
                        if (object != null) {
                            LiveShareVO vo = (LiveShareVO) object;
                            context.getmShareUtil().share(context,
                                    vo.getTitle(),
                                    vo.getContent(), vo.getImgUrl(), vo.getLinkUrl());
                        }
                    }

                    @Override
                    public void onError(int method, String str) {
                        super.onError(method, str);
                    }

                    @Override
                    public void onFinshed(int method, Object object) {
                        // The progress dialog is closed here rather than in onSuccess or onError,
                        // so both outcomes share one place.
                        context.dismissProgressDialog();
                        super.onFinshed(method, object);
                    }

                });
    }

    /**
     * The status sent is the opposite of the one passed in: "0" becomes "1" and "1" becomes "0",
     * and any other value is sent unchanged.
     */
    protected void requestData(final String roomId, final int position, String isSellStr) {
        context.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        LiveOnlineVO vo = new LiveOnlineVO();
        // Toggle the sell status
        if ("0".equals(isSellStr)) {
            isSellStr = "1";
        } else if ("1".equals(isSellStr)) {
            isSellStr = "0";
        }
        vo.setRoom_id(roomId);
        vo.setIs_sells(isSellStr);
        request.setData(vo);
        HttpUtils_2.httpPost(context, "api/live/update/sells/status", request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int method, Object object) {
                        // The row is removed rather than refreshed after a status change. The entry
                        // is looked up by its room id in the list as it stands when the response
                        // arrives.
                        for (int i = 0; i < data.size(); i++) {
                            Object o = data.get(i);
                            if (o instanceof LiveOnlineVO
                                    && TextUtils.equals(roomId, ((LiveOnlineVO) o).getRoom_id())) {
                                data.remove(i);
                                break;
                            }
                        }
                        // The list is redrawn and the progress dialog closed even when no entry
                        // with that room id was found.
                        notifyDataSetChanged();
                        context.dismissProgressDialog();
                    }

                    @Override
                    public void onError(int method, String str) {
                        super.onError(method, str);
                        // On failure the list is left as it was; only the progress dialog is
                        // closed.
                        context.dismissProgressDialog();
                    }
                });
    }

    /**
     * Strips a ".00" suffix before adding the currency sign: "12.00" gives "12元", while "12.50"
     * gives "12.50元". A null price throws.
     */
    public String moneyTOXueDou(String price) {
        if (price.contains(".00")) {
            return Integer.parseInt(price.replace(".00", "")) + "元";
        } else if (!price.contains(".00")) {
            return price + "元";
        }
        return "0元";
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds: 3725 gives hours 1,
     * minutes 125/60 = 2, seconds 5, so "01:02:05". Hours above 99 are printed in full, e.g.
     * 360000 gives "100:00:00".
     */
    public String formatTimeText(int s) {
        int hours = s / 3600;
        int minutes = (s % 3600) / 60;
        int seconds = (s % 3600) % 60;
        final StringBuffer sbuilder = new StringBuffer("");
        if (hours > 0) {
            sbuilder.append(hours > 9 ? hours : "0" + hours);
            sbuilder.append(":");
        } else {
            sbuilder.append("00:");
        }

        if (minutes > 0) {
            sbuilder.append(minutes > 9 ? minutes : "0" + minutes);
            sbuilder.append(":");
        } else {
            sbuilder.append("00:");
        }
        if (seconds > 0) {
            sbuilder.append(seconds > 9 ? seconds : "0" + seconds);
        } else {
            sbuilder.append("00");
        }
        return sbuilder.toString();
    }

    /**
     * Holds the row's views so findViewById runs once per inflated row rather than on every bind.
     */
    private class ViewHolder {
        ImageView ivIconUser;
        TextView tvTitle;
        TextView tvXueDou;
        TextView tvCreateTime;
        TextView tvTimeCount;
        TextView tvXueDouCount;
        TextView saleStartStop;
        TextView tvShare;
        RelativeLayout rlPassWord;
        TextView tvPassWord;
    }


}
