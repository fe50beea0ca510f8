package com.bu54.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bu54.stub.ApiServer;
import com.bu54.teacher.net.HttpUtils_2;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in Robolectric as the phone does: the backend stand-in on this machine, the
 * manifest's launcher, and every activity the app starts after it, with the main looper driven.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestBase {

    /** A start-up answer with every list the splash reads, all empty. */
    protected static final String START_INFO = "{\"list_itemVo\":[],\"list_area\":[],\"list_subjecttype\":[],"
            + "\"list_grade\":[],\"list_level\":[],\"list_teachmodel\":[],\"list_teachertag\":[],\"list_certtype\":[],"
            + "\"list_famousteachertag\":[],\"list_present\":[],\"list_pay\":[],\"list_goodat\":[]}";

    protected ApiServer server;
    private int seenRequests;
    protected final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * The phone's media store, as much as a camera start needs: the framework has a file handed to
     * the camera scanned (an app of target 23), and the file gets a content address that opens it.
     */
    public static class Media extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            files.add(new File(path));
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), files.size()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(files.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void startServer() throws Exception {
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        // Frames follow the app clock as on a phone, so a screen that relayouts on every frame
        // does not hold the looper.
        ShadowChoreographer.setPaused(true);
        server = new ApiServer().start();
        String url = server.getBaseUrl();
        HttpUtils_2.SERVER_HOST = HttpUtils_2.SERVER_ADDRESS = HttpUtils_2.SERVER_ADDRESS_CMS = url;
        HttpUtils_2.SERVER_ADDRESS_TRS = HttpUtils_2.UPLOAD_IMAGE = HttpUtils_2.URL_IMAGELOAD = url;
        HttpUtils_2.THUMBNAIL_HOST = HttpUtils_2.H5_ADDRESS = HttpUtils_2.WAP_ADDRESS = url;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the activity that the manifest names as the launcher. */
    protected Activity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /**
     * Lets the main looper and the app's worker threads run, starting each activity the app asks
     * for, until an activity of the given class is on top; fails after maxMillis of app time.
     */
    protected Activity runUntil(Class<? extends Activity> target, long maxMillis) throws Exception {
        for (long t = 0; t <= maxMillis; t += 100) {
            Activity top = top();
            if (top != null && target.isInstance(top) && !top.isFinishing()) {
                return top;
            }
            idle(100);
        }
        throw new AssertionError("no " + target.getSimpleName() + " on top; top is " + top());
    }

    /**
     * Runs app time forward, with a little real time for the worker threads; while the app keeps
     * sending requests, their answers get time to reach the main looper.
     */
    protected void idle(long millis) throws Exception {
        Thread.sleep(Math.min(millis, 50));
        for (int round = 0; round < 8; round++) {
            if (round > 0) {
                Thread.sleep(30);
            }
            int requests = server.getRequests().size();
            if (round > 0 && requests == seenRequests) {
                break;
            }
            if (requests != seenRequests) {
                seenRequests = requests;
                Thread.sleep(200);
            }
            shadowOf(Looper.getMainLooper()).idleFor(round == 0 ? millis : 0, TimeUnit.MILLISECONDS);
            for (List<Intent> asked = asked(); !asked.isEmpty(); asked = asked()) {
                for (Intent next : asked) {
                    if (next.getComponent() != null && !toRunningTask(next)) {
                        start(next);
                    }
                }
            }
        }
    }

    /** The activities the app asked for since last time, in the order it asked (Robolectric hands back the latest first). */
    private static List<Intent> asked() {
        List<Intent> asked = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            asked.add(0, next);
        }
        return asked;
    }

    /**
     * What the phone does with an intent for a singleTask activity (the manifest's launchMode)
     * that is running: destroys the activities above it (the system does, not their finish()),
     * hands it the intent (onNewIntent) and resumes it. False when the activity is not singleTask
     * or none of it runs.
     */
    private boolean toRunningTask(Intent intent) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            if (info.launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (a.getClass().getName().equals(intent.getComponent().getClassName()) && !a.isFinishing() && !a.isDestroyed()) {
                for (ActivityController<? extends Activity> above : started.subList(i + 1, started.size())) {
                    if (!above.get().isFinishing() && !above.get().isDestroyed()) {
                        above.close();
                    }
                }
                started.get(i).newIntent(intent);
                return true;
            }
        }
        return false;
    }

    protected Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The texts of the visible text views on the activity's screen, in layout order. */
    protected static List<String> texts(Activity activity) {
        return textsOf(activity.getWindow().getDecorView());
    }

    /** The texts of the visible text views under v, in layout order. */
    public static List<String> textsOf(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's screen into a PNG file. */
    protected static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
