/*
 * Builds its sheet in code each time show runs: a vertical column of white text rows separated by
 * one-pixel lines, a small gap, then a cancel row, all in a dialog window pinned to the bottom at
 * full screen width. The instance itself is the click listener for every row. A click is routed to
 * whichever of the three callback interfaces matches the row, and then the dialog is closed.
 * Listeners may be set before or after show, since onClick reads them only when a row is tapped; a
 * row whose listener is unset just closes the sheet.
 */
package com.bu54.teacher.custom;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;

/**
 * Action sheet that slides up from the bottom. For a conversation it offers "标为已读"/"标为未读"
 * and "删除"; for a chat message (show(true)) it offers "复制" and "删除". "取消" closes it.
 */
public class BottomToTopDialog implements View.OnClickListener {

    private static final int COLOR_TEXT = 0xFF333333;
    private static final int COLOR_LINE = 0xFFE5E5E5;

    private final Activity mContext;
    /** The conversation has unread messages, so the flag entry marks it read. */
    private final boolean unRead;
    /** Passed back unchanged to the delete listener (which list the conversation is in). */
    private final boolean extra;
    /**
     * Recreated by every show call; cancle only reaches the most recent one.
     */
    private Dialog dialog;
    private DeleteListener delListener;
    private FlagListener flagListener;
    private CopyListener copyListener;
    /**
     * Assigned by show; the rows of the mode not shown keep their earlier value (null on a fresh
     * instance), and onClick matches a clicked view against these references by identity.
     */
    private TextView tvFlag, tvCopy, tvDelete, tvCancel;

    public BottomToTopDialog(Activity context) {
        this(context, false, false);
    }

    public BottomToTopDialog(Activity context, boolean unRead, boolean extra) {
        this.mContext = context;
        this.unRead = unRead;
        this.extra = extra;
    }

    public void setDelListener(DeleteListener listener) {
        this.delListener = listener;
    }

    public void setFlagListener(FlagListener listener) {
        this.flagListener = listener;
    }

    public void setCopyListener(CopyListener listener) {
        this.copyListener = listener;
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating; 50dp at density 2.0 gives
     * 100.
     */
    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * Appends one 50dp-high clickable row, preceded by a 1px divider when asked, and registers
     * this object as its listener so onClick can tell the rows apart.
     */
    private TextView addItem(LinearLayout parent, String text, boolean lineAbove) {
        if (lineAbove) {
            View line = new View(mContext);
            line.setBackgroundColor(COLOR_LINE);
            parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(COLOR_TEXT);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setBackgroundColor(Color.WHITE);
        item.setOnClickListener(this);
        parent.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return item;
    }

    /**
     * Shows the sheet. isChatMessage true gives copy + delete, false gives read flag + delete.
     */
    public void show(boolean isChatMessage) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        if (isChatMessage) {
            tvCopy = addItem(root, "复制", false);
            tvDelete = addItem(root, "删除", true);
        } else {
            tvFlag = addItem(root, unRead ? "标为已读" : "标为未读", false);
            tvDelete = addItem(root, "删除", true);
        }
        // A 6dp spacer shows the grey root background between the action rows and the cancel row.
        View gap = new View(mContext);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));
        tvCancel = addItem(root, "取消", false);

        dialog = new Dialog(mContext, R.style.dialog);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background and a width equal to the screen's pixel width let
            // the sheet span the full bottom edge.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogWindowAnim);
            WindowManager.LayoutParams p = window.getAttributes();
            p.width = mContext.getResources().getDisplayMetrics().widthPixels;
            window.setAttributes(p);
        }
        dialog.show();
    }

    /** Closes the sheet if it is showing. */
    public void cancle() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel row matches none of these branches and only reaches cancle() below.
        if (v == tvDelete) {
            if (delListener != null) {
                delListener.delete(extra);
            }
        } else if (v == tvFlag) {
            if (flagListener != null) {
                flagListener.flag(unRead);
            }
        } else if (v == tvCopy) {
            if (copyListener != null) {
                copyListener.copy();
            }
        }
        // Every click closes the sheet after its callback returns, including a click whose
        // listener is unset.
        cancle();
    }

    public interface DeleteListener {
        void delete(boolean extra);
    }

    public interface FlagListener {
        /** unRead true: mark the conversation read; false: mark it unread. */
        void flag(boolean unRead);
    }

    public interface CopyListener {
        void copy();
    }
}
