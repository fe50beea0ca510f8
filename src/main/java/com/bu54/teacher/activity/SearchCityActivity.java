/*
 * Lets the user search cities by pinyin and returns the chosen one to the caller. Each non-empty
 * edit of the search box queries CityDbHelper and puts the matches in both the adapter and
 * allCitys. A tapped row is looked up in allCitys and returned as the "city" extra with RESULT_OK.
 * Cancel finishes with no result.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.SortCityAdapter;
import com.bu54.teacher.bean.City;
import com.bu54.teacher.db.CityDbHelper;

import java.util.ArrayList;

public class SearchCityActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View mButtonCancel;
    private EditText mEditTextSearch;
    private ListView mListViewAreas;
    private SortCityAdapter mAdapter;

    /**
     * Must hold the same list and order the adapter shows, because onItemClick indexes it by the
     * tapped position. It starts empty, so the list is blank until the first search.
     */
    ArrayList<City> allCitys = new ArrayList<City>();

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the box runs no query, so the last results stay on screen and stay
            // clickable.
            if (!TextUtils.isEmpty(s)) {
                ArrayList<City> cities = CityDbHelper.getInstance().getAllCitysByPinyin(s.toString());
                mAdapter.updateListView(cities);
                // Replaced together with the adapter data so row positions keep matching allCitys.
                allCitys = cities;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_city);
        initView();
        // Built after initView but before any typing can reach the watcher, which needs mAdapter
        // to be set.
        mAdapter = new SortCityAdapter(this, allCitys, null);
        mListViewAreas.setAdapter(mAdapter);
        mListViewAreas.setOnItemClickListener(this);
    }

    private void initView() {
        mEditTextSearch = (EditText) findViewById(R.id.edittext_search);
        mListViewAreas = (ListView) findViewById(R.id.listview_areas);
        mButtonCancel = (View) findViewById(R.id.textview_cancel);

        mButtonCancel.setOnClickListener(this);

        mEditTextSearch.addTextChangedListener(textWatcher);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
        City city = allCitys.get(postion);

        Intent intent = new Intent();
        intent.putExtra("city", city);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.textview_cancel) {
            finish();
        }
    }
}
