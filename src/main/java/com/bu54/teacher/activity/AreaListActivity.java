/*
 * Lets the user drill down a tree of areas, opening a new instance of itself for each level until
 * an area with no children is tapped. The first level comes from AreaDbHelper with parent id "86"
 * unless the caller passes an "areas" list. Each tap looks up children by the tapped area's city
 * code. The chosen leaf goes back with RESULT_OK under "area". Each parent level prefixes its own
 * name and code before passing it up, so the first caller receives the full path.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.AreaAdapter;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.util.Util;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;

public class AreaListActivity extends BaseActivity
{
    private ListView    mListView;
    private AreaAdapter mAdapter;

    private ArrayList<Area> areasList;
    private Area            mArea;
    private CustomTitle mCustom;

    private final String PAGE_TITLE_DEFAULT = "选择城市";
    /**
     * Parent id for the top level, used only when no "areas" extra is given.
     */
    private final String PARENT_ID_DEFAULT  = "86";

    /**
     * Current page title; it also decides how child titles are built.
     */
    private String title = PAGE_TITLE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_area_list);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        initViews();
        initAreaData();
    }

    private void initActionBar()
    {
        title = PAGE_TITLE_DEFAULT;
        mCustom.setTitleText(title);
        mCustom.getleftlay().setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initViews()
    {
        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new AreaAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(itemListener);
    }

    @SuppressWarnings("unchecked")
	private void initAreaData()
    {
        // A child level gets its list from the parent; the top level reads it from the database.
        if (getIntent().hasExtra("areas"))
        {
            areasList = (ArrayList<Area>) getIntent().getSerializableExtra("areas");
        }
        else
        {
            areasList = AreaDbHelper.getInstance().getAllAreaByParentId(PARENT_ID_DEFAULT);
        }
        if (getIntent().hasExtra("title"))
        {
            title = getIntent().getStringExtra("title");
            mCustom.setTitleText(title);
        }
        mAdapter.setmList(areasList);
    }

    /**
     * Handles only the child launched with 1001. The child is joined to mArea, the area tapped
     * before the launch: names "A" and "B" become "A-B", and codes "1" and "2" become "1,2". If
     * the child is cancelled, this level stays open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1001)
        {
            if (resultCode == RESULT_OK && data.hasExtra("area"))
            {
                Area area = (Area) data.getSerializableExtra("area");
                area.setCityName(mArea.getCityName() + "-" + area.getCityName());
                area.setCityCode(mArea.getCityCode() + "," + area.getCityCode());
                setResult(RESULT_OK, new Intent().putExtra("area", area));
                finish();
            }
        }
    }

    private OnItemClickListener itemListener = new OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            mArea = areasList.get(position);
            ArrayList<Area> areas = AreaDbHelper.getInstance().getAllAreaByParentId(
                    mArea.getCityCode());
            // An area counts as a leaf when the database returns no children for its code.
            if (!Util.isNullOrEmpty(areas))
            {
                // 有下级地区时继续进入下一级选择
                Intent intent = new Intent(AreaListActivity.this, AreaListActivity.class);
                intent.putExtra("areas", areas);
                // The top level passes just the tapped name; deeper levels append it, so "A"
                // becomes "A-B".
                intent.putExtra(
                        "title",
                        title.equals(PAGE_TITLE_DEFAULT) ? mArea.getCityName() : title + "-"
                                + mArea.getCityName());
                startActivityForResult(intent, 1001);
            }
            else
            {
                setResult(RESULT_OK, new Intent().putExtra("area", mArea));
                finish();
            }

        }
    };

}
