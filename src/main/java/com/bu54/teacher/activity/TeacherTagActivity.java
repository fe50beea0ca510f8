/*
 * Lets the user choose up to three personal tags from the tag list in the local metadata database,
 * with chosen tags in one grid and the rest in another. initData splits the incoming
 * comma-separated tag string and divides the database list between userChannelList and
 * otherChannelList, which the two adapters then wrap. A click in either grid makes a bitmap copy
 * of the cell, appends the tag to the other grid's adapter while hidden, and after 50 ms slides
 * the copy toward that grid's last visible cell. When the slide ends, the target adapter is shown
 * and the source adapter removes the clicked position. The confirm button joins the chosen names
 * with commas and returns them under EXTRA.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.TeacherTagDragAdapter;
import com.bu54.teacher.adapter.TeacherTagOtherAdapter;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.db.MetaTeacherTag;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;
import com.bu54.teacher.view.OtherGridView;

import java.util.ArrayList;
import java.util.List;

public class TeacherTagActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Intent key used both for the incoming comma-separated tags and for the returned result.
     */
    public static final String EXTRA = "teacher_tag";
    private CustomTitle mCustom;
    private OtherGridView userGridView;
    private OtherGridView otherGridView;
    /**
     * Tags not selected, kept in database order; wrapped by otherAdapter.
     */
    List<MetaTeacherTag> otherChannelList = new ArrayList<MetaTeacherTag>();
    /**
     * Selected tags; its size is what the three-tag limit in onItemClick checks.
     */
    ArrayList<MetaTeacherTag> userChannelList = new ArrayList<MetaTeacherTag>();
    /**
     * True from onAnimationStart until onAnimationEnd; while set, onItemClick ignores clicks.
     */
    boolean isMove = false;
    private TeacherTagDragAdapter userAdapter;
    private TeacherTagOtherAdapter otherAdapter;

    private String teacherTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.article_teachertag);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        // Must run before initView, because the adapters are built around the two lists that
        // initData fills.
        initData();
        initView();
    }

    private void initActionBar() {
        mCustom.getleftlay().setOnClickListener(this);
        mCustom.getrightlay().setOnClickListener(this);
        mCustom.setTitleText("个人标签");
        mCustom.setRightText("确定");
    }

    private void initView() {
        userGridView = (OtherGridView) findViewById(R.id.dgv);
        otherGridView = (OtherGridView) findViewById(R.id.odg);

        userAdapter = new TeacherTagDragAdapter(this, userChannelList);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new TeacherTagOtherAdapter(this, otherChannelList);
        otherGridView.setAdapter(otherAdapter);
        // 设置布局 显示
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
    }

    private void initData() {
        List<MetaTeacherTag> allList = MetaDbManager.getInstance(this).getTeacherTag();

        // Without the extra, teacherTag stays null and every tag goes to the unselected grid.
        if (getIntent().hasExtra(EXTRA)) {
            teacherTag = getIntent().getStringExtra(EXTRA);
        }

        if (TextUtils.isEmpty(teacherTag)) {
            otherChannelList.addAll(allList);
            return;
        }

        // Case-insensitive match of each database tag against the incoming names. For example,
        // "Math,english" against database tags math, English, art selects math and English and
        // leaves art. The selected list follows database order, not the order in the string.
        for (MetaTeacherTag tagvo : allList) {
            String e = tagvo.getTag_name();
            // A tag with an empty name is never selected, but the second loop still puts it in the
            // unselected list.
            if (TextUtils.isEmpty(e)) {
                continue;
            }
            String[] ls = teacherTag.split(",");
            if (Util.isNullOrEmpty(ls)) {
                return;
            }
            for (String str : ls) {
                if (e.equalsIgnoreCase(str)) {
                    // Stops a name that appears twice in the string, such as "math,Math", from
                    // adding the same tag twice.
                    if (userChannelList.contains(tagvo)) {
                        continue;
                    }
                    userChannelList.add(tagvo);
                }
            }
        }
        // Second pass keeps every tag not selected above, so each database tag ends up in exactly
        // one of the two lists.
        for (MetaTeacherTag tagvo : allList) {
            if (!userChannelList.contains(tagvo)) {
                otherChannelList.add(tagvo);
            }
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param channel
     * @param clickGridView 点击的GRID
     */
    private void MoveAnim(View moveView, int[] startLocation,
                          int[] endLocation, final MetaTeacherTag channel,
                          final GridView clickGridView) {
        // Position of the bitmap copy, used by getMoveView as its margins inside the overlay.
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW坐标
        moveView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The copy is placed in a full-window overlay on the decor view, so it can move across
        // both grids without being clipped.
        final View mMoveView = getMoveView(moveViewGroup, moveView,
                initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
                startLocation[0], endLocation[0], startLocation[1],
                endLocation[1]);
        // The translation runs from startLocation to endLocation in window pixels over 300 ms.
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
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
                // The copy is removed first, then the overlay that getMoveViewGroup added, so the
                // decor view goes back to how it was before the click.
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // 判断点击的是已选标签网格还是其他标签网格
                if (clickGridView == userGridView) {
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
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // Places the view at the given window coordinates by using them as the left and top
        // margins of a wrap-content LinearLayout child.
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
        // Each call adds a new full-size LinearLayout to the decor view; onAnimationEnd removes it
        // again.
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * 获取点击的Item的对应View，
     *
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        // Clears any old cache first, so the snapshot shows the cell as it looks now.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // The bitmap is created from the cache before caching is switched off again.
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view,
                            final int position, long id) {
        // 如果点击的时候，之前动画还没结束，那么就让点击事件无效
        if (isMove) {
            return;
        }
        // Selected-grid click: the tag moves to the unselected grid with no limit check.
        if (parent == userGridView) {
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                TextView newTextView = (TextView) view
                        .findViewById(R.id.text_item);
                // The start point is the window position of the cell's text item.
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final MetaTeacherTag channel = ((TeacherTagDragAdapter) parent
                        .getAdapter()).getItem(position);// 获取点击的频道内容
                // Hidden until onAnimationEnd calls setVisible(true), so the appended tag appears
                // only after the copy arrives.
                otherAdapter.setVisible(false);
                // 添加到最后一个
                otherAdapter.addItem(channel);
                // The 50 ms delay gives the grid time to lay out the appended cell before the end
                // position is read from its last visible child.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            // 获取终点的坐标
                            otherGridView
                                    .getChildAt(
                                            otherGridView
                                                    .getLastVisiblePosition())
                                    .getLocationInWindow(endLocation);
                            MoveAnim(moveImageView, startLocation,
                                    endLocation, channel, userGridView);
                            // Marks the clicked position for the remove() call that onAnimationEnd
                            // makes on this adapter.
                            userAdapter.setRemove(position);
                        } catch (Exception e) {
                        }
                    }
                }, 50L);
            }
        } else if (parent == otherGridView) {
            // Selection is capped at three; the limit is checked before any snapshot or adapter
            // change.
            if (userChannelList.size() == 3) {// 已选标签数达到上限
                Toast.makeText(this, "最多选三个", Toast.LENGTH_SHORT).show();
                return;
            }
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                TextView newTextView = (TextView) view
                        .findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final MetaTeacherTag channel = ((TeacherTagOtherAdapter) parent
                        .getAdapter()).getItem(position);
                userAdapter.setVisible(false);
                // 添加到最后一个
                userAdapter.addItem(channel);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            // 获取终点的坐标
                            userGridView.getChildAt(
                                    userGridView.getLastVisiblePosition())
                                    .getLocationInWindow(endLocation);
                            MoveAnim(moveImageView, startLocation,
                                    endLocation, channel, otherGridView);
                            otherAdapter.setRemove(position);
                        } catch (Exception e) {
                        }
                    }
                }, 50L);
            }
        }

    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.ab_standard_leftlay:
                finish();
                break;
            case R.id.ab_standard_rightlay:
                // An empty selection shows a toast and keeps the screen open.
                if (Util.isNullOrEmpty(userChannelList)) {
                    Toast.makeText(this, "请选择个人标签", Toast.LENGTH_SHORT).show();
                    break;
                }
                StringBuffer sb = new StringBuffer();
                for (MetaTeacherTag tagvo : userChannelList) {
                    sb.append(tagvo.getTag_name() + ",");
                }
                String s = sb.toString();
                // Drops the trailing comma, so math and English give "math,English".
                s = s.substring(0, s.length() - 1);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA, s));
                finish();
                break;
        }
    }
}
