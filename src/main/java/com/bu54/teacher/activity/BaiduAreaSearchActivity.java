/*
 * Lets the user pick a class location address. Typing in the main field requests place suggestions
 * from the Baidu suggestion search within one city, and the suggestions fill a list. Tapping a row
 * writes its city, district and key into the field and starts a geocode for its coordinates. The
 * OK button returns the address, the optional detail text and the latitude and longitude to the
 * caller through setResult. The listeners share sugList, mPostion and two pending flags: a pick
 * sets mGeoPending, an OK pressed before the geocode answers sets mOkPending, and the geocode
 * callback clears both and replays OK once coordinates are stored.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.bu54.teacher.R;
import com.bu54.teacher.db.AreaDbHelper;
import com.bu54.teacher.util.LocationUtil;
import com.bu54.teacher.util.LogUtil;
import com.bu54.teacher.view.ClearEditText;
import com.bu54.teacher.view.CustomTitle;

import java.util.List;

/**
 * Implements OnClickListener itself so the title's left area and the OK button share onClick. The
 * intent extras read here are adress, adressDetail, visibleDetail and cityCode.
 */
public class BaiduAreaSearchActivity extends BaseActivity implements
        View.OnClickListener
{

    private CustomTitle                   mCustom;
    private ClearEditText                 mEditText;

    private ClearEditText                 mEditTextDetail;
    private LinearLayout                  layout_detail;
    private ListView                      mListView;

    /**
     * Adapter over the suggestion rows. It is cleared after a pick so the list hides, while
     * sugList keeps the picked entry.
     */
    private MyAdapter                     mAdapter;
    /**
     * Index into sugList of the picked row, or -1 for none. It is reset to -1 whenever new
     * suggestions arrive, so it always refers to the current sugList.
     */
    private int                           mPostion    = -1;
    /**
     * True from a row pick until the geocode callback runs.
     */
    private boolean                       mGeoPending;
    /**
     * Set when OK is pressed while a geocode is in flight; the geocode callback reads it to replay
     * the OK click.
     */
    private boolean                       mOkPending;
    private SuggestionSearch              mSugSearch;
    /**
     * Latest non-null suggestion list, null until the first suggestion result. The item listener,
     * the text watcher and the OK checks all index it with mPostion.
     */
    private List<SuggestionInfo>          sugList;
    private GeoCoder                      mGeoCoder;
    /**
     * Used only inside onClick, to compare the picked row with the typed text.
     */
    private SuggestionInfo                sugInfo;
    /**
     * Latitude and longitude stay 0.0 until a geocode result arrives; OK on a pick waits for a
     * pending geocode.
     */
    private double                        latitude;
    private double                        longitude;
    /**
     * Lets the text watcher skip the prefill change in initViews.
     */
    private boolean                       first       = true;
    /**
     * Trimmed detail text, read again from the detail field each time OK is pressed.
     */
    private String                        adressDetail="";
    /**
     * City name passed to every suggestion request. It comes from the cityCode extra when present,
     * else from the current location.
     */
    private String                        cityKey;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        // fullScreen runs before super.onCreate, and initSugSearch runs before initViews, so the
        // search objects exist before initViews wires up the listeners that use them.
        fullScreen();
        super.onCreate(savedInstanceState);
        mCustom = new CustomTitle(this, 21);
        mCustom.setFillStatusBar();
        mCustom.setContentLayout(R.layout.activity_area_search);
        setContentView(mCustom.getMViewGroup());
        initSugSearch();
        initViews();
    }

    private void initViews()
    {
        mCustom.setTitleText("上课地点");
        mCustom.getleftlay().setOnClickListener(this);
        // The detail row is hidden unless the caller sets visibleDetail. A later row pick shows
        // it, and new suggestions hide it again.
        layout_detail=(LinearLayout) findViewById(R.id.layout_detail);   
        if(getIntent().getBooleanExtra("visibleDetail", false))
        {
            layout_detail.setVisibility(View.VISIBLE);
        }
        mEditText = (ClearEditText) findViewById(R.id.edittext_content);
        mEditText.setmLeftNomalDrawable(getResources().getDrawable(
                R.drawable.icon_my_class_address_grey));
        mEditText.setmLeftPressDrawable(getResources().getDrawable(
                R.drawable.icon_address_miaoshou_green));
        
        mEditTextDetail = (ClearEditText) findViewById(R.id.edittext_content_detail);
        mEditTextDetail.setmLeftNomalDrawable(getResources().getDrawable(
                R.drawable.icon_my_class_address_grey));
        mEditTextDetail.setmLeftPressDrawable(getResources().getDrawable(
                R.drawable.icon_address_miaoshou_green));
        // The watcher is attached before the prefill below, so the setText calls reach it; the
        // first flag makes it skip that one change.
        mEditText.addTextChangedListener(editWatcher);
        mAdapter = new MyAdapter(null);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(itemListener);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.buttonok).setOnClickListener(this);

        // Prefill priority is the caller's adress extra, else the current location's address
        // string, else the field stays empty.
        String adress = getIntent().getStringExtra("adress");
        if (TextUtils.isEmpty(adress))
        {
            if (LocationUtil.getCurrentLocation() != null)
            {
                mEditText.setText(LocationUtil.getCurrentLocation()
                        .getAddrStr());
            }
        }
        else
        {
            mEditText.setText(adress);
        }
        first = false;
        
        // Moves the cursor to the end of the prefilled text so typing appends to it.
        CharSequence text = mEditText.getText();
        if (text instanceof Spannable)
        {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
        // Prefills the detail field from the adressDetail extra and puts its cursor at the end in
        // the same way.
        mEditTextDetail.setText(getIntent().getStringExtra("adressDetail"));
        CharSequence textDetail = mEditTextDetail.getText();
        if (textDetail instanceof Spannable)
        {
            Spannable spanText = (Spannable) textDetail;
            Selection.setSelection(spanText, textDetail.length());
        }
        
        // cityCode is resolved to a city name through the local area table. When that gives an
        // empty name, or there is no extra, the located city is used instead, and cityKey stays
        // null when neither source has a value.
        if(getIntent().hasExtra("cityCode"))
        {
           cityKey=AreaDbHelper.getInstance().getAreaByCode(getIntent().getStringExtra("cityCode")).getCityName();
        }
        if(TextUtils.isEmpty(cityKey) && LocationUtil.getCurrentLocation() != null)
            cityKey= LocationUtil.getCurrentLocation().getCity();
    }

    /**
     * Handles a tap on a suggestion row. It records the pick, writes the combined address into the
     * field, hides the list, shows the detail row and starts a geocode for coordinates.
     */
    private OnItemClickListener itemListener = new OnItemClickListener()
                                             {

                                                 @Override
                                                 public void onItemClick(
                                                         AdapterView<?> parent,
                                                         View view,
                                                         int position, long id)
                                                 {
                                                     // Tapping the already picked row again starts no
                                                     // second geocode.
                                                     if (mPostion == position)
                                                         return;
                                                     // mPostion is set before setText so that the
                                                     // watcher, which setText triggers, finds the text
                                                     // equal to the picked row and sends no new
                                                     // suggestion request. Example: city X, district Y
                                                     // and key Z give the text XYZ, and the watcher
                                                     // builds the same concatenation to compare.
                                                     mPostion = position;
                                                     SuggestionInfo s = sugList
                                                             .get(mPostion);
                                                     mEditText.setText(s.city +s.district
                                                             +s.key);
                                                     CharSequence text = mEditText
                                                             .getText();
                                                     if (text instanceof Spannable)
                                                     {
                                                         Spannable spanText = (Spannable) text;
                                                         Selection.setSelection(
                                                                 spanText,
                                                                 text.length());
                                                     }
                                                     layout_detail.setVisibility(View.VISIBLE);
                                                     // Clears only the adapter; sugList keeps its rows so
                                                     // mPostion stays valid for the OK checks.
                                                     mAdapter.setmList(null);
                                                     // Marks the geocode as in flight and drops any OK
                                                     // deferred for an earlier pick, so OK waits for this
                                                     // result.
                                                     mGeoPending = true;
                                                     mOkPending = false;
                                                     // The geocode query uses only city and key; the
                                                     // district is part of the shown text but not of the
                                                     // query.
                                                     mGeoCoder.geocode(new GeoCodeOption().city(s.city).address(s.key));

                                                 }
                                             };

    /**
     * Creates the suggestion search and the geocoder once each and binds their listeners, and the
     * null checks make repeated calls harmless. Both objects are released in onDestroy.
     */
    private void initSugSearch()
    {
        if (mSugSearch == null)
        {
            mSugSearch = SuggestionSearch.newInstance();
            mSugSearch.setOnGetSuggestionResultListener(sugListener);
        }
        if (mGeoCoder == null)
        {
            mGeoCoder = GeoCoder.newInstance();
            mGeoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
            
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // The title's left area closes the screen without setting a result.
        case R.id.ab_standard_leftlay:
            this.finish();
            break;
        case R.id.buttonok:            
             // OK rejects empty text and accepts an unchanged or located address at once. It
             // accepts a matching pick once its geocode is done, and otherwise shows a toast
             // saying why nothing was returned.
             String adress1 = mEditText.getText().toString().trim();
             adressDetail=mEditTextDetail.getText().toString().trim();
            if (TextUtils.isEmpty(adress1))
            {
                Toast.makeText(this, "请填写小区或街道大厦名称", Toast.LENGTH_SHORT).show();
                return;
            }
            // An unchanged caller address, or the current location's address, is accepted without
            // a pick. The current location's address brings its coordinates; otherwise they are
            // 0.0, which callers take as no new position.
            if (adress1.equals(getIntent().getStringExtra("adress"))
                    || (LocationUtil.getCurrentLocation() != null && adress1
                            .equals(LocationUtil.getCurrentLocation()
                                    .getAddrStr())))
            {
                // here decides the coordinates, because only the located address has known ones.
                boolean here = LocationUtil.getCurrentLocation() != null
                        && adress1.equals(LocationUtil.getCurrentLocation().getAddrStr());
                latitude = here ? LocationUtil.getCurrentLocation().getLatitude() : 0;
                longitude = here ? LocationUtil.getCurrentLocation().getLongitude() : 0;
                Intent data = new Intent();
                data.putExtra("adress", mEditText.getText().toString().trim());
                data.putExtra("adressDetail", adressDetail);
                data.putExtra("latitude", latitude);
                data.putExtra("longitude", longitude);
                setResult(RESULT_OK, data);
                finish();
                return;
            }
            else if (mPostion > -1 && mPostion < sugList.size())
            {
                sugInfo = sugList.get(mPostion);
                if (adress1.equals(sugInfo.city + sugInfo.district +sugInfo.key))
                {
                    // While the geocode is still in flight, the press is remembered and onClick
                    // returns. The geocode callback calls onClick again once coordinates are
                    // stored.
                    if (mGeoPending)
                    {
                        mOkPending = true;
                        return;
                    }
                    Intent data = new Intent();
                    data.putExtra("adress", mEditText.getText().toString()
                            .trim());
                    data.putExtra("adressDetail", adressDetail);
                    // The coordinates hold what the last successful geocode stored, or 0.0 if none
                    // has succeeded.
                    data.putExtra("latitude", latitude);
                    data.putExtra("longitude", longitude);
                    setResult(RESULT_OK, data);

                    finish();
                    return;
                }

            }
            // Reaching here means the text matched neither a fallback address nor the picked row.
            if (sugList == null || sugList.size() == 0)
            {
                Toast.makeText(this, "请输入正确的小区或街道大厦名称", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Suggestions exist but none was picked.
            if (mPostion == -1)
            {
                Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // A row was picked but the text was edited afterwards, so it no longer names that row.
            if (mPostion >= 0 && mPostion < sugList.size())
            {
                SuggestionInfo s = sugList.get(mPostion);
                if (!adress1.equals(s.city+s.district  +s.key))
                {                    
                    Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            
            break;
        }
    }

    /**
     * Caches the two text views of a recycled suggestion row in its tag, so getView skips
     * findViewById when a row is reused.
     */
    public class ViewHolder
    {
        public TextView mTextViewName;
        public TextView mTextViewAdress;
    }

    /**
     * Sends a suggestion request for each non-blank edit of the main field, limited to cityKey.
     */
    private TextWatcher editWatcher = new TextWatcher()
                                    {

                                        @Override
                                        public void onTextChanged(
                                                CharSequence s, int start,
                                                int before, int count)
                                        {

                                        }

                                        @Override
                                        public void beforeTextChanged(
                                                CharSequence s, int start,
                                                int count, int after)
                                        {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable s)
                                        {
                                            // Ignores the one change from the prefill in
                                            // initViews. When nothing was prefilled, the flag is
                                            // already cleared there.
                                            if (first)
                                            {
                                                first = false;
                                                return;
                                            }
                                            // Blank text sends no request and leaves the current
                                            // list as it is.
                                            if (!TextUtils.isEmpty(s.toString()
                                                    .trim()))
                                            {
                                                // A pick index only counts when the list is
                                                // non-empty and the index is in range, so the get
                                                // below cannot go out of bounds.
                                                if (sugList != null
                                                        && sugList.size() != 0
                                                        && mPostion != -1
                                                        && mPostion < sugList
                                                                .size())
                                                {
                                                    SuggestionInfo sugInfo2 = sugList
                                                            .get(mPostion);
                                                    String eqSearch = sugInfo2.city+sugInfo2.district 
                                                            +sugInfo2.key;
                                                    // 文本与已选条目一致时不再发起搜索
                                                    if (eqSearch.equals(s
                                                            .toString()
                                                            .trim()))
                                                        return;
                                                }
                                                // The keyword is the untrimmed field text, while the
                                                // checks above use the trimmed text.
                                                mSugSearch
                                                        .requestSuggestion((new SuggestionSearchOption())
                                                                .city(cityKey)
                                                                .keyword(mEditText
                                                                        .getText()
                                                                        .toString()));
                                            }
                                        }
                                    };

    /**
     * Receives forward geocode results for a picked row; the reverse geocode callback does
     * nothing.
     */
    OnGetGeoCoderResultListener      geoCoderListener = new OnGetGeoCoderResultListener()
                                                      {

                                                          @Override
                                                          public void onGetReverseGeoCodeResult(
                                                                  ReverseGeoCodeResult result)
                                                          {

                                                          }

                                                          @Override
                                                          public void onGetGeoCodeResult(
                                                                  GeoCodeResult result)
                                                          {
                                                              // The deferred flag is copied before both flags are
                                                              // cleared. A failed or empty result therefore drops
                                                              // the deferred OK, and a later OK press returns
                                                              // whatever coordinates were stored before.
                                                              boolean okPending = mOkPending;
                                                              mGeoPending = false;
                                                              mOkPending = false;
                                                              if (result == null
                                                                      || result.error != SearchResult.ERRORNO.NO_ERROR)
                                                              {
                                                                  return;
                                                              }
                                                              LatLng  location = result.getLocation();
                                                              if (location == null)
                                                                  return;
                                                              // Stores the coordinates that OK later puts into the
                                                              // result intent.
                                                              latitude = location.latitude;
                                                              longitude = location.longitude;
                                                              LogUtil.d("latitude ==" + latitude);
                                                              LogUtil.d("longitude ==" + longitude);
                                                              // Replays the deferred press through onClick, which
                                                              // checks the text against the pick again before it
                                                              // returns a result.
                                                              if (okPending)
                                                                  onClick(findViewById(R.id.buttonok));
                                                          }
                                                      };

    /**
     * Receives suggestion results for the watcher's requests.
     */
    OnGetSuggestionResultListener    sugListener      = new OnGetSuggestionResultListener()
                                                      {

                                                          @Override
                                                          public void onGetSuggestionResult(
                                                                  SuggestionResult result)
                                                          {
                                                              // A null result or a null list is ignored, and the
                                                              // old list and pick are kept.
                                                              if (result == null
                                                                      || result.getAllSuggestions() == null)
                                                              {
                                                                  return;
                                                              }
                                                              // New results replace sugList and clear mPostion,
                                                              // so a row must be picked from the new list.
                                                              sugList = result
                                                                      .getAllSuggestions();
                                                              mPostion = -1;
                                                              // Only a non-empty list reaches the adapter and
                                                              // hides the detail row; an empty one leaves the
                                                              // shown rows as they were.
                                                              if (sugList != null
                                                                      && sugList
                                                                              .size() > 0)
                                                              {
                                                                  layout_detail.setVisibility(View.GONE);
                                                                  mAdapter
                                                                          .setmList(sugList);
                                                              }
                                                          }
                                                      };

    /**
     * Lists the suggestion rows. The list passed in or set is stored by reference, not copied.
     */
    class MyAdapter extends BaseAdapter
    {
        private List<SuggestionInfo> mList;

        public MyAdapter(List<SuggestionInfo> list)
        {
            this.mList = list;
        }

        public List<SuggestionInfo> getmList()
        {
            return mList;
        }

        /**
         * Replaces the rows and redraws the list; null shows an empty list.
         */
        public void setmList(List<SuggestionInfo> mList)
        {
            this.mList = mList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null or empty list counts as zero rows.
            if (mList != null && mList.size() > 0)
                return mList.size();
            return 0;
        }

        @Override
        public Object getItem(int position)
        {
            if (mList != null && mList.size() > 0)
                return mList.get(position);
            return null;
        }

        /**
         * Every row reports id 0; the item listener uses the position, not the id.
         */
        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses convertView when one is given, else inflates a row and stores its holder as the
         * tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder mViewHolder = null;
            if (null == convertView)
            {
                mViewHolder = new ViewHolder();
                convertView = View.inflate(BaiduAreaSearchActivity.this,
                        R.layout.item_baidu_search, null);
                mViewHolder.mTextViewName = (TextView) convertView
                        .findViewById(R.id.text_name);
                mViewHolder.mTextViewAdress = (TextView) convertView
                        .findViewById(R.id.text_adress);
                convertView.setTag(mViewHolder);
            }
            else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The top line shows the key and the second line the city and district, which together
            // form the text written into the field on a pick.
            SuggestionInfo s = mList.get(position);
            mViewHolder.mTextViewName.setText(s.key);
            mViewHolder.mTextViewAdress.setText(s.city+s.district );

            return convertView;
        }

    }

    /**
     * Releases both search objects after the activity's own teardown.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mSugSearch != null)
            mSugSearch.destroy();
        if (mGeoCoder != null)
            mGeoCoder.destroy();

    }

}
