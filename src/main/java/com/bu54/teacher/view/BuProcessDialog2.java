/*
 * Shows a loading overlay inside the activity's own window instead of a Dialog. show moves the
 * decor view's first child into this FrameLayout, puts this wrapper in its place, and stacks a
 * translucent dim layer with a spinning image above the moved content. cancel finds the wrapper by
 * its "processdialog" tag, takes the content back out and returns it to the decor view at index 0.
 * All three methods work only when the context is an Activity; otherwise they return without
 * change.
 */
package com.bu54.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

public class BuProcessDialog2 extends FrameLayout {

    /**
     * 点击窗口以外是否能撤销掉窗口
     */
    private boolean mIsCanCancel = false;

    private BuProcessDialog2(Context context, boolean isCanCancel) {
        super(context);
        mIsCanCancel = isCanCancel;
    }

    /**
     * @param isCanCancel
     *            设置为true，点击窗口以外能撤销掉此窗口，默认为false
     */
    public static BuProcessDialog2 showDialog(Context context, boolean isCanCancel) {
        if (context == null) {
            return null;
        }

        BuProcessDialog2 dialog = new BuProcessDialog2(context, isCanCancel);

        dialog.show();

        return dialog;

    }

    public static BuProcessDialog2 showDialog(Context context) {
        return showDialog(context, false);
    }

    public void show() {
        // Skips the work if a tagged wrapper already occupies decor index 0, so two overlays never
        // nest.
        if (isExistDialog()) {
            return;
        }
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        // The tag is how cancel and isExistDialog recognise the wrapper later.
        this.setTag("processdialog");

        Activity activity = (Activity) context;

        ViewGroup view = (ViewGroup) activity.getWindow().getDecorView();
        // The content must leave the decor view before it can be added here, because a view has
        // one parent. Any other decor children stay in place. The content goes
        // in first so the dim layer added afterwards draws over it.
        View child = view.getChildAt(0);

        view.removeViewAt(0);

        view.addView(this, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        this.addView(child, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // In this ARGB color, alpha 0xAA makes the dark gray about two-thirds opaque, so the
        // content stays faintly visible.
        layout.setBackgroundColor(Color.parseColor("#AA333333"));
        layout.setGravity(Gravity.CENTER);

        this.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Setting a click listener makes the dim layer clickable, so it takes taps that would
        // otherwise reach the content; a tap closes the overlay only when mIsCanCancel is true.
        layout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsCanCancel) {
                    cancel();
                }
            }
        });
        LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mContainer = mInflater.inflate(R.layout.view_buprogress_dialog, null);

        View imageView_anim = mContainer.findViewById(R.id.load_print);
        Animation operatingAnim = AnimationUtils.loadAnimation(activity, R.anim.load_anim);
        imageView_anim.startAnimation(operatingAnim);

        // The inflated view keeps its own size and is centred horizontally in the layer.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layout.addView(mContainer, layoutParams);
    }

    /**
     * Works on whatever tagged wrapper is at decor index 0, which need not be this instance.
     */
    public void cancel() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return;
        }

        final Activity activity = (Activity) context;

        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View childAt = viewGroup.getChildAt(0);
        if(!(childAt instanceof FrameLayout)){
            return;
        }
        FrameLayout root = (FrameLayout) childAt;
        if (root == null || root.getTag() == null || root.getTag().toString() != "processdialog") {
            return;
        }
        // The wrapper leaves the decor first; its first child is the content that show moved in.
        viewGroup.removeView(root);
        View child = root.getChildAt(0);
        this.removeAllViews();

        // The content must be detached from the wrapper before it is added back, since a view that
        // still has a parent cannot be added elsewhere.
        root.removeAllViews();
        if (viewGroup != null && child != null) {
            viewGroup.addView(child, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * True only when decor index 0 holds a FrameLayout whose tag equals "processdialog", ignoring
     * case.
     */
    public boolean isExistDialog() {
        Context context = getContext();
        if (!(context instanceof Activity)) {
            return false;
        }

        final Activity activity = (Activity) context;

        ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View child = viewGroup.getChildAt(0);
        if(!(child instanceof FrameLayout)){
            return false;
        }
        FrameLayout root = (FrameLayout) child;
        if (root != null && root.getTag() != null && root.getTag().toString().equalsIgnoreCase("processdialog")) {
            return true;
        }

        return false;
    }

}
