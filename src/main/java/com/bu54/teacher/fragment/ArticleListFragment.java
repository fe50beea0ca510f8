/*
 * Shows article categories as tabs over a ViewPager, with one ArticleListItemFragment per
 * category. For a signed-in account, categories are read from MetaDbManager under the user id. If
 * none are stored there, they are fetched from the server and saved with a leading "推荐" entry,
 * then read back from the database. Without an account, a default set is read locally. onCreate
 * loads the categories, and onCreateView attaches the adapter only when they are already present;
 * otherwise the request callback attaches it. Later onStart calls reload the data, and the edit
 * screen can replace the whole list through onActivityResult.
 */
package com.bu54.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.ArticleCategoryEditActivity;
import com.bu54.teacher.activity.BaseActivity;
import com.bu54.teacher.db.MetaDbManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.GoodVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class ArticleListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach, so it is available in onCreate; it supplies the Context for the database,
     * the progress dialog and the request.
     */
    private BaseActivity mActivity;

    private View view;
    private ImageView ivEdit;

    private PagerSlidingTabStrip tabs;
    private ViewPager vPager_Sc;
    private MyPageAdapter mAdapter;
    /**
     * Tab order source: the adapter takes its count, titles and per-page category from this list.
     * Replacing it must be followed by notifyDataSetChanged on both the adapter and the tabs.
     */
    private List<GoodVO> channelItems = new ArrayList<GoodVO>();
    /**
     * The first onStart comes right after the load in onCreate, so this flag skips a second load
     * there.
     */
    boolean isFirst = true;

    /**
     * Fragments indexed by tab position; filled in onCreate or onActivityResult, or lazily by
     * getItem.
     */
    private List<Fragment> listFragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragments are built only from the categories getData has already set when it
        // returns; if it started a request, getItem creates them later.
        if (listFragments.size() <= 0) {
            getData(false);
            for (GoodVO cl : channelItems) {
                listFragments.add(ArticleListItemFragment.newInstance(cl));
            }
        }
    }

    /**
     * isRe is true for reloads, where the existing adapter and tabs must be refreshed; it is false
     * for the first load, before the views exist.
     */
    private void getData(boolean isRe) {
        if (GlobalCache.getInstance().getAccount() != null) {

            List<GoodVO> articleCategorys = MetaDbManager.getInstance(mActivity).
                    getArticleCategory(GlobalCache.getInstance().getAccount().getUserId() + "");
            if (articleCategorys.size() <= 0) {
                // 接口获取
                requestMyArticleCategory(isRe);
            } else {
                this.channelItems = articleCategorys;
                if (isRe) {
                    if (mAdapter != null)
                        mAdapter.notifyDataSetChanged();
                    if (tabs != null)
                        tabs.notifyDataSetChanged();
                }
            }
        } else {
            // With no account there is no request; the list comes straight from
            // getArticleCategory(true).
            this.channelItems = MetaDbManager.getInstance(mActivity).getArticleCategory(true);
            if (isRe) {
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();
                if (tabs != null)
                    tabs.notifyDataSetChanged();
            }
        }
    }

    /**
     * The response is written to the database in onSuccess, and onFinshed then reads the list back
     * from there rather than using the response directly.
     */
    private void requestMyArticleCategory(final boolean isRe) {
        mActivity.showProgressDialog();
        ZJsonRequest request = ZJsonRequest.getDefault();
        HttpUtils_2.httpPost(mActivity, "article/category/custom", HttpUtils_2.SERVER_ADDRESS_CMS, request,
                new BaseRequestCallback() {
                    @Override
                    public void onSuccess(int code, Object result) {
                        if (result != null && result instanceof List) {
                            List<GoodVO> myCategory = (ArrayList<GoodVO>) result;

                            if (myCategory != null && myCategory.size() > 0) {
                                for (int i = 0; i < myCategory.size(); i++) {
                                    myCategory.get(i).setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                                }
                                // A synthetic "推荐" category with id -1 is put at index 0 so that
                                // it becomes the first tab. For example, a response of [A, B] is
                                // stored as [推荐, A, B].
                                GoodVO recommendCategory = new GoodVO();
                                recommendCategory.setGoodId(-1);
                                recommendCategory.setGoodName("推荐");
                                recommendCategory.setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                                myCategory.add(0, recommendCategory);
                                MetaDbManager.getInstance(mActivity).
                                        insertOrUpdateArticleCategory(myCategory, true);
                            }
                        }
                    }

                    @Override
                    public void onFinshed(int code, Object result) {
                        mActivity.dismissProgressDialog();
                        super.onFinshed(code, result);
                        // 接口数据保存到数据库后在从数据库获取
                        channelItems = MetaDbManager.getInstance(mActivity).
                                getArticleCategory(GlobalCache.getInstance().getAccount().getUserId() + "");
                        // If nothing is stored for the user, the entries from
                        // getArticleCategoryNoUser are given this user's id and saved. The next
                        // getData then finds them locally and makes no request.
                        if (channelItems.size() <= 0) {
                            channelItems = MetaDbManager.getInstance(mActivity).
                                    getArticleCategoryNoUser(GlobalCache.getInstance().getAccount().getUserId() + "");
                            for (int i = 0; i < channelItems.size(); i++) {
                                channelItems.get(i).setUserId(GlobalCache.getInstance().getAccount().getUserId() + "");
                            }
                            MetaDbManager.getInstance(mActivity).
                                    insertOrUpdateArticleCategory(channelItems, true);
                        }
                        // A screen left before the answer has no views to fill.
                        if (!isAdded()) {
                            return;
                        }
                        // On a reload the existing adapter is refreshed. On the first load the
                        // adapter is created here, because onCreateView skipped it while the list
                        // was empty.
                        if (isRe) {
                            if (mAdapter != null)
                                mAdapter.notifyDataSetChanged();
                            if (tabs != null)
                                tabs.notifyDataSetChanged();
                        } else {
                            // 都没有数据的情况下可以设置适配器
                            mAdapter = new MyPageAdapter(getChildFragmentManager());
                            vPager_Sc.setAdapter(mAdapter);
                            tabs.setViewPager(vPager_Sc);
                        }
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Every onStart after the first, such as on return from another screen, reloads the
        // categories with isRe true.
        if (isFirst) {
            isFirst = false;
        } else {
            getData(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.article_category_list_view, container, false);
        tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        ivEdit = (ImageView) view.findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        vPager_Sc = (ViewPager) view.findViewById(R.id.vPager_Sc);
        // With no categories yet, the pager is left without an adapter until
        // requestMyArticleCategory's callback sets one.
        if (channelItems != null && channelItems.size() > 0) {
            mAdapter = new MyPageAdapter(getChildFragmentManager());
            vPager_Sc.setAdapter(mAdapter);
            tabs.setViewPager(vPager_Sc);
        }
        this.view = view;
        return this.view;
    }

    public class MyPageAdapter extends FragmentPagerAdapter {

        /**
         * The page last made primary; onActivityResult forwards request 222 to it, so it must have
         * been set before such a result arrives.
         */
        Fragment currentFragment;

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            currentFragment = ((Fragment) object);
        }

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the FragmentManager still holds a fragment for this position, super returns
            // that one instead of calling getItem. resetFragmentData makes it show the category
            // now at this position, for example after the tabs are reordered.
            ArticleListItemFragment fragment = (ArticleListItemFragment) super.instantiateItem(container, position);

            if (channelItems != null && position >= 0 && position < channelItems.size()) {
                GoodVO category = channelItems.get(position);
                if (category != null) {
                    fragment.resetFragmentData(category);
                }
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged re-instantiate all pages,
            // so reordered or removed categories appear.
            return POSITION_NONE;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            // Assumes position is within channelItems; the count reported by getCount keeps it
            // there.
            return channelItems.get(position).getGoodName();
        }


        @Override
        public int getCount() {
            return channelItems == null ? 0 : channelItems.size();
        }

        @Override
        public Fragment getItem(int position) {

            if (listFragments == null) {
                listFragments = new ArrayList<>();
            }
            // The list holds the fragment of each position up to the highest asked for: with 2
            // cached, position 4 adds those of 2, 3 and 4, while position 1 returns the cached one.
            while ((listFragments.size() - 1) < position) {
                listFragments.add(ArticleListItemFragment.newInstance(channelItems.get(listFragments.size())));
            }
            return listFragments.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_edit:
                Intent intent = new Intent(mActivity, ArticleCategoryEditActivity.class);
                // The edit screen's answer arrives in onActivityResult; result code 99 there means
                // the categories changed.
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned list replaces the categories, and the fragments are rebuilt in the new
        // order before the adapter and tabs are refreshed.
        if (resultCode == 99 && data != null) {  // 文章编辑数据改变了
            channelItems = (List<GoodVO>) data.getSerializableExtra("channelItems");
            listFragments.clear();
            for (GoodVO cl : channelItems) {
                listFragments.add(ArticleListItemFragment.newInstance(cl));
            }
            mAdapter.notifyDataSetChanged();
            tabs.notifyDataSetChanged();
        }

        // A result with request and result code 222 is passed on to the page currently shown.
        if (requestCode == 222 && resultCode == 222 && data != null) {
            mAdapter.currentFragment.onActivityResult(requestCode, resultCode, data);
        }

    }
}
