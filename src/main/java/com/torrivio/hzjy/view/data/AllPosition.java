/*
 * Serializable holder for one position in a unit's list of all its positions, as kept in
 * SearchPositionInfo's allPositionList. Every field is text, including the salary and the release
 * date.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 单位的全部职位（职位详情中的列表项）
 */
public class AllPosition implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes objects serialized under the old value
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String psName;	//职位名称
	private String cpName;	//单位名称
	/**
	 * Salary stays as the text received, so no numeric handling happens here.
	 */
	private String gzRage;	//月薪
	private String addressName;	//工作地区
	private String postNo;	//职位ID
	private String companyNo;	//单位ID
	/**
	 * The release date is kept as the text received, in whatever format the sender used.
	 */
	private String releaseDate;	//发布时间

	public String getPsName() {
		return psName;
	}

	public void setPsName(String psName) {
		this.psName = psName;
	}

	public void setCpName(String cpName) {
		this.cpName = cpName;
	}

	public String getGzRage() {
		return gzRage;
	}

	public void setGzRage(String gzRage) {
		this.gzRage = gzRage;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public String getPostNo() {
		return postNo;
	}

	public void setPostNo(String postNo) {
		this.postNo = postNo;
	}

	public String getCompanyNo() {
		return companyNo;
	}

	public void setCompanyNo(String companyNo) {
		this.companyNo = companyNo;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}
}
