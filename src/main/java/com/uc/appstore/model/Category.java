package com.uc.appstore.model;

import java.io.Serializable;

/**
 * Holds one category entry as text: name, id, icon, count and URL, all filled through setters.
 * categoryUrl can be set and is printed by toString, but it has no getter.
 */
public final class Category implements Serializable {

	private String category;

	private String categoryId;

	private String categoryUrl;

	private String icon;

	private String num;

	public String getCategory() {
		return category;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * num is returned as the text it was set to; it is never parsed as a number here.
	 */
	public String getNum() {
		return num;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryId(String categoryid) {
		this.categoryId = categoryid;
	}

	public void setCategoryUrl(String categoryurl) {
		this.categoryUrl = categoryurl;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String toString() {
		return "Category [categoryid=" + categoryId + ", category=" + category + ", icon=" + icon + ", num=" + num
				+ ", categoryURL=" + categoryUrl + "]";
	}

}
