/*
 * Runs a shared whiteboard in a live room. When the local user's id status is 1 and editing is on,
 * touches become strokes: they are painted into an off-screen bitmap and saved as DrawPath entries
 * that hold points in both orientations. Each stroke is also sent through a websocket service, as
 * point JSON and as rendered images. Other users instead replay point and image messages from that
 * socket through the same touch_start, touch_move and touch_up path. The buffer mBitmap and its
 * canvas mCanvas, the stroke list savePath (one per page in savePathMap) and the buffer size
 * screenWidth/screenHeight are shared by touch handling, the send threads and the rebuild thread.
 * initSocket must run before anything is sent, because binder starts out null.
 */
package com.bu54.teacher.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bu54.teacher.live.model.CurLiveInfo;
import com.bu54.teacher.live.model.MySelfInfo;
import com.bu54.teacher.service.SosWebSocketClientService;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.util.ImageLoader;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.util.WriteBroadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WriteBroadView extends View {

    /**
     * Image decoded from a received img message. initBitmap stretches it over the whole buffer
     * once and then drops it, so later rebuilds do not include it.
     */
    private Bitmap curBitmap;
    /**
     * Background picture set when setImageToView finishes its download. initBitmap and reSetData
     * draw it letterboxed and centred.
     */
    private Bitmap curBg;

    /**
     * Buffer size in pixels. The width is always derived from the height with the sWidth/sHeight
     * ratio: a height of 1600 gives 1080*1600/1920 = 900.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Sent with every message. userId stays empty if there is no account, and groupId holds the
     * room number.
     */
    private String userId = "";
    private String groupId = "";

    private Paint mPaint;
    private Paint mBitmapPaint;// 画布的画笔
    private Bitmap mBitmap;// 定义一个内存中的图片，该图片将作为缓冲区
    private Canvas mCanvas;// 定义一个画布
    /**
     * Stroke in progress. It is created on ACTION_DOWN or by a received points message, and
     * touch_up fills in its point lists.
     */
    private DrawPath dp;
    /**
     * Worker for reSetData. Each new call interrupts the previous worker before starting its own.
     */
    private Thread thread;
    /**
     * Replays strokes after an undo. While it is alive, cancel returns without doing anything.
     */
    Thread cancelThread;
    /**
     * Worker that renders and sends the current image. It is replaced on each sendCurBitmapImpl
     * call.
     */
    private Thread sendThread;
    /**
     * Serialises the body of the reSetData workers, so two rebuilds never draw at the same time.
     */
    private final Object resetLock = new Object();
    /**
     * Minimum move in either axis before a point extends the curve. Smaller moves are still stored
     * in the point lists but are not drawn.
     */
    private static final float TOUCH_TOLERANCE = 4;
    /**
     * End of the last curve segment. touch_up draws a line to it.
     */
    private float mX, mY;// 临时点坐标

    /**
     * Re-read from the resources before each orientation check, so it reflects the current
     * orientation.
     */
    private android.content.res.Configuration configuration;// 这个主要是用于判断屏幕

    /**
     * Canvas size of the sender. canvassize and points messages overwrite it, and incoming
     * coordinates are scaled from it to the local buffer.
     */
    private int hostScreenWidth = GlobalCache.getInstance().getScreenWidth();
    private int hostScreenHeight = (int) GlobalCache.getInstance()
            .getScreenAllHeight();
    /**
     * Portrait reference size. Every buffer and measured size keeps width:height at 1080:1920, and
     * the landscape stroke width sWidth*3/sHeight works out to 3240/1920 = 1 in integer
     * arithmetic.
     */
    private int sHeight = 1920;
    private int sWidth = 1080;
    /**
     * Switched by draw_graph_open and draw_graph_close. Touches draw only while this is true and
     * the id status is 1.
     */
    private boolean isEdit = false;

    /**
     * Background path sent along with each image message. It stays empty when there is no
     * background.
     */
    private String imgPath = "";

    /**
     * Path of the stroke being drawn. It is non-null between down and up, and onDraw overlays it
     * on the buffer.
     */
    private Path mPath;

    /**
     * Stroke list of the current page. It is the same list object stored in savePathMap, so adding
     * a stroke here also updates that page's map entry. The map is keyed by image path, or by
     * "write" for the blank board.
     */
    private List<DrawPath> savePath;
    private Map<String, List<DrawPath>> savePathMap = new HashMap<String, List<DrawPath>>();

    /**
     * One stroke. points holds portrait coordinates and pointsH holds landscape ones, so reSetData
     * can rebuild the stroke for either orientation. paint refers to the shared mPaint, so later
     * colour or width changes apply whenever the stroke is drawn with it again.
     */
    public class DrawPath {
        public Path path;// 路径
        public Paint paint;
        public ArrayList<Point> points;
        public ArrayList<Point> pointsH;
    }

    /**
     * Throttles server-only uploads. count holds the requests made while a one-second send is
     * pending, and isCancel is passed to that delayed send.
     */
    class DelaySend {
        int count = 0;
        boolean isCancel = false;
    }

    private DelaySend mDelaySend = new DelaySend();

    /**
     * Point lists of the stroke in progress. touch_start replaces them with new lists instead of
     * clearing them, so lists already handed to a saved DrawPath stay unchanged.
     */
    private ArrayList<Point> points = new ArrayList<Point>();
    private ArrayList<Point> pointsH = new ArrayList<Point>();

    private Context context;

    public WriteBroadView(Context context) {
        super(context);
        init(context);
    }

    public WriteBroadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WriteBroadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Reads the user and room ids, sets up a red square-capped stroke paint and sizes the buffer
     * for the current orientation.
     */
    private void init(Context context) {
        this.context = context;
        if (GlobalCache.getInstance().getAccount() != null) {
            userId = "" + GlobalCache.getInstance().getAccount().getUserId();
        }
        groupId = "" + CurLiveInfo.getRoomNum();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setFilterBitmap(true);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setColor(Color.parseColor("#FF0000"));

        // Only the drawing user (id status 1) sizes the buffer by orientation; every other user
        // always uses portrait sizing.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            configuration = getResources().getConfiguration();
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                mPaint.setStrokeWidth(3);
                // On KitKat and later, unless Build.BRAND matches the excluded name, the full
                // screen height is used; otherwise the status bar height is subtracted first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    screenHeight = (int) GlobalCache.getInstance()
                            .getScreenHeight();
                    screenWidth = sWidth * screenHeight / sHeight;
                } else {
                    screenHeight = (int) GlobalCache.getInstance()
                            .getScreenHeight() - Util.getStatusBarHeight(getContext());
                    screenWidth = sWidth * screenHeight / sHeight;
                }
            } else {
                // Landscape: the stroke width is 1 (see sWidth), the height comes from the
                // activity's screen height, and the width follows the 1080:1920 ratio.
                mPaint.setStrokeWidth(sWidth * 3 / sHeight);
                screenHeight = Util.getScreenHeights(Util
                        .scanForActivity(getContext()));
                screenWidth = screenHeight * sWidth / sHeight;
            }
        } else {
            mPaint.setStrokeWidth(3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                screenHeight = (int) GlobalCache.getInstance()
                        .getScreenHeight();
                screenWidth = sWidth * screenHeight / sHeight;
            } else {
                screenHeight = (int) GlobalCache.getInstance()
                        .getScreenHeight() - Util.getStatusBarHeight(getContext());
                screenWidth = sWidth * screenHeight / sHeight;
            }
        }
        // Created once here. cancel, clear and reSetData replace this bitmap later.
        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);

        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        savePath = new ArrayList<DrawPath>();
        initBitmap();
    }

    /**
     * Creates the socket service only once and attaches the listener. checkToWrite, clearContext
     * and setImageToView call this before sending.
     */
    public void initSocket() {
        if (binder == null) {
            binder = new SosWebSocketClientService();
            binder.setListener(mSosWebSocketClientListener);
        }
    }

    /**
     * Fills with white, stretches the buffer to the view bounds and draws the live stroke on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(mBitmap, null,
                new Rect(0, 0, getWidth(), getHeight()), mPaint);
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * Fits the background inside the buffer without cropping. For a 900x1600 buffer and a 1000x500
     * image, 1600/500 = 3.2 exceeds 900/1000 = 0.9, so the image fills the width with h1 = 450 and
     * sits from y = 575 to 1025. Otherwise it fills the height and is centred horizontally.
     */
    private void initBitmap() {
        if (curBg != null) {
            int w = curBg.getWidth();
            int h = curBg.getHeight();
            if (screenHeight * 1.0 / h > (screenWidth) * 1.0 / w) {
                int h1 = (int) ((screenWidth) * 1.0 * h / w);
                mCanvas.drawBitmap(curBg, null, new Rect(0, (screenHeight - h1)
                        / 2, screenWidth, (screenHeight - h1) / 2 + h1), null);
            } else {
                int w1 = (int) (screenHeight * 1.0 / h * w);
                mCanvas.drawBitmap(curBg, null, new Rect((screenWidth - w1) / 2,
                        0, (screenWidth - w1) / 2 + w1, screenHeight), null);
            }
        }

        // The received image covers the whole buffer and is then set to null, so it is drawn only
        // once.
        if (curBitmap != null) {
            mCanvas.drawBitmap(curBitmap, null, new Rect(0, 0, screenWidth,
                    screenHeight), mPaint);
            curBitmap = null;
        }

    }

    // Records the point for the current orientation and its scaled counterpart for the other one
    private void addPoints(float x, float y) {
        // Only the drawing user records points; for everyone else the lists stay empty.
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            configuration = getResources().getConfiguration();
            // Portrait: the raw point goes to points, and pointsH gets x and y scaled by the same
            // factor, (screen width minus menu-key height) / usable height. With width 1080, key
            // height 0 and height 1920 the factor is 0.5625, so (400, 800) becomes (225, 450).
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                Point point = new Point();
                point.x = (int) x;
                point.y = (int) y;
                points.add(point);
                Point point2 = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    point2.x = (int) (x * (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()) / (float) (int) GlobalCache
                            .getInstance().getScreenHeight());
                    point2.y = (int) (y * (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()) / (float) (int) GlobalCache
                            .getInstance().getScreenHeight());

                } else {
                    point2.x = (int) (x * (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()) / (float) ((int) GlobalCache
                            .getInstance().getScreenHeight() - Util.getStatusBarHeight(getContext())));
                    point2.y = (int) (y * (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()) / (float) ((int) GlobalCache
                            .getInstance().getScreenHeight() - Util.getStatusBarHeight(getContext())));
                }
                pointsH.add(point2);
            } else {
                // Landscape: the raw point goes to pointsH, and points gets the inverse factor,
                // which maps it back into the portrait frame.
                Point point2 = new Point();
                point2.x = (int) x;
                point2.y = (int) y;
                pointsH.add(point2);
                Point point = new Point();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    point.x = (int) (x
                            * (float) (int) GlobalCache.getInstance()
                            .getScreenHeight() / (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()));
                    point.y = (int) (y
                            * (float) (int) GlobalCache.getInstance()
                            .getScreenHeight() / (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()));
                } else {
                    point.x = (int) (x
                            * (float) ((int) GlobalCache.getInstance()
                            .getScreenHeight() - Util.getStatusBarHeight(getContext())) / (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()));
                    point.y = (int) (y
                            * (float) ((int) GlobalCache.getInstance()
                            .getScreenHeight() - Util.getStatusBarHeight(getContext())) / (GlobalCache.getInstance()
                            .getScreenWidth() - GlobalCache.getInstance()
                            .getVirtualMenuKeyHeight()));
                }
                points.add(point);
            }
        }

    }

    /**
     * Starts a new stroke with fresh point lists, so the lists of the previous DrawPath are not
     * touched.
     */
    private void touch_start(float x, float y) {
        points = new ArrayList<Point>();
        pointsH = new ArrayList<Point>();
        addPoints(x, y);

        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * Every point is recorded, but the path only grows once the move passes the tolerance. Each
     * segment is a quadratic curve to the midpoint, with the previous point as control: from (0,0)
     * to (10,2) gives quadTo(0,0,5,1).
     */
    private void touch_move(float x, float y) {
        addPoints(x, y);
        float dx = Math.abs(x - mX);
        float dy = Math.abs(mY - y);

        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Ends the stroke with a line to the last accepted point. Setting mPath to null then stops the
     * overlay in onDraw.
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            // For the drawing user, a stroke with a single recorded point (a tap) is neither
            // painted, saved nor sent.
            if (points.size() > 1 || pointsH.size() > 1) {
                mCanvas.drawPath(mPath, mPaint);
                dp.points = points;
                dp.pointsH = pointsH;
                savePath.add(dp);
                // The image upload is throttled, while the point JSON goes out at once.
                sendCurBitmap(false, true);
                WriteBroadUtil.sendPointsJson(points, userId, groupId, binder,
                        getContext());
            }
        } else {
            // Other users always paint the stroke but never save or send it. Received points
            // messages reach this branch.
            mCanvas.drawPath(mPath, mPaint);
        }
        mPath = null;
    }

    /**
     * Undoes the last stroke. It first interrupts any pending send, then resets the buffer to the
     * background, removes the last stroke and replays the rest on a worker thread. The worker
     * loops over a copy, so later changes to savePath do not affect the loop.
     */
    public void cancel() {

        if (cancelThread != null && cancelThread.isAlive()) {
            return;
        }

        if (sendThread != null && sendThread.isAlive()) {
            sendThread.interrupt();
            sendThread = null;
        }

        mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(mBitmap);
        initBitmap();

        if (savePath != null && savePath.size() > 0) {

            // With no saved strokes, only the buffer reset to the background happens and nothing
            // is sent.
            savePath.remove(savePath.size() - 1);
            final List<DrawPath> paths = new ArrayList<DrawPath>(savePath);

            cancelThread = new Thread(new Runnable() {
                @Override
                public void run() {


                    for (DrawPath drawPath : paths) {
                        mCanvas.drawPath(drawPath.path, drawPath.paint);
                    }

                    postInvalidate();
                    // Keeps cancelThread alive for about 300 ms after the redraw, so further
                    // cancel calls within that window return early.
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelThread.start();
            // Sends the image with the cancel flag so peers replace their board.
            sendCurBitmap(true, false);
        }
    }

    /**
     * Renders every saved stroke into a portrait-sized bitmap on a worker thread, then sends it. A
     * new call interrupts and replaces the previous worker reference.
     */
    private void sendCurBitmapImpl(final boolean isCancel, final boolean isOnlyToServer) {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            return;
        }

        if (sendThread != null && sendThread.isAlive()) {
            sendThread.interrupt();
            sendThread = null;
        }

        sendThread = new Thread(new Runnable() {

            @Override
            public void run() {
                float mTmpX = 0, mTmpY = 0;
                int h;
                int w;
                // The bitmap is always portrait-sized, whatever the current orientation.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    h = (int) GlobalCache.getInstance().getScreenHeight();
                    w = sWidth * h / sHeight;
                } else {
                    h = (int) GlobalCache.getInstance().getScreenHeight() - Util.getStatusBarHeight(getContext());
                    w = sWidth * h / sHeight;
                }
                final Bitmap bitmap = Bitmap.createBitmap(w, h,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                configuration = getResources().getConfiguration();
                // In landscape the saved paths hold landscape coordinates, so each stroke is
                // rebuilt from its portrait points at width 3. This keeps the sent image in the
                // portrait frame.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (savePath != null && savePath.size() > 0) {

                        Paint mPaint = new Paint();
                        mPaint.setAntiAlias(true);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setStrokeJoin(Paint.Join.ROUND);
                        mPaint.setStrokeCap(Paint.Cap.SQUARE);
                        mPaint.setColor(Color.parseColor("#FF0000"));
                        for (int i = 0; i < savePath.size(); i++) {
                            DrawPath drawPath = savePath.get(i);
                            Path mPath = new Path();
                            mPaint.setStrokeWidth(3);
                            for (int j = 0; j < drawPath.points.size(); j++) {

                                Point point = drawPath.points.get(j);
                                if (j == 0) {

                                    mPath.moveTo(point.x, point.y);
                                    mTmpX = point.x;
                                    mTmpY = point.y;
                                } else {
                                    float dx = Math.abs(point.x - mTmpX);
                                    float dy = Math.abs(mTmpY - point.y);

                                    if (dx >= TOUCH_TOLERANCE
                                            || dy >= TOUCH_TOLERANCE) {
                                        mPath.quadTo(mTmpX, mTmpY,
                                                (point.x + mTmpX) / 2,
                                                (point.y + mTmpY) / 2);
                                        mTmpX = point.x;
                                        mTmpY = point.y;
                                    }
                                }
                            }
                            mPath.lineTo(mTmpX, mTmpY);
                            canvas.drawPath(mPath, mPaint);
                        }
                    }
                } else {
                    // In portrait the stored paths are already in the portrait frame and are drawn
                    // as they are, with their own paint.
                    if (savePath != null && savePath.size() > 0) {
                        for (int i = 0; i < savePath.size(); i++) {
                            DrawPath drawPath = savePath.get(i);
                            canvas.drawPath(drawPath.path, drawPath.paint);
                        }
                    }
                }
                // Cancel sends the image to peers with the cancel flag, a normal call sends it
                // without the flag, and a server-only call sends nothing to peers. Every call then
                // uploads to the server.
                if (isCancel) {
                    WriteBroadUtil.sendImageJson(bitmap, userId, groupId,
                            imgPath, null, true, binder);
                } else {
                    if (!isOnlyToServer) {
                        WriteBroadUtil.sendImageJson(bitmap, userId, groupId,
                                imgPath, null, false, binder);
                    }
                }
                WriteBroadUtil.sendImageJsonToServer(bitmap, userId, groupId,
                        imgPath, binder);
            }
        });
        sendThread.start();
    }

    /**
     * Server-only requests are batched. Three strokes within one second schedule one runnable
     * (when count is 0) and raise count to 3; after 1000 ms count is above 0, so it resets to 0
     * and one upload runs. A full send sets count to 0, so a pending delayed runnable finds 0 and
     * skips its upload.
     */
    private void sendCurBitmap(final boolean isCancel, final boolean isOnlyToServer) {
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            return;
        }

        if (isOnlyToServer) {//只发服务器
            if (mDelaySend.count == 0) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelaySend.count > 0) {
                            mDelaySend.count = 0;
                            sendCurBitmapImpl(mDelaySend.isCancel, true);
                        }
                    }
                }, 1000);
            }
            mDelaySend.count++;
        } else {
            mDelaySend.count = 0;
            sendCurBitmapImpl(isCancel, isOnlyToServer);
        }
    }

    /**
     * For the drawing user with strokes, this rebuilds the buffer from the stored points for the
     * current orientation, which keeps the strokes and refreshes the background, and then sends a
     * full image. Otherwise the buffer is wiped back to the background and any pending curBitmap.
     */
    public void clear() {
        if (MySelfInfo.getInstance().getIdStatus() == 1 && savePath != null && savePath.size() > 0) {
            configuration = getResources().getConfiguration();
            if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                reSetData(true);
            } else {
                reSetData(false);
            }
            sendCurBitmap(false, false);
        } else {
            mBitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                    Bitmap.Config.ARGB_8888);
            mCanvas.setBitmap(mBitmap);
            initBitmap();
            postInvalidate();
        }
    }

    /**
     * Empties the stroke list first, so clear takes the wiping branch, then sends the cancel
     * image.
     */
    public void clearAllCancel() {
        if (savePath != null && savePath.size() > 0) {
            savePath.clear();
        }
        curBitmap = null;
        clear();
        sendCurBitmap(true, false);
    }

    /**
     * Switches to the blank board stored under "write". Its strokes are kept per key, so returning
     * to the board restores them through clear and reSetData. Other users simply lose their
     * strokes.
     */
    public void checkToWrite() {
        initSocket();
        WriteBroadUtil.sendClearJson(userId, groupId, binder);
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            savePath = savePathMap.get("write");
            if (savePath == null) {
                savePath = new ArrayList<DrawPath>();
                savePathMap.put("write", savePath);
            }
        } else {
            savePath.clear();
        }
        imgPath = "";
        curBg = null;
        curBitmap = null;
        clear();
        sendCurBitmap(false, true);
    }

    /**
     * Replaces savePath with a new list that is not put in savePathMap, so the map entry for the
     * current page keeps its old strokes.
     */
    public void clearContext() {
        savePath = new ArrayList<DrawPath>();
        initSocket();
        imgPath = "";
        curBg = null;
        curBitmap = null;
        clear();
        sendCurBitmap(false, true);
        WriteBroadUtil.sendClearJson(userId, groupId, binder);
    }

    /**
     * Consumes touches only for the drawing user while editing; other cases fall back to default
     * handling. Actions other than down, move and up are also consumed but ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (MySelfInfo.getInstance().getIdStatus() != 1
                || !isEdit) {
            return super.onTouchEvent(event);
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A stroke still open from a missed up event is finished before the new one
                // starts.
                if (mPath != null) {
                    touch_up();
                }
                mPath = new Path();

                dp = new DrawPath();
                dp.path = mPath;
                // Shares mPaint, so the saved stroke follows later paint changes.
                dp.paint = mPaint;
                touch_start(x, y);

                postInvalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);

                postInvalidate();

                break;
            case MotionEvent.ACTION_UP:
                touch_up();

                postInvalidate();

                break;
        }

        return true;
    }

    /**
     * Bound to the looper of the thread that builds the view. It runs the delayed one-second
     * upload.
     */
    Handler handler = new Handler();

    /**
     * Shuts down the socket service. A later initSocket creates a new one.
     */
    public void destory() {
        if (binder != null) {
            binder.onDestroy();
            binder = null;
        }
    }

    /**
     * Switches to the page keyed by path and loads its background. HashMap accepts a null key, so
     * a null path has its own page entry.
     */
    public synchronized void setImageToView(String path) {
        if (MySelfInfo.getInstance().getIdStatus() == 1) {
            savePath = savePathMap.get(path);
            if (savePath == null) {
                savePath = new ArrayList<DrawPath>();
                savePathMap.put(path, savePath);
            }
        } else {
            // Other users keep no per-page strokes; the shared list is emptied.
            savePath.clear();
        }
        initSocket();
        WriteBroadUtil.sendClearJson(userId, groupId, binder);
        curBg = null;
        imgPath = "";
        // A null path leaves no background and imgPath empty, and redraws at once.
        if (path == null) {
            clear();
            return;
        }
        imgPath = path;
        // When the drawing user's page has no strokes yet, an empty bitmap is sent right away
        // together with the path, before the download finishes.
        if (MySelfInfo.getInstance().getIdStatus() == 1 && (savePath == null || savePath.size() <= 0)) {
            final Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight,
                    Bitmap.Config.ARGB_8888);
            WriteBroadUtil.sendImageJsonToServer(bitmap, userId, groupId,
                    imgPath, binder);
            WriteBroadUtil.sendImageJson(bitmap, userId, groupId,
                    imgPath, null, false, binder);
        }
        final ImageLoader imageLoader = ImageLoader.getInstance(context);
        imageLoader.downLoadBitmap(path, new ImageLoader.ImageLoadCallBack() {

            @Override
            public void onFail(String url) {

            }

            // The downloaded picture becomes the background, and clear redraws with it. A failed
            // download changes nothing.
            @Override
            public void onComplete(Bitmap bitmap, String path) {
                curBg = bitmap;
                clear();
            }
        }, true, GlobalCache.getInstance().getScreenWidth());
    }

    public void draw_graph_open() {
        isEdit = true;
    }

    public void draw_graph_close() {
        isEdit = false;
    }

    /**
     * Null until initSocket and after destory. Every send uses whichever value the field holds at
     * that moment.
     */
    private SosWebSocketClientService binder;

    private SosWebSocketClientService.SosWebSocketClientListener mSosWebSocketClientListener = new SosWebSocketClientService.SosWebSocketClientListener() {

        // After a reconnect, the drawing user resends the parameters and a full image so peers
        // resync.
        @Override
        public void sessionReInit() {
            if (MySelfInfo.getInstance().getIdStatus() == 1) {
                WriteBroadUtil.sendParamsJson(userId, groupId, null, binder,
                        getContext());
                sendCurBitmap(false, false);
            }
        }

        // ckey messages are handled for every user; points and img types only for other users. A
        // JSONException stops the rest of the message, but fields already applied stay applied.
        @Override
        public void receiveData(String msg) {
            try {
                JSONObject json = new JSONObject(msg);
                if (!json.isNull("ckey")) {
                    String ckey = json.getString("ckey");
                    if ("canvassize".equals(ckey)) {
                        if (!json.isNull("body")) {
                            JSONObject body = json.getJSONObject("body");
                            if (!body.isNull("w")) {
                                hostScreenWidth = body.getInt("w");
                            }
                            if (!body.isNull("h")) {
                                hostScreenHeight = body.getInt("h");
                            }
                        }
                    }

                    if ("clearcontext".equals(ckey)) {
                        clearContext();
                    }
                }

                if (!json.isNull("type")) {
                    String type = json.getString("type");
                    // Replays one remote stroke. The start point and each point are scaled from
                    // the host size to the local buffer, then run through touch_start, touch_move
                    // and touch_up like local input. The colour and size are set on mPaint, so
                    // they also apply to all later strokes.
                    if ("points".equals(type)
                            && MySelfInfo.getInstance().getIdStatus() != 1) {
                        if (!json.isNull("body")) {
                            JSONObject body = json.getJSONObject("body");
                            if (!body.isNull("w")) {
                                hostScreenWidth = body.getInt("w");
                            }
                            if (!body.isNull("h")) {
                                hostScreenHeight = body.getInt("h");
                            }
                            if (!body.isNull("color")) {
                                String color = body.getString("color");
                                mPaint.setColor(Color.parseColor(color));
                            }
                            if (!body.isNull("size")) {
                                int size = body.getInt("size");
                                // The stroke width is scaled by the width ratio, the same way as
                                // x.
                                mPaint.setStrokeWidth(WriteBroadUtil.toCurX(
                                        hostScreenWidth, size, screenWidth));
                            }
                            int x = 0;
                            if (!body.isNull("x")) {
                                x = WriteBroadUtil.toCurX(hostScreenWidth,
                                        body.getInt("x"), screenWidth);
                            }
                            int y = 0;
                            if (!body.isNull("y")) {
                                y = WriteBroadUtil.toCurY(hostScreenHeight,
                                        body.getInt("y"), screenHeight);
                            }
                            mPath = new Path();
                            dp = new DrawPath();
                            dp.path = mPath;
                            dp.paint = mPaint;
                            touch_start(x, y);
                            if (!body.isNull("points")) {
                                JSONArray points = body.getJSONArray("points");
                                for (int i = 0; i < points.length(); i++) {
                                    JSONArray point = points.getJSONArray(i);
                                    int curX = WriteBroadUtil.toCurX(
                                            hostScreenWidth, point.getInt(0),
                                            screenWidth);
                                    int curY = WriteBroadUtil.toCurY(
                                            hostScreenHeight, point.getInt(1),
                                            screenHeight);
                                    touch_move(curX, curY);
                                }
                            }
                            touch_up();
                            postInvalidate();
                        }
                    }
                    // Only the last comma-separated part of the image string is decoded; a string
                    // with no comma is ignored. The decoded image is drawn the next time
                    // initBitmap runs: at once for a null path, or after the background download
                    // finishes.
                    if ("img".equals(type)
                            && MySelfInfo.getInstance().getIdStatus() != 1) {
                        if (!json.isNull("body")) {
                            JSONObject body = json.getJSONObject("body");
                            if (!body.isNull("image")) {
                                String imageLines = body.getString("image");
                                String[] decodes = imageLines.split(",");
                                if (decodes.length > 1) {
                                    String line = decodes[decodes.length - 1];
                                    curBitmap = WriteBroadUtil.decode(line);
                                }
                            }
                            if (!body.isNull("bgImage")) {
                                String path = body.getString("bgImage");
                                if (!TextUtils.isEmpty(path))
                                    setImageToView(path);
                                else
                                    setImageToView(null);
                            } else {
                                setImageToView(null);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Expects the parent's layout params to be RelativeLayout.LayoutParams. When the parent width
     * is MATCH_PARENT (-1), the size is forced to a 1080:1920 rectangle. A landscape screen height
     * of 1080 gives a width of 1080*1080/1920 = 607. Other widths keep the specs they were given.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        configuration = getResources().getConfiguration();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((View) this
                .getParent()).getLayoutParams();

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (layoutParams.width == -1) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                        Util.getScreenHeights(Util.scanForActivity(getContext())),
                        MeasureSpec.EXACTLY);
                widthMeasureSpec = MeasureSpec
                        .makeMeasureSpec(
                                Util.getScreenHeights(Util
                                        .scanForActivity(getContext()))
                                        * sWidth / sHeight, MeasureSpec.EXACTLY);
            }

        } else {
            if (layoutParams.width == -1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) GlobalCache.getInstance().getScreenHeight(), MeasureSpec.EXACTLY);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(sWidth * MeasureSpec.getSize(heightMeasureSpec) / sHeight, MeasureSpec.EXACTLY);
                } else {
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) GlobalCache.getInstance().getScreenHeight() - Util.getStatusBarHeight(getContext()), MeasureSpec.EXACTLY);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(sWidth * MeasureSpec.getSize(heightMeasureSpec) / sHeight, MeasureSpec.EXACTLY);
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Only the drawing user reacts. It recomputes the buffer size and stroke width, then rebuilds
     * from the point lists that match the new orientation.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (MySelfInfo.getInstance().getIdStatus() != 1) {
            return;
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mPaint.setStrokeWidth(3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !Build.BRAND.equalsIgnoreCase("Meizu")) {
                screenHeight = (int) GlobalCache.getInstance().getScreenHeight();
                screenWidth = sWidth * screenHeight / sHeight;
            } else {
                screenHeight = (int) GlobalCache.getInstance().getScreenHeight() - Util.getStatusBarHeight(getContext());
                screenWidth = sWidth * screenHeight / sHeight;
            }
            reSetData(true);

        } else {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mPaint.setStrokeWidth(sWidth * 3 / sHeight);
                screenHeight = Util.getScreenHeights(Util
                        .scanForActivity(getContext()));
                screenWidth = screenHeight * sWidth / sHeight;
                reSetData(false);

            }
        }
    }

    /**
     * Rebuilds the buffer off the UI thread. The background is letterboxed and each stroke is
     * redrawn from its portrait points (isHToV true, width 3) or landscape points (width 1). Each
     * DrawPath.path is replaced, so cancel and the portrait send branch later draw the new
     * coordinates. curBitmap is not drawn here.
     */
    private void reSetData(final boolean isHToV) {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            thread = null;
        }
        thread = new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (resetLock) {
                    // The interrupt flag is checked only here, after taking the lock. A worker
                    // that was interrupted while waiting returns without drawing or invalidating.
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    float mResetX = 0, mResetY = 0;
                    Bitmap bitmapT = Bitmap.createBitmap(screenWidth,
                            screenHeight,
                            Bitmap.Config.ARGB_8888);
                    Canvas canvasT = new Canvas(bitmapT);

                    Paint mPaintT = new Paint();
                    mPaintT.setAntiAlias(true);
                    mPaintT.setStyle(Paint.Style.STROKE);
                    mPaintT.setStrokeJoin(Paint.Join.ROUND);
                    mPaintT.setStrokeCap(Paint.Cap.SQUARE);
                    mPaintT.setColor(Color.parseColor("#FF0000"));

                    if (curBg != null) {
                        int w = curBg.getWidth();
                        int h = curBg.getHeight();
                        if ((screenHeight) * 1.0 / h > (screenWidth) * 1.0 / w) {
                            int h1 = (int) ((screenWidth) * 1.0 * h / w);
                            canvasT.drawBitmap(curBg, null, new Rect(0,
                                    (screenHeight - h1) / 2, screenWidth,
                                    (screenHeight - h1) / 2 + h1), null);
                        } else {
                            int w1 = (int) ((screenHeight) * 1.0 / h * w);
                            canvasT.drawBitmap(curBg, null, new Rect(
                                    (screenWidth - w1) / 2, 0,
                                    (screenWidth - w1) / 2 + w1, screenHeight),
                                    null);
                        }
                    }

                    if (savePath != null && savePath.size() > 0) {
                        for (int i = 0; i < savePath.size(); i++) {
                            DrawPath drawPath = savePath.get(i);
                            // The stored path is replaced, not reset, so it always matches the
                            // orientation chosen for this run.
                            drawPath.path = new Path();
                            ArrayList<Point> pointSave = null;
                            if (isHToV) {
                                pointSave = drawPath.points;
                                mPaintT.setStrokeWidth(3);
                            } else {
                                mPaintT.setStrokeWidth(sWidth * 3 / sHeight);
                                pointSave = drawPath.pointsH;
                            }
                            for (int j = 0; j < pointSave.size(); j++) {

                                Point point = pointSave.get(j);
                                if (j == 0) {

                                    drawPath.path.moveTo(point.x, point.y);
                                    mResetX = point.x;
                                    mResetY = point.y;
                                } else {
                                    float dx = Math.abs(point.x - mResetX);
                                    float dy = Math.abs(mResetY - point.y);

                                    if (dx >= TOUCH_TOLERANCE
                                            || dy >= TOUCH_TOLERANCE) {
                                        drawPath.path.quadTo(mResetX, mResetY,
                                                (point.x + mResetX) / 2,
                                                (point.y + mResetY) / 2);
                                        mResetX = point.x;
                                        mResetY = point.y;
                                    }
                                }
                            }
                            // Ends at the last point that passed the tolerance, as in touch_up.
                            drawPath.path.lineTo(mResetX, mResetY);

                            canvasT.drawPath(drawPath.path, mPaintT);
                        }
                    }
                    // mBitmap is swapped in either way, but mCanvas is rebound to it only when the
                    // current orientation still matches isHToV.
                    mBitmap = bitmapT;
                    configuration = getResources().getConfiguration();
                    if (configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
                        if (isHToV) {
                            mCanvas.setBitmap(mBitmap);

                        }
                    } else {
                        if (!isHToV) {
                            mCanvas.setBitmap(mBitmap);
                        }
                    }

                }
                // Runs after the lock is released; an interrupted worker has already returned and
                // skips it.
                postInvalidate();
            }
        });
        thread.start();
    }
}
