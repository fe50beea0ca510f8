/*
 * Edits the invoice details for an order and returns them to the caller. The launching intent may
 * carry an existing InvoicesVO ("invoiceDetail") to prefill the form, plus an "orderId". Three
 * cascading spinners of provinces, cities and districts are filled from a local database, and
 * province and city selections reload the levels below. Confirming from the button or the title
 * bar checks that the head, detail address and code are filled. It then posts a new InvoicesVO to
 * "api/user/invoices/" and, on success, finishes with RESULT_OK, passing back the invoice and the
 * pid the server returned.
 */
package com.bu54.teacher.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.bu54.teacher.R;
import com.bu54.teacher.adapter.CityListAdapter;
import com.bu54.teacher.bean.Account;
import com.bu54.teacher.bean.CityListItemBean;
import com.bu54.teacher.db.CityDBManager;
import com.bu54.teacher.net.BaseRequestCallback;
import com.bu54.teacher.net.HttpUtils_2;
import com.bu54.teacher.net.vo.InvoicesVO;
import com.bu54.teacher.net.zjson.ZJsonRequest;
import com.bu54.teacher.util.GlobalCache;
import com.bu54.teacher.view.CustomTitle;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSetting extends BaseActivity implements OnClickListener {
    private CustomTitle mCustom;

    private RadioButton mInVoiceType;
    private EditText minVoiceHeadContentEdite;
    private RadioButton mInVoiceHeadPersponal;
    private RadioButton mInVoiceHeadGroup;
    private RadioButton mInVoiceContentEduAdvice;
    private RadioButton mInVoiceContentEduInfo;
    private Spinner mSpinner1;
    private Spinner mSpinner2;
    private Spinner mSpinner3;
    private EditText mInVoiceDetailAddress;
    private EditText mInVoiceCode;
    private Button mConfirmButton;

    /**
     * Current account from the global cache; when it is null, the creator user id is left unset on
     * submit.
     */
    Account mAccount;
    private CityDBManager mCityDBManager;
    private SQLiteDatabase mDb;

    /**
     * Province, city and district names are set by the spinner listeners. Province and city are
     * sent on submit, while the district only appears in a toast.
     */
    private String mProvince = null;
    private String mCity = null;
    private String mDistrict = null;
    /**
     * Order id from the launching intent, sent unchanged as order_id; it may be null.
     */
    private String mOrderId = null;

    /**
     * Invoice passed in for editing; when present it prefills the form and its pid is reused on
     * submit.
     */
    private InvoicesVO mInvoicesVO;
    private LinearLayout llInvoiceContent;
    /**
     * City name to reselect once, after the saved province's cities are loaded; it is cleared
     * after first use.
     */
    private String mDefaultCity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title wrapper's view group, not the bare layout, becomes the content view; its left
        // and right areas are wired in initValue.
        mCustom = new CustomTitle(InvoiceSetting.this, 7);
        mCustom.setContentLayout(R.layout.order_invoice);
        setContentView(mCustom.getMViewGroup());

        mAccount = GlobalCache.getInstance().getAccount();
        //初始化传递进来的数据
        Intent intent = getIntent();
        if (intent != null) {
            mInvoicesVO = (InvoicesVO) intent.getSerializableExtra("invoiceDetail");
            mOrderId = intent.getStringExtra("orderId");
        }
        // initView must run first, because initValue reads and fills the views it looks up.
        initView();
        initValue();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoiceConfirmButton:
                // Same validation and submit as the title bar's right action.
                if (!checkOtherInput()) {
                    Toast.makeText(InvoiceSetting.this, "请完善发票内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                summitInvoiceInfo();
                break;
        }
    }

    /**
     * Builds a fresh InvoicesVO from the current form and posts it with a progress dialog showing.
     * On success it returns the invoice to the caller together with the pid from the response.
     */
    private void summitInvoiceInfo() {
        final InvoicesVO invoiceDetail = new InvoicesVO();
        //发票类型
        invoiceDetail.setInvoices_type("0");

        // A personal head sends the fixed text "个人"; a group head sends the trimmed text typed
        // into the head field.
        if (mInVoiceHeadPersponal.isChecked()) {
            //发票抬头类型    0:个人, 1:单位
            invoiceDetail.setInvoices_head_type("0");
            invoiceDetail.setInvoices_head("个人");
        } else {
            invoiceDetail.setInvoices_head_type("1");
            invoiceDetail.setInvoices_head(minVoiceHeadContentEdite.getText().toString().trim());
        }

        // Content code "0" is for the edu-advice radio and "1" otherwise; initValue maps "0" back
        // to the same radio.
        if (mInVoiceContentEduAdvice.isChecked()) {
            //发票内容
            invoiceDetail.setInvoices_content("0");
        } else {
            invoiceDetail.setInvoices_content("1");

        }
        invoiceDetail.setProvice(mProvince);
        invoiceDetail.setCity(mCity);
        invoiceDetail.setCode(mInVoiceCode.getText().toString().trim());
        // The address is province name + city name + typed detail, read from the current spinner
        // items.
        invoiceDetail.setAddress(getAddress());
        if (mAccount != null) {
            invoiceDetail.setCreate_user_id(mAccount.getUserId() + "");
        }
        // Keeps the pid of the invoice being edited; a new invoice leaves it unset.
        if (mInvoicesVO != null) {
            invoiceDetail.setPid(mInvoicesVO.getPid());
        }
        invoiceDetail.setOrder_id(mOrderId);
        showProgressDialog();
        ZJsonRequest zJsonRequest = ZJsonRequest.getDefault();
        zJsonRequest.setData(invoiceDetail);
        HttpUtils_2.httpPost(InvoiceSetting.this, "api/user/invoices/", zJsonRequest, new BaseRequestCallback() {
            @Override
            public void onSuccess(final int total, final Object object) {
                dismissProgressDialog();
                // A null response object does nothing beyond closing the dialog. Otherwise the
                // object's text is parsed as an int pid, which the result intent carries with the
                // submitted invoice before the activity finishes with RESULT_OK.
                if (object != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            //返回发票信息和pid
                            intent.putExtra("invoiceDetail", invoiceDetail);
                            intent.putExtra("pid", Integer.parseInt(object.toString()));
                            InvoiceSetting.this.setResult(RESULT_OK, intent);
                            InvoiceSetting.this.finish();

                        }
                    });
                    Toast.makeText(InvoiceSetting.this, "设置发票信息成功", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(int code, String error) {
                // The server's error text is appended to the fixed failure message.
                super.onError(code, error);
                dismissProgressDialog();
                Toast.makeText(InvoiceSetting.this, "设置发票信息失败，" + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns false when the head, detail address or code is empty. With the personal head
     * selected the head is the fixed text, so only a group head needs typed text.
     */
    private boolean checkOtherInput() {
        //判断发票抬头是否为空
        String invoiceHead = mInVoiceHeadPersponal.isChecked() == true ? "个人" : minVoiceHeadContentEdite.getText().toString();
        //判断详细收货地址是否为空
        String address = mInVoiceDetailAddress.getText().toString();
        //判断编码是否为空
        String invoiceCode = mInVoiceCode.getText().toString();

        if (TextUtils.isEmpty(invoiceHead) || TextUtils.isEmpty(address) || TextUtils.isEmpty(invoiceCode)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Both the province and city spinners need a selected item here.
     */
    private String getAddress() {
        CityListItemBean cityListItemBean1 = (CityListItemBean) mSpinner1.getSelectedItem();
        CityListItemBean cityListItemBean2 = (CityListItemBean) mSpinner2.getSelectedItem();
        String address = cityListItemBean1.getName() + cityListItemBean2.getName() + mInVoiceDetailAddress.getText().toString();

        return address;
    }

    private void initView() {
        mInVoiceType = (RadioButton) findViewById(R.id.inVoice_type);
        // The only invoice type is checked and locked, matching the fixed type "0" sent on submit.
        mInVoiceType.setChecked(true);
        mInVoiceType.setEnabled(false);
        minVoiceHeadContentEdite = (EditText) findViewById(R.id.inVoice_head_contentEdite);
        minVoiceHeadContentEdite.clearFocus();

        mInVoiceHeadPersponal = (RadioButton) findViewById(R.id.inVoice_head_persponal);
        mInVoiceHeadGroup = (RadioButton) findViewById(R.id.inVoice_head_group);
        mInVoiceContentEduAdvice = (RadioButton) findViewById(R.id.inVoice_content_edu_advice);
        mInVoiceContentEduInfo = (RadioButton) findViewById(R.id.inVoice_content_edu_info);
        llInvoiceContent = (LinearLayout) findViewById(R.id.ll_invoice_content);

        // llInvoiceContent is visible only while the group head is checked.
        mInVoiceHeadGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    llInvoiceContent.setVisibility(View.VISIBLE);
                } else {
                    llInvoiceContent.setVisibility(View.GONE);
                }
            }
        });

        mSpinner1 = (Spinner) findViewById(R.id.spinner1);
        mSpinner2 = (Spinner) findViewById(R.id.spinner2);
        mSpinner3 = (Spinner) findViewById(R.id.spinner3);

        mInVoiceDetailAddress = (EditText) findViewById(R.id.inVoice_detail_address);
        mInVoiceDetailAddress.clearFocus();

        mInVoiceCode = (EditText) findViewById(R.id.inVoice_code);
        mInVoiceCode.clearFocus();

        mInVoiceType.requestFocus();

        mConfirmButton = (Button) findViewById(R.id.invoiceConfirmButton);
        mConfirmButton.setOnClickListener(this);
    }

    private void initValue() {
        mCustom.setTitleText("发票信息");
        // The title bar's left area returns RESULT_CANCELED with no data.
        mCustom.getleftlay().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                InvoiceSetting.this.setResult(RESULT_CANCELED);
                InvoiceSetting.this.finish();
            }
        });
        // The right title area validates and submits exactly like the confirm button.
        mCustom.getrightlay().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!checkOtherInput()) {
                    Toast.makeText(InvoiceSetting.this, "请完善发票内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                summitInvoiceInfo();
            }
        });

        mSpinner1.setPrompt("省");
        mSpinner2.setPrompt("城市");
        mSpinner3.setPrompt("地区");
        // Provinces must be loaded before a saved province can be selected by name below.
        initSpinner1();
        if (mInvoicesVO != null) {
            // A head of "个人" in any case selects the personal radio and anything else selects the
            // group radio. The saved head text itself is not copied into the field.
            if (mInvoicesVO.getInvoices_head().equalsIgnoreCase("个人")) {
                mInVoiceHeadPersponal.setChecked(true);
            } else {
                mInVoiceHeadGroup.setChecked(true);
            }

            // A content of "0" or its text name selects edu advice; every other value selects the
            // other radio.
            if (mInvoicesVO.getInvoices_content().equals("0")
                    || mInvoicesVO.getInvoices_content().equalsIgnoreCase("教育咨询费")) {
                mInVoiceContentEduAdvice.setChecked(true);
            } else {
                mInVoiceContentEduInfo.setChecked(true);
            }

            // The saved address starts with the province and city names, which are added again on
            // submit, so only the typed part is shown.
            String address = mInvoicesVO.getAddress();
            if (address != null && mInvoicesVO.getProvice() != null && mInvoicesVO.getCity() != null) {
                String savedPrefix = mInvoicesVO.getProvice() + mInvoicesVO.getCity();
                if (address.startsWith(savedPrefix)) {
                    address = address.substring(savedPrefix.length());
                }
            }
            mInVoiceDetailAddress.setText(address);
            mInVoiceCode.setText(mInvoicesVO.getCode());
            String provice = mInvoicesVO.getProvice();
            // The province listener reads mDefaultCity to reselect the saved city among that
            // province's cities.
            setSpinnerItemSelectedByValue(mSpinner1, provice);
            mDefaultCity = mInvoicesVO.getCity();
        }

    }

    /**
     * Scans the adapter for the first item whose trimmed name equals value ignoring case, selects
     * it with animation and returns its pcode. It returns null when no item matches. The spinner's
     * adapter must be a CityListAdapter.
     */
    public String setSpinnerItemSelectedByValue(Spinner spinner, String value) {
        CityListAdapter adapter = (CityListAdapter) spinner
                .getAdapter(); // 得到SpinnerAdapter对象
        int k = adapter.getCount();

        for (int i = 0; i < k; i++) {
            CityListItemBean cityListItemBean = (CityListItemBean) adapter.getItem(i);
            if (value.equalsIgnoreCase((cityListItemBean.getName()).trim())) {
                spinner.setSelection(i, true);// 默认选中项
                return cityListItemBean.getPcode();
            }
        }

        return null;
    }

    /*
     * 取得省级别的数据
     *
     * */
    public void initSpinner1() {
        // Each spinner load opens the database for its one query and closes it again afterwards.
        mCityDBManager = new CityDBManager(InvoiceSetting.this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();
        CityListAdapter mCityListAdapter = null;
        List<CityListItemBean> listCity = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try {

            String sql = "select * from province";
            cursor = mDb.rawQuery(sql, null);
            // The loop reads every row except the last, stopping once the cursor sits on it, and
            // the last row is read after the loop. E.g. with 3 rows, rows 1 and 2 are read inside
            // the loop and row 3 after it.
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                // Column 2 holds the name as GBK-encoded bytes. The "code" column becomes the
                // item's pcode, which is the key the next level is queried with.
                byte[] cityBytes = cursor.getBlob(2);
                String city = new String(cityBytes, "gbk");

                CityListItemBean cityListItemBean = new CityListItemBean();
                cityListItemBean.setName(city);
                cityListItemBean.setPcode(code);
                listCity.add(cityListItemBean);
                cursor.moveToNext();
            }
            String code = cursor.getString(cursor.getColumnIndex("code"));
            byte[] cityBytes = cursor.getBlob(2);
            String city = new String(cityBytes, "gbk");

            CityListItemBean cityListItemBean = new CityListItemBean();
            cityListItemBean.setName(city);
            cityListItemBean.setPcode(code);
            listCity.add(cityListItemBean);

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCityDBManager.closeDatabase();
        mDb.close();

        mCityListAdapter = new CityListAdapter(
                InvoiceSetting.this, listCity);
        // Installing the province adapter and listener starts the cascade to the city and district
        // spinners.
        mSpinner1.setAdapter(mCityListAdapter);
        mSpinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());

    }

    /**
     * Loads the cities whose pcode equals the given province code, reading rows the same way as
     * provinces.
     */
    public void initSpinner2(String pcode) {
        mCityDBManager = new CityDBManager(InvoiceSetting.this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();
        CityListAdapter mCityListAdapter = null;
        List<CityListItemBean> listCity = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try {

            String sql = "select * from city where pcode=?";
            // The code is bound as a query argument rather than joined into the SQL text.
            cursor = mDb.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                byte[] cityBytes = cursor.getBlob(2);
                String city = new String(cityBytes, "gbk");

                CityListItemBean cityListItemBean = new CityListItemBean();
                cityListItemBean.setName(city);
                cityListItemBean.setPcode(code);
                listCity.add(cityListItemBean);
                cursor.moveToNext();
            }
            String code = cursor.getString(cursor.getColumnIndex("code"));
            byte[] cityBytes = cursor.getBlob(2);
            String city = new String(cityBytes, "gbk");

            CityListItemBean cityListItemBean = new CityListItemBean();
            cityListItemBean.setName(city);
            cityListItemBean.setPcode(code);
            listCity.add(cityListItemBean);


        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCityDBManager.closeDatabase();
        mDb.close();

        mCityListAdapter = new CityListAdapter(
                InvoiceSetting.this, listCity);
        mSpinner2.setAdapter(mCityListAdapter);
        mSpinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
    }


    /**
     * Loads the districts whose pcode matches into the third spinner, reading rows the same way.
     */
    public void initSpinner3(String pcode) {
        mCityDBManager = new CityDBManager(InvoiceSetting.this);
        mCityDBManager.openDatabase();
        mDb = mCityDBManager.getDatabase();
        CityListAdapter mCityListAdapter = null;
        List<CityListItemBean> listCity = new ArrayList<CityListItemBean>();
        Cursor cursor = null;
        try {
            String sql = "select * from district where pcode=?";
            cursor = mDb.rawQuery(sql, new String[]{pcode});
            cursor.moveToFirst();
            while (!cursor.isLast()) {
                String code = cursor.getString(cursor.getColumnIndex("code"));
                byte[] cityBytes = cursor.getBlob(2);
                String city = new String(cityBytes, "gbk");
                CityListItemBean cityListItemBean = new CityListItemBean();
                cityListItemBean.setName(city);
                cityListItemBean.setPcode(code);
                listCity.add(cityListItemBean);

                cursor.moveToNext();
            }
            String code = cursor.getString(cursor.getColumnIndex("code"));
            byte[] cityBytes = cursor.getBlob(2);
            String city = new String(cityBytes, "gbk");
            CityListItemBean cityListItemBean = new CityListItemBean();
            cityListItemBean.setName(city);
            cityListItemBean.setPcode(code);
            listCity.add(cityListItemBean);

        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        mCityDBManager.closeDatabase();
        mDb.close();

        mCityListAdapter = new CityListAdapter(
                InvoiceSetting.this, listCity);
        mSpinner3.setAdapter(mCityListAdapter);
        mSpinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());

    }

    class SpinnerOnSelectedListener1 implements OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Each province selection reloads both lower lists. Districts are queried here with
            // the province code, and the city listener then reloads them with the chosen city's
            // code.
            mProvince = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
            String pcode = ((CityListItemBean) parent.getItemAtPosition(position)).getPcode();
            initSpinner2(pcode);
            initSpinner3(pcode);
            // mDefaultCity applies once: after the saved city is selected it is cleared, so later
            // province changes do not reselect it.
            if (mDefaultCity != null) {
                setSpinnerItemSelectedByValue(mSpinner2, mDefaultCity);
                mDefaultCity = null;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    class SpinnerOnSelectedListener2 implements OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Records the city name sent on submit and reloads the districts for this city's code.
            mCity = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
            String pcode = ((CityListItemBean) parent.getItemAtPosition(position)).getPcode();
            initSpinner3(pcode);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }


    class SpinnerOnSelectedListener3 implements OnItemSelectedListener {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // The district is stored and shown in a toast with the province and city, but it is
            // not part of the submitted invoice.
            mDistrict = ((CityListItemBean) parent.getItemAtPosition(position)).getName();
            Toast.makeText(InvoiceSetting.this, mProvince + " " + mCity + " " + mDistrict, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }
}
