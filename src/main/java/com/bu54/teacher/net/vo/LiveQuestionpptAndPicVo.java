/*
 * Describes which slides and pictures a session holds and which one is in view. It stores id lists
 * as joined strings, the current indexes, a preview state and the picture URL objects returned
 * with it. Nothing here parses ppt_ids or pic_ids or checks the indexes against them; callers
 * split the strings and keep the indexes in range themselves. All Integer fields are boxed and
 * start null, so unboxing an unset one into an int throws NullPointerException.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class LiveQuestionpptAndPicVo implements Serializable {
    /**
     * Each class has its own serialization identity, so using the same number as other value
     * classes causes no clash; changing it breaks reading earlier serialized instances.
     */
    private static final long serialVersionUID = 8943148122070054280L;
    // 主键id
    private Integer id;
    // 1是ppt；2是图片
    private Integer type;
    // 用户状态（是否有效）0 删除 1 有效
    private Integer status;
    // 当前老师ppt的index
    private Integer ppt_index;
    // 当前老师图片的index
    private Integer pic_index;
    // 用户ppt 的id 以逗号（，）分割
    private String ppt_ids;
    // 用户图片的id 以逗号（，）分割
    private String pic_ids;
    // 订单id
   private String o_id;
    // 创建时间
   private Date create_time;
    // 上次操作的图片以及ppt的id
    private String remark;
    // 正在预览的类型 0图片 1ppt
    private Integer previewState;

    // 后台返回的多张图片服务器的URl;
    private List<LiveQuestionPicUrlVo> picUrl;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * May return null; assigning the result to an int then throws NullPointerException.
     */
    public Integer getPpt_index() {
        return ppt_index;
    }

    public void setPpt_index(Integer ppt_index) {
        this.ppt_index = ppt_index;
    }

    public Integer getPic_index() {
        return pic_index;
    }

    public void setPic_index(Integer pic_index) {
        this.pic_index = pic_index;
    }

    /**
     * Returns the joined string exactly as stored; no splitting, trimming or de-duplication
     * happens here.
     */
    public String getPpt_ids() {
        return ppt_ids;
    }

    public void setPpt_ids(String ppt_ids) {
        this.ppt_ids = ppt_ids;
    }

    public String getPic_ids() {
        return pic_ids;
    }

    public void setPic_ids(String pic_ids) {
        this.pic_ids = pic_ids;
    }

    public String getO_id() {
        return o_id;
    }

    public void setO_id(String o_id) {
        this.o_id = o_id;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Returns the stored list itself, not a copy, or null if never set.
     */
    public List<LiveQuestionPicUrlVo> getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(List<LiveQuestionPicUrlVo> picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Concatenates the fields into one line and prints "null" for unset ones. previewState is not
     * included, so it never appears in this output.
     */
    @Override
    public String toString() {
        return "LiveQuestionpptAndPicVo [id=" + id + ", type=" + type + ", status=" + status + ", ppt_index="
                + ppt_index + ", pic_index=" + pic_index + ", ppt_ids=" + ppt_ids + ", pic_ids=" + pic_ids + ", o_id="
                + o_id + ", create_time=" + create_time + ", remark=" + remark + ", picUrl=" + picUrl + "]";
    }

    public Integer getPreviewState() {
        return previewState;
    }

    public void setPreviewState(Integer previewState) {
        this.previewState = previewState;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

}
