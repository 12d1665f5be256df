/*
 * Carries one job post's requirements, pay, shifts, benefits and audit status as Java-serializable
 * string fields, each reached through a plain getter and setter with no checks. Several values
 * come as a text and id pair, such as sex and sexId or education and educationId. Each setter
 * changes only its own field, so a caller that updates one half must update the other itself.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

public class PostInfo implements Serializable {

	/**
	 * Fixed so that serialized copies stay readable after fields change, as long as this number is
	 * left alone; changing it makes earlier serialized forms fail to load.
	 */
	private static final long serialVersionUID = 4860187570383670052L;
	private String postName;
	/**
	 * Kept as a string like every other field here, so no numeric format is enforced.
	 */
	private String postId;
	/**
	 * A count held as text; nothing converts it or rejects non-numeric input.
	 */
	private String needPeople;
	private String sex;
	private String sexId;
	/**
	 * Age bounds are stored as given, and nothing checks that they are numbers or that ageMin does
	 * not exceed ageMax.
	 */
	private String ageMin;
	private String ageMax;
	private String education;
	private String educationId;
	/**
	 * Both salary figures are free text, so any formatting or currency handling falls to whoever
	 * reads them.
	 */
	private String probationSalary;
	private String skilledSalary;
	private String workShift;
	private String workShiftId;
	/**
	 * welfare is a separate field from the welfareChoose pair below, and nothing here links them.
	 */
	private String welfare;
	private String otherIntro;
	/**
	 * Audit state and its explanatory text are set independently, so the intro can be null even
	 * when a state is present.
	 */
	private String auditState;
	private String auditIntro;
	private String workType;
	private String workTypeId;
	private String personCategory;
	private String personCategoryId;
	private String welfareChooseId;
	private String welfareChoose;

	public String getWelfareChooseId() {
		return welfareChooseId;
	}

	public void setWelfareChooseId(String welfareChooseId) {
		this.welfareChooseId = welfareChooseId;
	}

	public String getWelfareChoose() {
		return welfareChoose;
	}

	public void setWelfareChoose(String welfareChoose) {
		this.welfareChoose = welfareChoose;
	}

	public String getPersonCategory() {
		return personCategory;
	}

	public void setPersonCategory(String personCategory) {
		this.personCategory = personCategory;
	}

	public String getPersonCategoryId() {
		return personCategoryId;
	}

	public void setPersonCategoryId(String personCategoryId) {
		this.personCategoryId = personCategoryId;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getAuditState() {
		return auditState;
	}

	public void setAuditState(String auditState) {
		this.auditState = auditState;
	}

	public String getAuditIntro() {
		return auditIntro;
	}

	public void setAuditIntro(String auditIntro) {
		this.auditIntro = auditIntro;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getWorkTypeId() {
		return workTypeId;
	}

	public void setWorkTypeId(String workTypeId) {
		this.workTypeId = workTypeId;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getNeedPeople() {
		return needPeople;
	}

	public void setNeedPeople(String needPeople) {
		this.needPeople = needPeople;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getSexId() {
		return sexId;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	public String getAgeMin() {
		return ageMin;
	}

	public void setAgeMin(String ageMin) {
		this.ageMin = ageMin;
	}

	public String getAgeMax() {
		return ageMax;
	}

	public void setAgeMax(String ageMax) {
		this.ageMax = ageMax;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getEducationId() {
		return educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getProbationSalary() {
		return probationSalary;
	}

	public void setProbationSalary(String probationSalary) {
		this.probationSalary = probationSalary;
	}

	public String getSkilledSalary() {
		return skilledSalary;
	}

	public void setSkilledSalary(String skilledSalary) {
		this.skilledSalary = skilledSalary;
	}

	public String getWorkShift() {
		return workShift;
	}

	public void setWorkShift(String workShift) {
		this.workShift = workShift;
	}

	public String getWorkShiftId() {
		return workShiftId;
	}

	public void setWorkShiftId(String workShiftId) {
		this.workShiftId = workShiftId;
	}

	public String getWelfare() {
		return welfare;
	}

	public void setWelfare(String welfare) {
		this.welfare = welfare;
	}

	public String getOtherIntro() {
		return otherIntro;
	}

	public void setOtherIntro(String otherIntro) {
		this.otherIntro = otherIntro;
	}

}
