package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 工作经历
 */
public class WorkExp implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resumeId;	//简历编号
	private String workExpId;	//工作经历ID
	private String startTime;	//开始时间
	private String endTime;	//结束时间
	private String companyName;	//单位名称
	private String industryId;	//行业ID
	private String industryName;	//行业名称
	private String companyNatureId;	//单位性质ID
	private String companyNatureName;	//单位性质
	private String companyScaleName;	//单位规模
	private String companyScaleId;	//单位规模ID
	private String department;	//所在部门
	private String position;	//职位
	private String jobDecription;	//工作描述

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}

	public String getWorkExpId() {
		return workExpId;
	}

	public void setWorkExpId(String workExpId) {
		this.workExpId = workExpId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getCompanyNatureId() {
		return companyNatureId;
	}

	public void setCompanyNatureId(String companyNatureId) {
		this.companyNatureId = companyNatureId;
	}

	public String getCompanyNatureName() {
		return companyNatureName;
	}

	public void setCompanyNatureName(String companyNatureName) {
		this.companyNatureName = companyNatureName;
	}

	public String getCompanyScaleName() {
		return companyScaleName;
	}

	public void setCompanyScaleName(String companyScaleName) {
		this.companyScaleName = companyScaleName;
	}

	public String getCompanyScaleId() {
		return companyScaleId;
	}

	public void setCompanyScaleId(String companyScaleId) {
		this.companyScaleId = companyScaleId;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getJobDecription() {
		return jobDecription;
	}

	public void setJobDecription(String jobDecription) {
		this.jobDecription = jobDecription;
	}
}
