/*
 * Plain data holder for one subject_type row, with a getter and setter per field and no other
 * logic. Every field except id is a String, so numeric-looking values such as the price stay as
 * text.
 */
package com.bu54.teacher.db;

/**
 * A row of the subject_type table: a subject (subjectcode, e.g. SX) offered for a grade
 * (gradetype, a grade id).
 */
public class MetaSubject_type {
    private int id;
    /**
     * Kept as a String, while MetaGrade.getId returns an int, so matching a subject to a grade
     * needs a conversion on one side.
     */
    private String gradetype;
    private String subjectcode;
    private String subjectname;
    private String subjectdesc;
    private String remark;
    /**
     * Stored as text; this class checks no number format, and null is allowed.
     */
    private String institutionprice;

    public int getId() {
        return this.id;
    }

    public String getGradetype() {
        return this.gradetype;
    }

    public String getSubjectcode() {
        return this.subjectcode;
    }

    public String getSubjectname() {
        return this.subjectname;
    }

    public String getSubjectdesc() {
        return this.subjectdesc;
    }

    public String getRemark() {
        return this.remark;
    }

    public String getInstitutionprice() {
        return this.institutionprice;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setGradetype(String gradetype) {
        this.gradetype = gradetype;
    }

    public void setSubjectcode(String subjectcode) {
        this.subjectcode = subjectcode;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public void setSubjectdesc(String subjectdesc) {
        this.subjectdesc = subjectdesc;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setInstitutionprice(String institutionprice) {
        this.institutionprice = institutionprice;
    }
}
