/*
 * Shows a row of five star images that can display a rating and let the user change it by tapping.
 * setStar rebuilds the five stars, tagging each with its index from 0 to 4. Stars below the count
 * use the front image and the rest use the back image. The shared click listener fills every star
 * up to the tapped one. starCount holds the current rating, which getStart returns.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bu54.teacher.R;

public class Star_Comment_View extends LinearLayout {

    private Context context;

    private int frontRes;
    private int backRes;

    private int starCount = 0;

    private int dimensMargin;

    /**
     * Tapping the star with tag 2 fills tags 0 to 2, empties tags 3 and 4, and sets the rating to
     * 3. Children that are not image views are skipped by the instanceof check.
     */
    public View.OnClickListener starClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int cursction = (int) v.getTag();
            for (int i = 0; i <= 5; i++) {
                View view = getChildAt(i);
                if (view instanceof ImageView) {
                    ImageView starImg = (ImageView) view;
                    int tag = (int) starImg.getTag();
                    if (tag <= cursction) {
                        starImg.setImageResource(frontRes);
                    } else {
                        starImg.setImageResource(backRes);
                    }
                }
            }


            starCount = cursction + 1;
        }
    };

    public Star_Comment_View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Star_Comment_View(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only affects images set later, by the next setStar or tap, so call it before setStar.
     */
    public void setImageRes(int frontRes, int backRes) {
        this.frontRes = frontRes;
        this.backRes = backRes;
    }

    private void init(Context context) {

        this.context = context;
        Resources res = context.getResources();
        dimensMargin = res.getDimensionPixelSize(R.dimen.edge_distance_short);
        frontRes = R.drawable.comment_front;
        backRes = R.drawable.comment_back;
    }

    public void setStar(int count) {
        displayStar(count);
    }

    /**
     * Example with count 3: tags 0, 1 and 2 get the front image, and tags 3 and 4 get the back
     * image. A count of 0 or less leaves all stars empty, and 5 or more fills all of them.
     */
    private void displayStar(int count) {
        this.removeAllViews();
        for (int i = 0; i < 5; i++) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(frontRes);
            LayoutParams lineParams = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setTag(i);
            imageView.setOnClickListener(starClick);
            lineParams.setMargins(dimensMargin, dimensMargin / 2,
                    dimensMargin, dimensMargin / 2);
            this.addView(imageView, lineParams);
        }
        for (int i = 0; i < 5; i++) {
            View view = getChildAt(i);
            if (view instanceof ImageView) {
                ImageView starImg = (ImageView) view;
                int tag = (int) starImg.getTag();
                if (tag < count) {
                    starImg.setImageResource(frontRes);
                } else {
                    starImg.setImageResource(backRes);
                }
            }
        }
        starCount = count;
    }

    /**
     * Returns 0 until setStar or a tap sets the rating.
     */
    public int getStart() {
        return starCount;
    }

}
