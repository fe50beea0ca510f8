/*
 * Lets the user move article categories between a draggable "mine" grid and an "other" grid, then
 * saves the result. onCreate builds the titled layout, initView finds both grids, and initData
 * loads the two lists from MetaDbManager, binds their adapters and routes item clicks of both
 * grids to onItemClick. A click snapshots the tapped cell into an ImageView and adds the item,
 * hidden, to the opposite adapter. After a short delay a copy of the cell is animated across the
 * decor view, and when the animation ends the target is shown and the source entry removed. The
 * title's right button sends the order to the server and the database and returns the list with
 * result code 99.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleCategoryDragAdapter;
import com.bu54.teacher.adapter.ArticleCategoryOtherAdapter;
import com.bu54.teacher.adapter.SquareCategoryDragAdapter;
import com.bu54.teacher.adapter.SquareCategoryOtherAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.DragGrid;
import com.bu54.teacher.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述： 话题分类Activity 修改话题分类<br>
 */
public class SquareCategoryEditActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * 用户栏目对应的频道
     */
    ArrayList<GoodVO> userChannelList;
    /**
     * 其它栏目对应的频道
     */
    List<GoodVO> otherChannelList;

    /**
     * 用户栏目GRIDVIEW
     */
    private DragGrid userGridView;
    /**
     * 其它栏目GRIDVIEW
     */
    private OtherGridView otherGridView;
    /**
     * 用户栏目对应的适配器，可以拖动
     */
    SquareCategoryDragAdapter userAdapter;
    /**
     * 其它栏目对应的适配器
     */
    SquareCategoryOtherAdapter otherAdapter;
    /**
     * 判断item是否移动
     */
    boolean isMove = false;
    /**
     * 自定义titlebar
     */
    private CustomTitle mCustom;
    /**
     * 请求回调
     */
    private BaseRequestCallback callBack = new BaseRequestCallback() {

        // The reply to the order-save request carries nothing this screen uses, so success is
        // ignored; errors and completion go to the base class.
        @Override
        public void onSuccess(int code, Object obj) {

        }

        @Override
        public void onError(int errcode, String errstr) {
            super.onError(errcode, errstr);
        }

        @Override
        public void onFinshed(int code, Object errstr) {
            super.onFinshed(code, errstr);
        }
    };

    /**
     * 初始化数据
     */
    private void initData() {

        // A logged-in user's lists are keyed by the account's user id as a string ("mine" versus
        // not "mine"). Without an account, the boolean overload picks the two lists instead.
        if (GlobalCache.getInstance().getAccount() != null) {
            userChannelList = MetaDbManager.getInstance(this)
                    .getArticleCategory(GlobalCache.getInstance()
                            .getAccount().getUserId()
                            + "");
            otherChannelList = MetaDbManager.getInstance(this).getArticleCategoryNoUser(GlobalCache.getInstance()
                    .getAccount().getUserId()
                    + "");
        } else {
            userChannelList = MetaDbManager.getInstance(this)
                    .getArticleCategory(true);
            otherChannelList = MetaDbManager.getInstance(this).getArticleCategory(false);
        }

        // Both adapters must exist before any click. onItemClick and MoveAnim call userAdapter and
        // otherAdapter without null checks.
        userAdapter = new SquareCategoryDragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);


        otherAdapter = new SquareCategoryOtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);
        // Both grids share this activity as their listener; onItemClick tells them apart by
        // parent.getId().
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 用户栏目的GRIDVIEW
        userGridView = (DragGrid) findViewById(R.id.dgv);
        // 非用户栏目的GRIDVIEW
        otherGridView = (OtherGridView) findViewById(R.id.odg);
        // The refresh callback of the drag grid is left empty, so dragging inside the user grid
        // triggers no extra work here.
        userGridView.setListener(new DragGrid.RefreshViewListener() {

            @Override
            public void refresh() {

            }
        });

    }

    /**
     * isMove is true only while a move animation runs, from onAnimationStart to onAnimationEnd.
     * Clicks in that window are dropped so two moves cannot overlap.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        // 如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }
        switch (parent.getId()) {
            case R.id.dgv: {
                // The move runs only when the item id passed in equals -100; any other id, like
                // position 0, leaves the click without effect.
                if (id == -100) {
                    // position为 0 的不可以进行任何操作
                    if (position != 0) {
                        final ImageView moveImageView = getView(view);
                        if (moveImageView != null) {
                            TextView newTextView = (TextView) view
                                    .findViewById(R.id.text_item);
                            // The start point is the window position of the cell's text view. It
                            // becomes the "from" point of the translation in MoveAnim.
                            final int[] startLocation = new int[2];
                            newTextView.getLocationInWindow(startLocation);
                            final GoodVO channel = ((ArticleCategoryDragAdapter) parent
                                    .getAdapter()).getItem(position);// 获取点击的频道内容

                            // Hiding the other adapter's new entry here and showing it again in
                            // onAnimationEnd keeps it invisible while the copy is still flying
                            // toward it.
                            otherAdapter.setVisible(false);
                            // 添加到最后一个

                            if (GlobalCache.getInstance().getAccount() != null) {
                                // Marking the item as no longer the user's: logged in, the user id
                                // is cleared; logged out, mineIndex is set to -1.
                                // insertOrUpdateArticleCategory later persists these fields.
                                channel.setUserId("");
                            } else {
                                channel.setMineIndex(-1);
                            }

                            // Appended at the end, which is why the animation target is read from
                            // getLastVisiblePosition of the other grid.
                            otherAdapter.addItem(channel);
                            // The 50 ms delay lets the grid lay out the added item before its
                            // position is read. If the child is not there yet, getChildAt returns
                            // null. The exception is caught and the move is completed without the
                            // animation.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        int[] endLocation = new int[2];
                                        otherGridView
                                                .getChildAt(
                                                        otherGridView
                                                                .getLastVisiblePosition())
                                                .getLocationInWindow(endLocation);

                                        MoveAnim(moveImageView, startLocation,
                                                endLocation, channel, userGridView);
                                        // setRemove only marks the position; the entry is taken
                                        // out by remove() in onAnimationEnd, after the copy has
                                        // landed.
                                        userAdapter.setRemove(position);
                                    } catch (Exception e) {
                                        // Fallback without animation: mark, remove at once, then
                                        // show the target entry, so both grids still end up
                                        // consistent.
                                        userAdapter.setRemove(position);
                                        userAdapter.remove();
                                        otherAdapter.setVisible(true);
                                        otherAdapter.notifyDataSetChanged();
                                    }
                                }
                            }, 50L);
                        }
                    }

                }
                break;
            }

            // Mirror of the user-grid case: every item of the other grid may be moved, with no
            // position or id restriction.
            case R.id.odg: {
                final ImageView moveImageView = getView(view);
                if (moveImageView != null) {
                    TextView newTextView = (TextView) view
                            .findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final GoodVO channel = ((ArticleCategoryOtherAdapter) parent.getAdapter())
                            .getItem(position);
                    userAdapter.setVisible(false);
                    // 添加到最后一个
                    if (GlobalCache.getInstance().getAccount() != null) {
                        // Moving into the user grid assigns the logged-in user's id as a string.
                        // Without an account, mineIndex is set to -1 in both directions.
                        channel.setUserId(GlobalCache.getInstance()
                                .getAccount().getUserId()
                                + "");
                    } else {
                        channel.setMineIndex(-1);
                    }

                    userAdapter.addItem(channel);
                    // Same 50 ms deferral as in the user-grid case, so the added item has been
                    // laid out before its position is read.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                // 获取终点的坐标
                                userGridView.getChildAt(
                                        userGridView.getLastVisiblePosition())
                                        .getLocationInWindow(endLocation);
                                MoveAnim(moveImageView, startLocation,
                                        endLocation, channel, otherGridView);
                                // The clicked other-grid entry is only marked here; onAnimationEnd
                                // removes it once the animation finishes.
                                otherAdapter.setRemove(position);
                            } catch (Exception e) {
                                otherAdapter.setRemove(position);
                                otherAdapter.remove();
                                userAdapter.setVisible(true);
                                userAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 50L);
                }
                break;
            }
        }
    }

    /**
     * Animates a snapshot from startLocation to endLocation over 300 ms on an overlay above the
     * whole window. clickGridView is the grid the item left; it decides which adapter is revealed
     * and which one drops its entry at the end.
     */
    private void MoveAnim(View moveImageView, int[] startLocation,
                          int[] endLocation, final GoodVO channel,
                          final GridView clickGridView) {
        int[] location = new int[2];
        moveImageView.getLocationInWindow(location);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveImageView, location);
        // The window coordinates are used directly as the from/to offsets. For example, start (40,
        // 300) and end (200, 700) move the copy from x 40 to 200 and from y 300 to 700.
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // fillAfter false would snap the copy back, but onAnimationEnd removes it at once, so no
        // jump is seen.
        moveAnimationSet.setFillAfter(false);
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is attached after startAnimation and still gets onAnimationStart, because
        // the animation begins on a later drawing pass.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The copy and its LinearLayout container are removed from the decor view.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // A DragGrid source means the item left the user grid: reveal it in the other grid
                // and drop it from the user adapter. Otherwise the reverse.
                if (clickGridView instanceof DragGrid) {

                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });
    }

    /**
     * Places the snapshot in the overlay layout, using the given window position as left and top
     * margins with wrap-content size.
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Each call adds a new full-size LinearLayout to the decor view, drawn above the content.
     * onAnimationEnd removes it again, so overlays do not pile up.
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Takes a bitmap of the cell's current look. destroyDrawingCache first drops any stale cache,
     * and createBitmap copies the cache so the image survives turning caching off.
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * 退出时候保存选择后数据库的设置
     */
    private void saveChannel() {

        // Index 0 is the fixed first category, so only the entries after it are sent. Four user
        // categories send the ids of items 1 to 3; one or zero send an empty list.
        ArrayList<GoodVO> otherList = new ArrayList<GoodVO>();
        if (userChannelList != null && userChannelList.size() > 1) {
            for (int i = 1; i < userChannelList.size(); i++) {
                otherList.add(userChannelList.get(i));
            }
        }
        requestData(otherList);

        // The database write runs whether or not the server request was sent, with the login flag
        // choosing how the list is stored.
        MetaDbManager.getInstance(SquareCategoryEditActivity.this).insertOrUpdateArticleCategory(
                userChannelList, GlobalCache.getInstance().isLogin());
    }

    /**
     * The save runs before setResult, so the caller gets the list under "channelItems" with code
     * 99 after the database has been updated.
     */
    private void save() {
        saveChannel();
        Intent intent = new Intent();
        intent.putExtra("channelItems", userChannelList);
        setResult(99, intent);
    }

    private void initValue() {

        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("频道设定");
        mCustom.setRightText("完成");
        mCustom.getrightlay().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back closes without saving; only the right button, "完成", saves before closing.
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;

            case R.id.ab_standard_rightlay:
                save();
                finish();
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData(ArrayList<GoodVO> otherList) {

        ZJsonRequest request = ZJsonRequest.getDefault();
        // Without an account nothing is sent to the server, and only the local database keeps the
        // order.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }

        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < otherList.size(); i++) {
            // The ids are sent in list order, so the server receives the user's category order.
            ids.add(Integer.valueOf(otherList.get(i).getGoodId()));
        }

        request.setData(ids);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "article/category/list/order/save",
                HttpUtils_2.SERVER_ADDRESS_CMS, request,
                callBack);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, which sets adapters on the grids it finds. initValue
        // needs mCustom, created here.
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.article_category_edit);
        setContentView(mCustom.getMViewGroup());
        initView();
        initData();
        initValue();
    }
}
