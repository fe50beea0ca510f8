package com.bu54.teacher.custom;

import com.bu54.teacher.bean.Area;
import com.bu54.teacher.net.vo.MajorNewVO;
import com.bu54.teacher.net.vo.TitleVO;

/**
 * Results of the area and major pickers (MyChooseAreaDialog, MyChooseMajorDialog).
 */
public interface MyDialogListener {

    /** The picked province, city and district; a level the area lacks may be null. */
    void changeDialogArea(Area province, Area city, Area district);

    /** The picked major and its title. */
    void changeDialogMajor(MajorNewVO major, TitleVO title);
}
