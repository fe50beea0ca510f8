/*
 * Drives the region dialog and the map address search on the teacher profile, plus the standalone
 * city picker and its pinyin search. The device position comes from three system properties:
 * positionAt sets them and noPosition clears them after every test, so no test sees another's
 * position. Region choices are made with pick, which taps the row of a given name in the latest
 * dialog, and saves are checked by substrings of the last profile edit body, whose keys appear
 * unquoted there.
 */
package com.bu54.teacher.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bu54.teacher.R;
import com.bu54.teacher.activity.AreaSelectActivity;
import com.bu54.teacher.activity.BaiduAreaSearchActivity;
import com.bu54.teacher.activity.SearchCityActivity;
import com.bu54.teacher.activity.TeacherInformationActivity;
import com.bu54.teacher.bean.Area;
import com.bu54.teacher.net.vo.AreaResponse;
import com.bu54.teacher.util.LocationUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** T1, T2, T4, T7: the region dialog and the map address search from the profile, the city picker, the location. */
public class AreaTest extends PhotoTestBase {

    /**
     * The detail carries no region or address fields of its own.
     */
    private static final String EDITABLE = teacher("1", "1", "1", "");

    @After
    public void noPosition() {
        // Cleared after each test whether or not positionAt ran, so a later test starts with no
        // position.
        System.clearProperty("bu54.location.lat");
        System.clearProperty("bu54.location.lng");
        System.clearProperty("bu54.location.addr");
    }

    /**
     * 30.64 and 104.04 are the values the address tests later expect as latitude and longitude in
     * results and bodies.
     */
    private void positionAt(String addr) {
        System.setProperty("bu54.location.lat", "30.64");
        System.setProperty("bu54.location.lng", "104.04");
        System.setProperty("bu54.location.addr", addr);
    }

    private Activity profile(String detail) throws Exception {
        login(detail);
        Activity main = mine();
        main.findViewById(R.id.iv_editor_info).performClick();
        Activity info = runUntil(TeacherInformationActivity.class, 3000);
        // Unlike ProfileTest's helper this waits a fixed idle rather than on a view's text.
        idle(500);
        return info;
    }

    /** Taps the row with this name in the latest dialog's list. */
    private static void pick(String name) {
        // Searches the adapter rather than visible children, so a row lower in the list than the
        // screen shows is still found; the view passed to the click is null.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        for (int pos = 0; pos < list.getAdapter().getCount(); pos++) {
            if (name.equals(((Area) list.getAdapter().getItem(pos)).getCityName())) {
                list.performItemClick(null, pos, 0);
                return;
            }
        }
        // A name with no row fails with that name, instead of confirming a selection that was
        // never made.
        throw new AssertionError("no area " + name);
    }

    @Test
    public void pickProvinceCityAndDistrictInTheProfile() throws Exception {
        Activity info = profile(EDITABLE);
        info.findViewById(R.id.layout_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick("新疆维吾尔自治区");
        pick("乌鲁木齐市");
        dialog.findViewById(R.id.tv_confirm).performClick();
        // With only province and city chosen for a province that has districts, confirming shows
        // this toast and leaves the dialog open.
        assertEquals("请选择完整的地区信息", ShadowToast.getTextOfLatestToast());
        pick("天山区");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("新疆维吾尔自治区-乌鲁木齐市-天山区", ((TextView) info.findViewById(R.id.textview_area)).getText().toString());

        // A municipality has no city level of its own: the district list comes right after it.
        info.findViewById(R.id.layout_area).performClick();
        // The same dialog flow is reopened on the profile that already holds a full Xinjiang
        // region.
        pick("北京市");
        pick("海淀区");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("北京市-海淀区", ((TextView) info.findViewById(R.id.textview_area)).getText().toString());
        clickTitleRight(info);
        waitFor(() -> !server.getRequests("api/teacher/profile/edit").isEmpty());
        String body = lastBody("api/teacher/profile/edit");
        // Keys are shifted one level: for 北京市-海淀区, province_id is 110000, area_id carries the city
        // code 110100 and city_id the district code 110108.
        assertTrue(body, body.contains("province_id:\"110000\"") && body.contains("area_id:\"110100\"")
                && body.contains("city_id:\"110108\""));
    }

    @Test
    public void aCityWithoutDistrictsLeavesNoDistrict() throws Exception {
        // The detail starts with a Sichuan region whose district is 510107.
        Activity info = profile(teacher("1", "1", "1",
                ",\"province_id\":\"510000\",\"area_id\":\"510100\",\"city_id\":\"510107\""));
        info.findViewById(R.id.layout_area).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        pick("新疆维吾尔自治区");
        pick("乌鲁木齐市");
        pick("天山区");
        // tv1 returns the dialog to the province list after a full Xinjiang pick.
        dialog.findViewById(R.id.tv1).performClick(); // back to the provinces
        pick("广东省");
        pick("东莞市"); // has no districts
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("广东省-东莞市", ((TextView) info.findViewById(R.id.textview_area)).getText().toString());
        clickTitleRight(info);
        waitFor(() -> !server.getRequests("api/teacher/profile/edit").isEmpty());
        String body = lastBody("api/teacher/profile/edit");
        // 东莞市 is saved as area_id 441900, and no district id may be left from the abandoned pick
        // or from the detail's own 510107.
        assertTrue(body, body.contains("area_id:\"441900\"") && !body.contains("650102") && !body.contains("510107"));
    }

    @Test
    public void addressSearchReturnsTheTypedPlace() throws Exception {
        positionAt("中国四川省成都市武侯区人民南路四段27号");
        Activity info = profile(teacher("1", "1", "1",
                ",\"province_id\":\"510000\",\"area_id\":\"510100\",\"city_id\":\"510107\""));
        // The city code is derived from the position's properties, giving 510100 for this Chengdu
        // address.
        assertEquals("510100", LocationUtil.getCurrentLocation().getCityCode());
        info.findViewById(R.id.layout_adress).performClick();
        Intent sent = peekStarted();
        // The address passed to the search is cut from the located one: 中国四川省成都市武侯区人民南路四段27号 gives
        // 四川省成都市武侯区, without the leading 中国 or the street.
        assertEquals("四川省成都市武侯区", sent.getStringExtra("adress"));
        Activity search = runUntil(BaiduAreaSearchActivity.class, 3000);
        EditText place = (EditText) search.findViewById(R.id.edittext_content);
        place.setText("人民南路四段27号");
        idle(200);
        ListView list = (ListView) search.findViewById(R.id.listview);
        // The typed street yields exactly one suggestion.
        assertEquals(1, list.getAdapter().getCount());
        search.findViewById(R.id.buttonok).performClick();
        // Confirming typed text that matches no picked suggestion is refused with this toast.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, 0, 0);
        // Picking the suggestion replaces the text with the city plus street.
        assertEquals("成都市人民南路四段27号", place.getText().toString());
        ((EditText) search.findViewById(R.id.edittext_content_detail)).setText("3号楼");
        idle(200);
        search.findViewById(R.id.buttonok).performClick();
        // The detail field is appended to the picked place, so the profile shows 成都市人民南路四段27号3号楼
        // after deliver.
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(30.64, result.getDoubleExtra("latitude", 0), 1e-9);
        deliver(search, info);
        assertEquals("成都市人民南路四段27号3号楼", ((TextView) info.findViewById(R.id.textview_adress)).getText().toString());
        clickTitleRight(info);
        waitFor(() -> !server.getRequests("api/teacher/profile/edit").isEmpty());
        String body = lastBody("api/teacher/profile/edit");
        // Both the joined address and the position's coordinates travel in the profile save.
        assertTrue(body, body.contains("成都市人民南路四段27号3号楼") && body.contains("30.64") && body.contains("104.04"));
    }

    @Test
    public void confirmingTheCurrentAddressReturnsItsPosition() throws Exception {
        positionAt("中国四川省成都市武侯区人民南路四段27号");
        Activity info = profile(teacher("1", "1", "1",
                ",\"province_id\":\"510000\",\"area_id\":\"510100\",\"city_id\":\"510107\""));
        info.findViewById(R.id.layout_adress).performClick();
        Activity search = runUntil(BaiduAreaSearchActivity.class, 3000);
        ((EditText) search.findViewById(R.id.edittext_content)).setText("中国四川省成都市武侯区人民南路四段27号");
        idle(200);
        search.findViewById(R.id.buttonok).performClick();
        assertTrue(search.isFinishing());
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(30.64, result.getDoubleExtra("latitude", 0), 1e-9);
        // The result carries the position set by positionAt.
        assertEquals(104.04, result.getDoubleExtra("longitude", 0), 1e-9);
        deliver(search, info);
        clickTitleRight(info);
        waitFor(() -> !server.getRequests("api/teacher/profile/edit").isEmpty());
        String body = lastBody("api/teacher/profile/edit");
        assertTrue(body, body.contains("30.64") && body.contains("104.04"));
    }

    @Test
    public void cityPickerOffersHotCitiesAndFindsACityByPinyin() throws Exception {
        // The server offers 北京 and 上海 as hot cities.
        server.answer("api/user/app/getArea/", "AreaResponse",
                "[{\"city\":\"北京\",\"city_code\":110100},{\"city\":\"上海\",\"city_code\":310100}]");
        Activity picker = start(new Intent(RuntimeEnvironment.getApplication(), AreaSelectActivity.class)
                .putExtra("currentAreaName", "北京"));
        LinearLayout hot = (LinearLayout) picker.findViewById(R.id.layout_hot_citys);
        waitFor(() -> hot.getChildCount() > 0);
        // With 北京 as the current area, the first hot row's second child holds 上海.
        assertEquals("上海", ((Button) ((LinearLayout) hot.getChildAt(0)).getChildAt(1)).getText().toString());

        picker.findViewById(R.id.edittext_search).performClick();
        Activity search = runUntil(SearchCityActivity.class, 3000);
        ((EditText) search.findViewById(R.id.edittext_search)).setText("lasa");
        ListView list = (ListView) search.findViewById(R.id.listview_areas);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Robolectric passes no result between these separately started activities, so the
        // search's result is handed to the picker by hand; the picker then finishes with the
        // chosen city as selectAreaData.
        shadowOf(picker).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertTrue(picker.isFinishing());
        AreaResponse city = (AreaResponse) shadowOf(picker).getResultIntent().getSerializableExtra("selectAreaData");
        assertEquals("拉萨", city.getCity());
        assertEquals(Integer.valueOf(540100), city.getCity_code());
    }
}
