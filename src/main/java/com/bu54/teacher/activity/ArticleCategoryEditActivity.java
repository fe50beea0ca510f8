/*
 * Shows the user's chosen article categories in a draggable grid and the remaining categories in a
 * second grid, and moves a tapped category to the other grid with a flying snapshot animation.
 * Both lists are loaded from MetaDbManager, keyed by the account's user id when an account exists
 * and by a boolean flag otherwise. A tap adds the item to the target adapter at once and waits 50
 * ms. It then animates a bitmap copy from the tapped cell to the target grid's last visible child,
 * and when the animation ends it shows the target again and removes the item from the source.
 * Every finish() saves: the server gets the ordered ids (minus the first entry) when an account
 * exists, the database gets the full list, and result code 99 carries the list back.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.ArticleCategoryDragAdapter;
import com.bu54.teacher.adapter.ArticleCategoryOtherAdapter;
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

public class ArticleCategoryEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set true when a tap begins a move and false when its animation ends. onItemClick ignores all taps
     * while it is true, so only one item is ever in flight.
     */
    boolean isMove = false;
    private CustomTitle mCustom;
    private OtherGridView otherGridView;
    private DragGrid userGridView;
    ArticleCategoryDragAdapter userAdapter;
    ArticleCategoryOtherAdapter otherAdapter;
    List<GoodVO> otherChannelList;

    /**
     * Declared as ArrayList so save() can hand the whole list to putExtra under "channelItems".
     */
    ArrayList<GoodVO> userChannelList;

    /**
     * The server reply is not used; success does nothing and the error and finish callbacks only
     * defer to the base class.
     */
    private BaseRequestCallback callBack = new BaseRequestCallback() {

        @Override
        public void onSuccess(int statusCode, Object pojo) {

        }

        @Override
        public void onError(int responseCode, String responseMsg) {
            super.onError(responseCode, responseMsg);
        }

        @Override
        public void onFinshed(int responseCode, Object pojo) {
            super.onFinshed(responseCode, pojo);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.article_category_edit);
        setContentView(mCustom.getMViewGroup());
        initView();
        initData();
        initValue();
    }

    /** 初始化频道数据 */
    private void initData() {
        // With an account, both lists are keyed by the user id as a string; without one, the
        // boolean overload supplies them, true for the user grid and false for the other grid.
        if (GlobalCache.getInstance().getAccount() != null) {
            userChannelList = MetaDbManager.getInstance(this).getArticleCategory(GlobalCache.getInstance().getAccount().getUserId() + "");
            otherChannelList = MetaDbManager.getInstance(this).getArticleCategoryNoUser(GlobalCache.getInstance().getAccount().getUserId() + "");
        } else {
            userChannelList = MetaDbManager.getInstance(this).getArticleCategory(true);
            otherChannelList = MetaDbManager.getInstance(this).getArticleCategory(false);
        }

        userAdapter = new ArticleCategoryDragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new ArticleCategoryOtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);
        //设置GRidView参数，准备互换
        otherGridView.setOnItemClickListener(this);
        // Both grids share this activity as click listener; onItemClick tells them apart by the
        // parent's view id.
        userGridView.setOnItemClickListener(this);

    }

    private void initView() {
        userGridView = (DragGrid) findViewById(R.id.dgv);
        otherGridView = (OtherGridView) findViewById(R.id.odg);
        userGridView.setListener(new DragGrid.RefreshViewListener() {

            @Override
            public void refresh() {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (isMove) {
            return;
        }

        switch (parent.getId()) {
            case R.id.dgv: {
                // Only items whose adapter id is -100 can leave the user grid, and position 0
                // never moves; saveChannel likewise leaves index 0 out of what it sends.
                if (id != -100L) {
                    return;
                }

                if (position == 0) {
                    return;
                }
                // 获得点击位置
                final ImageView moveImageView = getView(view);
                if (moveImageView == null) {
                    return;
                }

                TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                // The start point is the item's text view in window coordinates, not the cell's
                // own corner.
                newTextView.getLocationInWindow(startLocation);
                final GoodVO channel = ((ArticleCategoryDragAdapter) parent.getAdapter()).getItem(position);// 获取点击的频道内容
                isMove = true;
                otherAdapter.setVisible(false);
                // 添加到最后一个
                if (GlobalCache.getInstance().getAccount() != null) {
                    channel.setUserId("");
                } else {
                    channel.setMineIndex(-1);
                }
                otherAdapter.addItem(channel);
                // The 50 ms delay gives the other grid time to lay out the added item before its
                // last visible child is measured as the end point.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            // 获取终点的坐标
                            otherGridView
                                    .getChildAt(otherGridView.getLastVisiblePosition())
                                    .getLocationInWindow(endLocation);
                            MoveAnim(moveImageView, startLocation, endLocation, channel,
                                    userGridView);
                            userAdapter.setRemove(position);
                        } catch (Exception localException) {
                            isMove = false;

                        }
                    }
                }, 50L);

                break;
            }

            // The reverse move has no id or position check; any tapped item in the other grid can
            // move, provided a snapshot was made.
            case R.id.odg:
                final ImageView moveImageView2 = getView(view);
                if (moveImageView2 != null) {
                    TextView newTextView2 = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation2 = new int[2];
                    newTextView2.getLocationInWindow(startLocation2);
                    final GoodVO channel = ((ArticleCategoryOtherAdapter) parent.getAdapter()).getItem(position);
                    isMove = true;
                    userAdapter.setVisible(false);
                    // 添加到最后一个
                    if (GlobalCache.getInstance().getAccount() != null) {
                        // Joining the user grid while logged in stamps the item with the current
                        // account's user id; a guest's item gets mine index -1 instead.
                        channel.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                    } else {
                        channel.setMineIndex(-1);
                    }
                    userAdapter.addItem(channel);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            try {
                                int[] location = new int[2];
                                // 获取终点的坐标
                                userGridView
                                        .getChildAt(userGridView.getLastVisiblePosition())
                                        .getLocationInWindow(location);
                                MoveAnim(moveImageView2, startLocation2, location, channel,
                                        otherGridView);
                                // The source adapter is told the position only after the animation
                                // has started; the actual removal waits for the end callback in
                                // MoveAnim.
                                otherAdapter.setRemove(position);
                            } catch (Exception localException) {
                                isMove = false;

                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param view
     * @param startLocation
     * @param endLocation
     * @param channel
     * @param clickGridView
     */
    private void MoveAnim(View view, int[] startLocation, int[] endLocation,
                          final GoodVO channel, final GridView clickGridView) {
        // The snapshot is placed into a full-window overlay at initLocation and then translated
        // from startLocation to endLocation in window coordinates over 300 ms; for a start of
        // (100, 400) and an end of (50, 900) it slides 50 px left and 500 px down.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW的坐标
        view.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, view, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // The listener is set right after startAnimation, on the same thread and before the next
        // frame draws, so its callbacks still fire.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Setting the flag here as well keeps taps blocked for the whole animation.
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only the snapshot leaves the overlay; the overlay layout added by
                // getMoveViewGroup stays attached to the decor view.
                moveViewGroup.removeView(mMoveView);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    userAdapter.remove();
                } else {
                    userAdapter.setVisible(true);
                    userAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                // Clearing the flag last lets the next tap start only after both adapters are
                // updated.
                isMove = false;
            }
        });
    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // The margins place the snapshot's top-left corner at the given window position inside the
        // overlay, with its natural size.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        // A new match-parent LinearLayout on the window's decor view lets the snapshot draw above
        // both grids; each call adds another layout.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout
                .setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获得所点击的条目图像
     *
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // Any old cache is dropped first so the bitmap shows the cell as it is now, and
        // createBitmap copies the cache before disabling the cache releases it.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    /**
     * Index 0 is left out of the request: a list of 4 categories sends ids for positions 1 to 3,
     * and a list of 0 or 1 sends an empty list. The database still receives the full list.
     */
    private void saveChannel() {
        ArrayList<GoodVO> uc = new ArrayList<GoodVO>();
        // 跳过第一个频道
        if (userChannelList == null || userChannelList.size() <= 1) {
        } else {
            for (int i = 1; i < userChannelList.size(); i++) {
                uc.add(userChannelList.get(i));
            }
        }

        requestData(uc);
        MetaDbManager.getInstance(this).insertOrUpdateArticleCategory(userChannelList, GlobalCache.getInstance().isLogin());
    }

    /** 单击后执行保存数据 **/
    private void save() {
        // Saving runs before setResult, so result code 99 carries the list in the order just
        // saved.
        saveChannel();
        Intent i = new Intent();
        i.putExtra("channelItems", userChannelList);
        setResult(99, i);
    }

    private void initValue() {
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.setTitleText("频道设定");
        mCustom.setRightText("完成");
        mCustom.getrightlay().setOnClickListener(this);
    }

    /**
     * Both title buttons only call finish; saving happens in the finish override, not here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Overriding finish means every way of leaving this activity through finish, the title buttons
     * included, saves the lists first.
     */
    @Override
    public void finish() {
        save();
        super.finish();
    }

    private void requestData(ArrayList<GoodVO> user) {
        ZJsonRequest request = ZJsonRequest.getDefault();
        // Guests skip the server call, and only the local database is updated by saveChannel.
        if (GlobalCache.getInstance().getAccount() == null) {
            return;
        }
        ArrayList<Integer> list = new ArrayList<>();
        // Ids are sent in grid order, so the server receives the user's chosen order along with
        // the membership.
        for (int i = 0; i < user.size(); i++) {
            list.add(user.get(i).getGoodId());
        }
        request.setData(list);
        request.setToken(GlobalCache.getInstance().getToken());
        HttpUtils_2.httpPost(this, "article/category/list/order/save", HttpUtils_2.SERVER_ADDRESS_CMS, request, callBack);
    }
}
