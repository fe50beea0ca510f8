/*
 * Lists the entries handed over in the launching intent under a custom title bar whose left area
 * closes the screen. onCreate sets the content view first, then the title and back handler, then
 * fills the list.
 */
package com.bu54.teacher.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.GoodAdapter;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

public class UserGoodAtActivity extends BaseActivity{

    /**
     * Callers must put a Serializable List under this key, because the list is read back with
     * getSerializableExtra.
     */
    public static final String EXTRA_LIST = "good_list";

    private CustomTitle mCustom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 5);
        mCustom.setContentLayout(R.layout.activity_area_list);
        setContentView(mCustom.getMViewGroup());
        initActionBar();
        // Needs setContentView to have run, since it looks up the list view in that layout.
        initViews();
    }

    private void initActionBar() {
        mCustom.setTitleText("个人擅长");
        mCustom.getleftlay().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews(){
        ListView listView = (ListView)(findViewById(R.id.listview));
        // Raw cast, so the element type is not checked here and the adapter receives whatever the
        // caller stored.
        listView.setAdapter(new GoodAdapter(this, (List)getIntent().getSerializableExtra(EXTRA_LIST)));
    }
}
