/*
 * Shows the article list by putting a new ArticleListFragment into R.id.layout_content under a
 * custom title bar whose left button closes the screen. The fragment is added with replace, so
 * anything already in that container is swapped out.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.bu54.teacher.R;
import com.bu54.teacher.fragment.ArticleListFragment;
import com.bu54.teacher.view.CustomTitle;

public class ArticleListActivity extends BaseActivity {

    private CustomTitle mCustom;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_student_class_list);
        setContentView(mCustom.getMViewGroup());

        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mCustom.setTitleText("文章");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ArticleListFragment f = new ArticleListFragment();
        ft.replace(R.id.layout_content, f);
        ft.commit();
    }
}
