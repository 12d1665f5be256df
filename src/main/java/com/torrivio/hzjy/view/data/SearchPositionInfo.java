/*
 * Serializable bundle of everything a position detail shows. It holds the position's requirements
 * and pay, contact details, place and coordinates, the user's collect and follow state, the unit's
 * profile, and the unit's other positions as AllPosition items. Every scalar is a String exactly
 * as received, so callers do any parsing themselves, such as turning the coordinates into numbers
 * before using them on a map.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;
import java.util.List;

/**
 * 职位详情（含单位详情与该单位的全部职位）
 */
public class SearchPositionInfo implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes previously serialized details unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String postId;	//职位ID
	private String positionName;	//职位名称
	private String unitName;	//单位名称
	/**
	 * Count, sex, age, education and salary requirements are stored as display strings, so a range
	 * such as an age span arrives as one string rather than two bounds.
	 */
	private String needPeople;	//招聘人数
	private String needSex;	//性别要求
	private String ageRange;	//年龄范围
	private String needEducation;	//学历要求
	private String salaryRange;	//月薪范围
	private String benefits;	//福利待遇
	private String releaseDate;	//发布时间
	private String jobDecription;	//职位描述
	/**
	 * The contact person and phone numbers are stored as given; nothing here validates them.
	 */
	private String contactPeople;	//联系人
	private String contactPhone;	//联系电话
	private String fixedPhone;	//固定电话
	private String workAddress;	//工作地址
	private String welfare;	//福利
	private String personCategory;	//适合人才
	/**
	 * dwdz is kept beside workAddress as a separate field with its own accessors.
	 */
	private String dwdz;	//单位地址
	/**
	 * Latitude and longitude are decimal text. Whoever parses them must handle an empty or
	 * non-numeric value, since no check happens here.
	 */
	private String latitude;	//纬度
	private String longitude;	//经度
	/**
	 * Collect and follow state arrive as text flags rather than booleans, so callers compare their
	 * string values.
	 */
	private String isCollect;	//是否已收藏
	private String isConcern;	//是否已关注
	private String ccbw20;	//收藏记录编号（删除收藏用）
	/**
	 * Unit profile fields: name, nature, scale, registered capital with its currency, website,
	 * ride route, zip code and introduction, all as text.
	 */
	private String companyName;	//单位名称
	private String companyNature;	//单位性质
	private String companyScale;	//单位规模
	/**
	 * Registered capital and its currency are separate strings, so an amount only has meaning when
	 * read together with its currency.
	 */
	private String registMoney;	//注册资金
	private String currency;	//币种
	private String webSite;	//网址
	private String rideRoute;	//乘车路线
	private String zipCode;	//邮编
	private String companyIntro;	//单位简介
	/**
	 * Other positions of the same unit. For this object to serialize, the list implementation must
	 * be serializable as well as its AllPosition items.
	 */
	private List<AllPosition> allPositionList;	//该单位的全部职位

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getPositionName() {
		return positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getNeedPeople() {
		return needPeople;
	}

	public void setNeedPeople(String needPeople) {
		this.needPeople = needPeople;
	}

	public String getNeedSex() {
		return needSex;
	}

	public void setNeedSex(String needSex) {
		this.needSex = needSex;
	}

	public String getAgeRange() {
		return ageRange;
	}

	public void setAgeRange(String ageRange) {
		this.ageRange = ageRange;
	}

	public String getNeedEducation() {
		return needEducation;
	}

	public void setNeedEducation(String needEducation) {
		this.needEducation = needEducation;
	}

	public String getSalaryRange() {
		return salaryRange;
	}

	public void setSalaryRange(String salaryRange) {
		this.salaryRange = salaryRange;
	}

	public String getBenefits() {
		return benefits;
	}

	public void setBenefits(String benefits) {
		this.benefits = benefits;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public String getJobDecription() {
		return jobDecription;
	}

	public void setJobDecription(String jobDecription) {
		this.jobDecription = jobDecription;
	}

	public String getContactPeople() {
		return contactPeople;
	}

	public void setContactPeople(String contactPeople) {
		this.contactPeople = contactPeople;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public String getFixedPhone() {
		return fixedPhone;
	}

	public String getWorkAddress() {
		return workAddress;
	}

	public void setWorkAddress(String workAddress) {
		this.workAddress = workAddress;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public String getPersonCategory() {
		return personCategory;
	}

	public void setPersonCategory(String personCategory) {
		this.personCategory = personCategory;
	}

	public String getDwdz() {
		return dwdz;
	}

	public void setDwdz(String dwdz) {
		this.dwdz = dwdz;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public void setIsConcern(String isConcern) {
		this.isConcern = isConcern;
	}

	public String getCcbw20() {
		return ccbw20;
	}

	public void setCcbw20(String ccbw20) {
		this.ccbw20 = ccbw20;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyNature() {
		return companyNature;
	}

	public void setCompanyNature(String companyNature) {
		this.companyNature = companyNature;
	}

	public String getCompanyScale() {
		return companyScale;
	}

	public void setCompanyScale(String companyScale) {
		this.companyScale = companyScale;
	}

	public String getRegistMoney() {
		return registMoney;
	}

	public void setRegistMoney(String registMoney) {
		this.registMoney = registMoney;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getRideRoute() {
		return rideRoute;
	}

	public void setRideRoute(String rideRoute) {
		this.rideRoute = rideRoute;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCompanyIntro() {
		return companyIntro;
	}

	public void setCompanyIntro(String companyIntro) {
		this.companyIntro = companyIntro;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this object.
	 */
	public List<AllPosition> getAllPositionList() {
		return allPositionList;
	}

	/**
	 * Keeps the caller's list by reference, without copying, and stores null as given.
	 */
	public void setAllPositionList(List<AllPosition> allPositionList) {
		this.allPositionList = allPositionList;
	}
}
