/*
 * Exercises photo picking, preview and deletion, cropping, the profile's background photo upload
 * and the certificate pager through their activities. Picker state is kept in the static lists
 * BitmapCache.cdrr and BitmapCache.drr: ticks and preview deletions change cdrr, and the done
 * button leaves the selection in drr. Photos are image files of given sizes made by photo() and
 * listed with media(); results between screens go back through deliver or receiveResult. The two
 * background tests reach NewCropActivity from the 生活照 row, one by the gallery and one by the
 * camera, and share backgroundChoice and cropAndUpload.
 */
package com.bu54.teacher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.CertificateBigPicActivity;
import com.bu54.teacher.activity.NewCropActivity;
import com.bu54.teacher.activity.PhotoActivity;
import com.bu54.teacher.activity.PictureSelectActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.photoview.PhotoView;
import com.bu54.teacher.util.BitmapCache;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** V1-V4: pick photos, preview and delete them, crop one, page through certificate images. */
public class PhotoTest extends PhotoTestBase {

    private static Intent intent(Class<? extends Activity> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /** Ticks the photo in the picker's grid cell at this position (0 is the camera tile). */
    private static void tick(GridView grid, int position) {
        // getChildAt counts only the visible children, so the first visible position is subtracted
        // to reach the cell of an adapter position.
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        cell.findViewById(R.id.image).performClick();
    }

    @Test
    public void pickTwoPhotosAndSeeThemInThePreview() throws Exception {
        File a = photo("a.png", 640, 480);
        File b = photo("b.png", 480, 640);
        File c = photo("c.png", 300, 300);
        media(a, b, c);
        // A post's picker (CirclePushActivity) opens it without extras: several photos at once.
        Activity picker = start(intent(PictureSelectActivity.class));
        GridView grid = (GridView) picker.findViewById(R.id.gridview);
        // Three photos plus the camera tile at position 0.
        assertEquals(4, grid.getAdapter().getCount());
        idle(200);
        tick(grid, 1);
        tick(grid, 3);
        // Positions 1 and 3 are a and c, kept in the order they were ticked.
        assertEquals(Arrays.asList(a.getPath(), c.getPath()), BitmapCache.cdrr);
        // The count of picked photos against the limit of 9.
        assertEquals("完成(2/9)", ((TextView) picker.findViewById(R.id.ab_standard_right_tv)).getText().toString());

        picker.findViewById(R.id.button_see).performClick();
        PhotoActivity preview = (PhotoActivity) runUntil(PhotoActivity.class, 3000);
        idle(200);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager's children need not follow page order, so their widths are compared as a set:
        // 640 for a and 300 for c.
        java.util.Set<Integer> widths = new java.util.HashSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            widths.add(((PhotoView) pager.getChildAt(i)).getDrawable().getIntrinsicWidth());
        }
        assertEquals(new java.util.HashSet<>(Arrays.asList(640, 300)), widths);

        // Deleting the current page removes a, leaving c as the only picked photo once the preview
        // goes back.
        preview.findViewById(R.id.imageview_de).performClick();
        assertEquals(1, pager.getAdapter().getCount());
        preview.findViewById(R.id.imageview_back).performClick();
        deliver(preview, picker);
        assertEquals(Arrays.asList(c.getPath()), BitmapCache.cdrr);
        assertEquals("完成(1/9)", ((TextView) picker.findViewById(R.id.ab_standard_right_tv)).getText().toString());

        // The done button finishes with RESULT_OK and copies the remaining selection into drr.
        picker.findViewById(R.id.ab_standard_rightlay).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(c.getPath()), BitmapCache.drr);
    }

    @Test
    public void cropSavesTheSquareInsideTheBox() throws Exception {
        // A 1200 by 900 picture, wider than it is tall, to be cut to a square.
        File big = photo("big.png", 1200, 900);
        // As UploadUtil.startCrop sends it: the photo's uri and type 1 (a square head picture).
        Activity crop = start(intent(NewCropActivity.class).putExtra("uri", Uri.fromFile(big)).putExtra("type", 1));
        idle(200);
        crop.findViewById(R.id.ab_standard_rightlay).performClick();
        assertTrue(crop.isFinishing());
        // The crop answers with result code 1, not RESULT_OK.
        assertEquals(1, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("path");
        assertNotNull(path);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, size);
        int screen = crop.getResources().getDisplayMetrics().widthPixels;
        // The box is the screen width less a twentieth on each side: on a 480 pixel screen, 480 -
        // 2 * 24 = 432, and the saved picture is 432 by 432.
        assertEquals(screen - 2 * (screen / 20), size.outWidth);
        assertEquals(size.outWidth, size.outHeight);
    }

    @Test
    public void backgroundPhotoFromTheGalleryIsCroppedAndUploaded() throws Exception {
        Activity info = backgroundChoice(AlertDialog.BUTTON_POSITIVE); // the gallery
        Intent gallery = peekStarted();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery answers with the picked picture's file uri as data.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("bg.png", 1200, 900))));
        cropAndUpload(info);
    }

    @Test
    public void backgroundPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        Activity info = backgroundChoice(AlertDialog.BUTTON_NEGATIVE); // the camera
        Intent camera = peekStarted();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its photo into the output it was given, and answers OK
        try (OutputStream out = info.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo("shot.png", 1200, 900).toPath(), out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        cropAndUpload(info);
    }

    /** From the Mine page, the profile's 生活照 and the given choice of the two the app offers. */
    private Activity backgroundChoice(int button) throws Exception {
        // Stubbed first, so the upload after cropping gets a success answer.
        server.answerBody("ubus/services/uploadFile", "{\"status\":\"success\",\"data\":{\"fileId\":8,\"path_new\":\"bg.jpg\"}}");
        login(teacher("1", "1", "1", ""));
        mine().findViewById(R.id.iv_editor_info).performClick();
        Activity info = runUntil(TeacherInformationActivity.class, 3000);
        info.findViewById(R.id.layout_background).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // the looper runs on to the next frame, without idle(), which drops what has no component
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        return info;
    }

    /** The crop of a background picture (type 2), then its upload as backgroundImg. */
    private void cropAndUpload(Activity info) throws Exception {
        Activity crop = runUntil(NewCropActivity.class, 2000);
        // Both sources must lead to a crop of type 2.
        assertEquals(2, crop.getIntent().getIntExtra("type", 0));
        idle(200);
        crop.findViewById(R.id.ab_standard_rightlay).performClick();
        deliver(crop, info);
        // The toast only appears once the upload has succeeded, and its body must name
        // backgroundImg.
        waitFor(() -> "修改生活照成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(lastBody("ubus/services/uploadFile").contains("backgroundImg"));
    }

    @Test
    public void certificatePagerShowsTheGivenImages() throws Exception {
        // As the teaching-results page sends it: every result, opened at the tapped one.
        String images = "[{\"image\":\"" + server.getBaseUrl() + "/img/r1.jpg\",\"title\":\"\",\"desc\":\"市级优秀教师\"},"
                + "{\"image\":\"" + server.getBaseUrl() + "/img/r2.jpg\",\"title\":\"\",\"desc\":\"竞赛一等奖\"}]";
        // moveto 1 opens the pager at the second image.
        Activity pics = start(intent(CertificateBigPicActivity.class).putExtra("images", images)
                .putExtra("moveto", 1).putExtra("title", "教学成果"));
        ViewPager pager = (ViewPager) pics.findViewById(R.id.viewpager_pics);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The index label is one-based and the description follows the current image.
        assertEquals("2/2", ((TextView) pics.findViewById(R.id.pic_tv_pic_index)).getText().toString());
        assertEquals("竞赛一等奖", ((TextView) pics.findViewById(R.id.pic_tv_pic_desc)).getText().toString());
        assertEquals("教学成果", ((TextView) pics.findViewById(R.id.ab_standard_title_tv)).getText().toString());

        pager.setCurrentItem(0);
        assertEquals("1/2", ((TextView) pics.findViewById(R.id.pic_tv_pic_index)).getText().toString());
        assertEquals("市级优秀教师", ((TextView) pics.findViewById(R.id.pic_tv_pic_desc)).getText().toString());
        // Both image urls are fetched from the server, not only the one on screen.
        waitFor(() -> !server.getRequests("img/r1.jpg").isEmpty() && !server.getRequests("img/r2.jpg").isEmpty());
    }
}
