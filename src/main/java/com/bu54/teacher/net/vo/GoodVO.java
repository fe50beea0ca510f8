/*
 * Node of a selectable tree: each GoodVO may hold child GoodVO objects in children, forming nested
 * levels, and carries selection state for a picker. isSelected starts false, and mineIndex and
 * defaultIndex both start at -1. Nothing in the class resets mineIndex to defaultIndex, so a
 * caller that clears a selection must do it.
 */
package com.bu54.teacher.net.vo;

import java.io.Serializable;
import java.util.List;

public class GoodVO implements Serializable {

	private static final long serialVersionUID = 1L;
	private int goodId;// id
	private String goodName;// 名称
	/**
	 * children stays null until set, so code walking the tree must treat null as a leaf. For Java
	 * serialization, each nested list must itself be serializable.
	 */
	private List<GoodVO> children;
	private boolean parent;//是否有父级
	private String goodLevelDesc;//擅长描述
	private String userId;//用户id
	private boolean isSelected = false;//是否选中
	private int mineIndex = -1;//选中的位置，默认为-1
	private int defaultIndex= -1;//mineIndex 的默认值
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getGoodId() {
		return goodId;
	}

	public void setGoodId(int goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public List<GoodVO> getChildren() {
		return children;
	}

	public void setChildren(List<GoodVO> children) {
		this.children = children;
	}

	public boolean isParent() {
		return parent;
	}

	public void setParent(boolean parent) {
		this.parent = parent;
	}

	public String getGoodLevelDesc() {
		return goodLevelDesc;
	}

	public void setGoodLevelDesc(String goodLevelDesc) {
		this.goodLevelDesc = goodLevelDesc;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getDefaultIndex() {
		return defaultIndex;
	}

	public void setDefaultIndex(int defaultIndex) {
		this.defaultIndex = defaultIndex;
	}

	public int getMineIndex() {
		return mineIndex;
	}

	public void setMineIndex(int mineIndex) {
		this.mineIndex = mineIndex;
	}
	
  
}
