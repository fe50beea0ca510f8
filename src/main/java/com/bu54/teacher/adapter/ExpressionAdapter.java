/*
 * Builds each emoji grid cell in code as a centred 40 dp LinearLayout holding a 28 dp ImageView at
 * child 0 and a small gray TextView at child 1. getView looks up a drawable named after the item
 * in the app's resources. When none exists, it shows the text held by the SmileUtils static field
 * of that name, found by reflection. Both children are hidden before each bind, so a reused cell
 * shows nothing left over from its earlier item.
 */
package com.bu54.teacher.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.chat.utils.SmileUtils;
import com.bu54.teacher.util.Util;

import java.util.List;

/**
 * One cell per item of the emoji grid: an emoji name (ee_N, drawn by the drawable of that name,
 * or shown as its code when the app has no such drawable), "" for a blank cell, or
 * "delete_expression" for the delete key.
 */
public class ExpressionAdapter extends ArrayAdapter<String> {

    private final Activity activity;

    public ExpressionAdapter(Activity context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
        this.activity = context;
    }

    @Override
    public String getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell;
        // Reused cells keep their children, and the getChildAt lookups below rely on the image
        // being added first and the text second.
        if (convertView instanceof LinearLayout) {
            cell = (LinearLayout) convertView;
        } else {
            cell = new LinearLayout(activity);
            cell.setGravity(Gravity.CENTER);
            int size = Util.dip2px(activity, 40);
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            ImageView image = new ImageView(activity);
            int imageSize = Util.dip2px(activity, 28);
            cell.addView(image, new LinearLayout.LayoutParams(imageSize, imageSize));
            TextView text = new TextView(activity);
            text.setTextColor(Color.DKGRAY);
            text.setTextSize(12);
            cell.addView(text);
        }
        ImageView image = (ImageView) cell.getChildAt(0);
        TextView text = (TextView) cell.getChildAt(1);
        String filename = getItem(position);
        image.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        if ("delete_expression".equals(filename)) {
            int resId = drawableId(filename);
            // getIdentifier returns 0 when no drawable of that name exists, so the delete key then
            // falls back to the platform's input-delete icon.
            image.setImageResource(resId != 0 ? resId : android.R.drawable.ic_input_delete);
            image.setVisibility(View.VISIBLE);
        } else if (filename != null && filename.length() > 0) {
            int resId = drawableId(filename);
            if (resId != 0) {
                image.setImageResource(resId);
                image.setVisibility(View.VISIBLE);
            } else {
                text.setText(code(filename));
                text.setVisibility(View.VISIBLE);
            }
        }
        return cell;
    }

    private int drawableId(String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /** The emoji code held by the SmileUtils field of that name. */
    private static String code(String name) {
        try {
            // Reads a public static field of SmileUtils by name. Any failure, such as no such
            // field or a value that is not a String, returns the name itself, so the cell still
            // shows text.
            return (String) SmileUtils.class.getField(name).get(null);
        } catch (Exception e) {
            return name;
        }
    }
}
