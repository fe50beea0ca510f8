/*
 * Full-screen tutorial that shows background images chosen by the "type" extra (home, mine or
 * square). Each touch advances index by one, and the finish button is made visible when the last
 * image is reached. Every array here holds a single image, so the first touch closes the screen.
 * The button sits at the bottom centre, raised by a fraction of the screen height that depends on
 * the type. Leaving the screen uses a fade transition.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bu54.teacher.R;
import com.bu54.teacher.util.Util;

public class TutorialActivity extends BaseActivity {

    public static String EXTRA = "type";
    public static String EXTRA_TYPE_HOME = "type_home";
    public static String EXTRA_TYPE_MINE = "type_mine";
    public static String EXTRA_TYPE_SQUARE = "type_square";

    private String type;
    private RelativeLayout mLayout;
    /**
     * Position of the image being shown; starts at 0 and increases by one for each touch event the
     * listener receives.
     */
    private int index;

    /**
     * Each array currently has one entry, which makes the single-image finish branch the one that
     * runs.
     */
    private final int[] images_home = {R.drawable.start_first};
    private final int[] images_mine = {R.drawable.start_first};
    private final int[] images_square = {R.drawable.start_first};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fullScreen();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        type = getIntent().getStringExtra(EXTRA);

        mLayout = (RelativeLayout) findViewById(R.id.layout_background);
        final ImageView mButton = (ImageView) findViewById(R.id.button_finish);
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With three images, for example, the first two touches show images 1 and 2. At
                // index 2, which is length minus 1, the button appears, and later touches change
                // nothing.
                index++;
                if (EXTRA_TYPE_HOME.equalsIgnoreCase(type)) {
                    if (images_home.length == 1) {
                        finish();
                    } else {
                        if (index < images_home.length) {
                            mLayout.setBackgroundResource(images_home[index]);
                            if (index == images_home.length - 1) {
                                mButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                } else if (EXTRA_TYPE_MINE.equalsIgnoreCase(type)) {
                    if (images_mine.length == 1) {
                        finish();
                    } else {
                        if (index < images_mine.length) {
                            mLayout.setBackgroundResource(images_mine[index]);
                            if (index == images_mine.length - 1) {
                                mButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else if (EXTRA_TYPE_SQUARE.equalsIgnoreCase(type)) {
                    if (images_square.length == 1) {
                        finish();
                    } else {
                        if (index < images_square.length) {
                            mLayout.setBackgroundResource(images_square[index]);
                            if (index == images_square.length - 1) {
                                mButton.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed by this listener.
                return false;
            }
        });
        // Shows image 0 for the given type; an unknown or missing type leaves the layout's own
        // background and makes touches do nothing.
        if (EXTRA_TYPE_HOME.equalsIgnoreCase(type)) {
            mLayout.setBackgroundResource(images_home[index]);
        } else if (EXTRA_TYPE_MINE.equalsIgnoreCase(type)) {
            mLayout.setBackgroundResource(images_mine[index]);
        } else if (EXTRA_TYPE_SQUARE.equalsIgnoreCase(type)) {
            mLayout.setBackgroundResource(images_square[index]);
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Bottom-centre placement; the margin set below decides how far above the bottom edge the
        // button sits.
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mButton.setLayoutParams(lps);
        // Home raises the button by a quarter of the screen height and mine by a sixth; square and
        // other types keep a zero margin.
        if (EXTRA_TYPE_HOME.equalsIgnoreCase(type)) {
            lps.bottomMargin = (Util.getScreenHeights(this) / 4);
        } else if (EXTRA_TYPE_MINE.equalsIgnoreCase(type)) {
            lps.bottomMargin = (Util.getScreenHeights(this) / 6);
        }

        // Applied again so the bottom margin, set after the first call, takes effect.
        mButton.setLayoutParams(lps);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the platform fade in and fade out animations whenever the activity pauses,
        // including when it finishes.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
