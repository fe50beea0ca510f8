/*
 * A Dialog that records MobclickAgent analytics events when it shows and closes, plus a Builder
 * that lays out its content in code. The Builder gathers texts, listeners, colours and flags
 * through chained setters. create() then stacks a title bar, message, custom content view, divider
 * line and button row, each only when its inputs are set. create() keeps the dialog it made, so
 * setCancelable, setUmengShow and setUmengDismiss called afterwards also reach that dialog. Other
 * setters only affect the next create(). Unless a content view is the only part, the body is four
 * fifths of the screen width.
 */
package com.bu54.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.umeng.analytics.MobclickAgent;

/**
 * The app's dialog. Built through {@link Builder} like an AlertDialog: optional title (with an
 * optional close mark), message, custom content view and a negative (left) / positive (right)
 * button pair. A button without a listener just closes the dialog; a button with a listener
 * leaves closing to the listener.
 */
public class CustomDialog extends Dialog {

    /**
     * A null or empty event id means no event is sent.
     */
    private String umengShow;
    private String umengDismiss;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The Builder calls this, both in create() and when its setter runs after create().
     */
    void setUmengShow(String eventId) {
        umengShow = eventId;
    }

    void setUmengDismiss(String eventId) {
        umengDismiss = eventId;
    }

    @Override
    public void show() {
        // The show event is sent after super.show().
        super.show();
        if (!TextUtils.isEmpty(umengShow)) {
            MobclickAgent.onEvent(getContext(), umengShow);
        }
    }

    @Override
    public void dismiss() {
        // Callers often cancel and then dismiss; the event is counted once per close.
        boolean wasShowing = isShowing();
        // isShowing has to be read before super.dismiss(), which clears it; otherwise the close
        // event would never be sent.
        super.dismiss();
        if (wasShowing && !TextUtils.isEmpty(umengDismiss)) {
            MobclickAgent.onEvent(getContext(), umengDismiss);
        }
    }

    public static class Builder {

        /**
         * These are ARGB colours for the built views: accent green, main text, secondary text and
         * divider lines.
         */
        private static final int COLOR_GREEN = 0xFF3FCACA;
        private static final int COLOR_TEXT = 0xFF333333;
        private static final int COLOR_TEXT_LIGHT = 0xFF666666;
        private static final int COLOR_LINE = 0xFFE5E5E5;

        private final Context context;
        private String title;
        /**
         * When set, this adds a close mark and also creates the title bar on its own, even with a
         * null title.
         */
        private boolean showXX;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        private View contentView;
        /**
         * Zero means unset. Any other value replaces the white rounded card with this colour.
         */
        private int bgColorRes;
        private int style = R.style.dialog;
        /**
         * This is the default gravity of the message text; setGravity replaces it.
         */
        private int gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        private boolean leftGreen = false;
        private boolean rightGreen = true;
        private boolean rightBold = false;
        private boolean cancelable = true;
        private String umengShow;
        private String umengDismiss;
        /**
         * This is the dialog from the last create(). Each call replaces it, and the cancelable and
         * analytics setters forward to it.
         */
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** Sets the title; showXX also puts a close mark at the right of the title bar. */
        public Builder setTitle(String title, boolean showXX) {
            this.title = title;
            this.showXX = showXX;
            return this;
        }

        /** Puts a close mark at the right of the title bar. */
        public Builder setShowXX(boolean showXX) {
            this.showXX = showXX;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource id is resolved to a string immediately through context.getString, as in the
         * other int overloads.
         */
        public Builder setMessage(int message) {
            return setMessage(context.getString(message));
        }

        /** Gravity of the message text. */
        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /** Background colour resource of the dialog body, instead of the white rounded card. */
        public Builder setBgColor(int colorRes) {
            this.bgColorRes = colorRes;
            return this;
        }

        /** Theme (style resource) the dialog is created with. */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        /** Left (negative) button text in green. */
        public Builder setLeftGreen(boolean leftGreen) {
            this.leftGreen = leftGreen;
            return this;
        }

        /** Right (positive) button text in green; on by default. */
        public Builder setRightGreen(boolean rightGreen) {
            this.rightGreen = rightGreen;
            return this;
        }

        /**
         * Makes the right (positive) button text bold.
         */
        public Builder setRightisBold(boolean rightBold) {
            this.rightBold = rightBold;
            return this;
        }

        /**
         * When create() has already run, this also applies to that dialog.
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return this;
        }

        /** Umeng event counted each time the dialog shows; may be set after create(). */
        public Builder setUmengShow(String eventId) {
            this.umengShow = eventId;
            if (dialog != null) {
                dialog.setUmengShow(eventId);
            }
            return this;
        }

        /** Umeng event counted each time the dialog closes; may be set after create(). */
        public Builder setUmengDismiss(String eventId) {
            this.umengDismiss = eventId;
            if (dialog != null) {
                dialog.setUmengDismiss(eventId);
            }
            return this;
        }

        /**
         * Converts dp to pixels and truncates toward zero. At density 2, dp(8) is 16; at density
         * 1.5, dp(3) is 4.5, which becomes 4.
         */
        private int dp(float v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                    context.getResources().getDisplayMetrics());
        }

        public CustomDialog create() {
            // Every call builds a new dialog, so calling create() twice yields two separate
            // dialogs.
            final CustomDialog dialog = new CustomDialog(context, style);
            this.dialog = dialog;
            // The window feature has to be requested before setContentView, which comes at the end
            // of create().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window background lets the root's rounded card be the only visible
                // frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setUmengShow(umengShow);
            dialog.setUmengDismiss(umengDismiss);
            // The cancelable flag and event ids stored on the Builder are copied onto the new
            // dialog here.
            dialog.setCancelable(cancelable);

            boolean hasTitle = title != null || showXX;
            boolean hasMessage = message != null;
            boolean hasButtons = positiveButtonText != null || negativeButtonText != null;
            // A content view with no title, message or buttons gets no card background and the
            // full width.
            boolean onlyContent = contentView != null && !hasTitle && !hasMessage && !hasButtons;

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // A background colour resource wins over the card. With onlyContent and no colour set,
            // the root has no background, so the content view's own background shows.
            if (bgColorRes != 0) {
                root.setBackgroundColor(context.getResources().getColor(bgColorRes));
            } else if (!onlyContent) {
                GradientDrawable card = new GradientDrawable();
                card.setColor(Color.WHITE);
                card.setCornerRadius(dp(8));
                root.setBackgroundDrawable(card);
            }

            if (hasTitle) {
                RelativeLayout titleBar = new RelativeLayout(context);
                titleBar.setPadding(dp(16), dp(14), dp(16), dp(6));
                TextView titleView = new TextView(context);
                // The title is empty when only the close mark was asked for.
                titleView.setText(title == null ? "" : title);
                titleView.setTextColor(COLOR_TEXT);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The title is centred in the bar on its own; the close mark is placed separately
                // at the right edge.
                tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
                titleBar.addView(titleView, tlp);
                if (showXX) {
                    TextView close = new TextView(context);
                    close.setText("\u00D7");
                    close.setTextColor(COLOR_TEXT_LIGHT);
                    close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                    close.setPadding(dp(8), 0, 0, 0);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close mark dismisses directly and calls neither button listener.
                            dialog.dismiss();
                        }
                    });
                    RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    clp.addRule(RelativeLayout.CENTER_VERTICAL);
                    titleBar.addView(close, clp);
                }
                root.addView(titleBar, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (hasMessage) {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(COLOR_TEXT);
                messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                messageView.setGravity(gravity);
                messageView.setLineSpacing(dp(3), 1f);
                // The top padding is smaller when a title sits above the message.
                messageView.setPadding(dp(20), hasTitle ? dp(8) : dp(24), dp(20), dp(20));
                root.addView(messageView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (contentView != null) {
                // A view can have only one parent, so it is detached first. This lets the same
                // content view be reused across create() calls.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                root.addView(contentView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (hasButtons) {
                View line = new View(context);
                line.setBackgroundColor(COLOR_LINE);
                // A 1-pixel line separates the content above from the button row.
                root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (negativeButtonText != null) {
                    TextView negative = newButton(negativeButtonText,
                            leftGreen ? COLOR_GREEN : COLOR_TEXT_LIGHT, false);
                    negative.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A listener receives the dialog and BUTTON_NEGATIVE and has to
                            // dismiss the dialog itself if it should close.
                            if (negativeButtonClickListener != null) {
                                negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    // Zero width with weight 1 makes the buttons share the row equally, each 48dp
                    // tall.
                    buttons.addView(negative, new LinearLayout.LayoutParams(0, dp(48), 1));
                }
                // The vertical divider appears only when both buttons exist.
                if (negativeButtonText != null && positiveButtonText != null) {
                    View divider = new View(context);
                    divider.setBackgroundColor(COLOR_LINE);
                    buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (positiveButtonText != null) {
                    TextView positive = newButton(positiveButtonText,
                            rightGreen ? COLOR_GREEN : COLOR_TEXT, rightBold);
                    positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The positive listener receives BUTTON_POSITIVE and, as on the left,
                            // the dialog stays open unless the listener closes it.
                            if (positiveButtonClickListener != null) {
                                positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                dialog.dismiss();
                            }
                        }
                    });
                    buttons.addView(positive, new LinearLayout.LayoutParams(0, dp(48), 1));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (onlyContent) {
                // The root asks for the full width here; the window's own size rules still apply.
                dialog.setContentView(root, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // The multiplication comes before the integer division. A 1080-pixel-wide screen
                // gives 1080·4/5 = 864.
                int width = context.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                dialog.setContentView(root, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return dialog;
        }

        /**
         * This gives both buttons a common look: centred 16sp text in the given colour, optionally
         * bold. Callers add the click listener and layout params.
         */
        private TextView newButton(String text, int color, boolean bold) {
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            if (bold) {
                button.setTypeface(Typeface.DEFAULT_BOLD);
            }
            return button;
        }
    }
}
