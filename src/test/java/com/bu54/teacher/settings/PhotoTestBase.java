package com.bu54.teacher.settings;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bu54.teacher.mine.MineTestBase;
import com.bu54.teacher.util.BitmapCache;
import com.bu54.teacher.util.PictureHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** The Mine page with a logged-in teacher, plus a phone gallery: photo files the media store lists. */
public abstract class PhotoTestBase extends MineTestBase {

    /** The phone's media store, with the photos of the "Camera" folder, newest first. */
    public static class Gallery extends Media {
        static final List<File> PHOTOS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("thumbnails")) {
                return cursor;
            }
            for (int i = 0; i < PHOTOS.size(); i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 1), PHOTOS.get(i).getAbsolutePath(), "1", "Camera"});
            }
            return cursor;
        }
    }

    /** The picker's state lives in statics that outlast a test: start with an empty gallery and no picks. */
    @Before
    public void emptyGallery() throws Exception {
        Gallery.PHOTOS.clear();
        java.lang.reflect.Field helper = PictureHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        helper.set(null, null);
        BitmapCache.drr.clear();
        BitmapCache.cdrr.clear();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
    }

    /** Writes a PNG photo of the given size into the app's files: left half orange, right half blue. */
    protected static File photo(String name, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x < width / 2 ? 0xFFA500 : 0x0000FF);
            }
        }
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM");
        dir.mkdirs();
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The screen below comes back to the front, as when the screens on it have finished. */
    protected void comeBack(android.app.Activity below) throws Exception {
        for (org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c : started) {
            if (c.get() == below) {
                c.pause().stop().restart().start().resume();
            }
        }
        idle(300);
    }

    /** Puts the photos in the gallery, in this order. */
    protected static void media(File... photos) {
        for (File f : photos) {
            Gallery.PHOTOS.add(f);
        }
    }
}
