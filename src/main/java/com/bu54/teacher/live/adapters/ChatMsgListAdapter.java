/*
 * Chat rows for a live room, each built in code rather than inflated: a LinearLayout holding a
 * single TextView with a rounded, translucent black background. getView reuses a recycled row when
 * it is a LinearLayout, caps the text width at the list's width once the list has been measured,
 * and sets a spannable text built by buildText. buildText chooses its colouring from the entry's
 * type. The adapter holds the caller's ArrayList by reference, so the caller's edits to that list
 * change what the adapter shows.
 */
package com.bu54.teacher.live.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.live.model.ChatEntity;

import java.util.ArrayList;

/**
 * 直播间的聊天列表。每行是半透明底的一段文字：名字着色，后面是内容（内容可带图片）。
 * 类型 0 聊天，1 进入直播间，3 系统消息，4 礼物/分享/关注。
 */
public class ChatMsgListAdapter extends BaseAdapter {
    private static final int COLOR_NAME = Color.parseColor("#FFD200");
    private static final int COLOR_JOIN = Color.parseColor("#A5E5E6");
    private static final int COLOR_SYSTEM = Color.parseColor("#FF9F3F");
    private static final int COLOR_NOTICE = Color.parseColor("#FFC0CB");

    private final BaseActivity mContext;
    private final ListView mListView;
    private final ArrayList<ChatEntity> mList;

    public ChatMsgListAdapter(BaseActivity context, ListView listView, ArrayList<ChatEntity> list) {
        mContext = context;
        mListView = listView;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty chat rather than failing here.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public ChatEntity getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        TextView text;
        // A reused row is taken to have been built by this adapter, with the TextView as child 0.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            text = (TextView) row.getChildAt(0);
        } else {
            row = new LinearLayout(mContext);
            row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            row.setPadding(0, dp(2), 0, dp(2));
            text = new TextView(mContext);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setTextColor(Color.WHITE);
            text.setPadding(dp(8), dp(4), dp(8), dp(4));
            GradientDrawable bg = new GradientDrawable();
            // Alpha 0x4D is 77 of 255, about 30% opaque black behind the white text.
            bg.setColor(Color.argb(0x4D, 0, 0, 0));
            bg.setCornerRadius(dp(12));
            text.setBackgroundDrawable(bg);
            row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Before layout the list width is 0, so no cap is set then. A cap set on a recycled row
        // stays on it until it is set again.
        if (mListView != null && mListView.getWidth() > 0) {
            text.setMaxWidth(mListView.getWidth());
        }
        text.setText(buildText(getItem(position)));
        return row;
    }

    private CharSequence buildText(ChatEntity entity) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Null name and content become empty strings, so the appends below never receive null.
        String name = entity.getSenderName() == null ? "" : entity.getSenderName();
        CharSequence content = entity.getContext() == null ? "" : entity.getContext();
        // Type 1 and type 3 colour the whole line, type 4 colours the name yellow and the content
        // pink, and every other type (0 included) colours only the name and separator, leaving the
        // content white.
        switch (entity.getType()) {
            case 1:
                // 进入直播间：整行浅色
                sb.append(name).append(" ").append(content);
                // For name "Tom" and content "来了" the text is "Tom 来了", and the span runs from 0
                // to 6.
                sb.setSpan(new ForegroundColorSpan(COLOR_JOIN), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 3:
                // 系统消息
                sb.append(name).append("：").append(content);
                sb.setSpan(new ForegroundColorSpan(COLOR_SYSTEM), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            case 4:
                // 礼物、分享、关注
                appendName(sb, name, " ");
                // Taken after appendName, so the pink span covers only the content and not the
                // yellow name.
                int start = sb.length();
                sb.append(content);
                sb.setSpan(new ForegroundColorSpan(COLOR_NOTICE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
            default:
                appendName(sb, name, "：");
                sb.append(content);
                break;
        }
        return sb;
    }

    private static void appendName(SpannableStringBuilder sb, String name, String separator) {
        // An empty name adds neither name nor separator, so such a row shows only the content.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = sb.length();
        sb.append(name).append(separator);
        // The span covers the name plus its separator. For "Tom" with "：" the yellow span runs
        // from start to start + 4.
        sb.setSpan(new ForegroundColorSpan(COLOR_NAME), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding by adding 0.5 before truncation. At density 2.75, 2 dp
        // gives 5.5 + 0.5 = 6 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
