package com.bu54.teacher.util;

import android.widget.ImageView;

import com.bu54.teacher.R;

public class ImageUtil {
    /** Kind of default: a picture. */
    public static final int TYPE_PICTURE = 0;

    /** The default head for the gender ("M"/"F"), shown until a real head picture is loaded. */
    public static void setDefaultImage(ImageView imageView, String gender) {
        setDefaultImage(imageView, gender, 1);
    }

    /**
     * type 0 sets the default picture; any other type (the kind of user) sets the default head
     * for the gender, a neutral head when the gender is unknown.
     */
    public static void setDefaultImage(ImageView imageView, String gender, int type) {
        if (imageView == null) {
            return;
        }
        if (type == TYPE_PICTURE) {
            imageView.setImageResource(R.drawable.default_image);
        } else if ("F".equalsIgnoreCase(gender)) {
            imageView.setImageResource(R.drawable.icon_head_female);
        } else if ("M".equalsIgnoreCase(gender)) {
            imageView.setImageResource(R.drawable.icon_head_male);
        } else {
            imageView.setImageResource(R.drawable.icon_head_unlogin);
        }
    }
}
