package com.bu54.teacher.custom;

import com.bu54.teacher.bean.Area;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.TitleVO;

/**
 * Receiver for every picker dialog (MyCChooseDialog, MyChooseAreaDialog, MyChooseMajorDialog).
 * Each callback does nothing here; a screen overrides only the ones its picker reports.
 */
public class MyDialogListenerImpl implements MyDialogListener {

    @Override
    public void changeDialogArea(Area province, Area city, Area district) {
    }

    @Override
    public void changeDialogMajor(MajorNewVO major, TitleVO title) {
    }

    /** Teaching age in years (as a number text) or, for the bank picker, the bank name. */
    public void changeDialogAge(String age) {
    }

    /** Birthday as yyyy-MM-dd. */
    public void changeDialogBirthday(String birthday) {
    }

    /** "M" or "F". */
    public void changeDialogGender(String gender) {
    }

    /** First visit time as yyyy-MM-dd HH:mm. */
    public void changeFirstDate(String date) {
    }

    /** Index of the picked entry in the values the picker was given. */
    public void currentItem(int index) {
    }
}
