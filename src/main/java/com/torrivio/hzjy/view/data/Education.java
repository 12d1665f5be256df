/*
 * Serializable record of one education entry on a resume. It links to the resume by resumeId and
 * is identified by eduId, and its dates and codes are all held as plain strings.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 教育经历
 */
public class Education implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes previously serialized entries unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String resumeId;	//简历编号
	private String eduId;	//教育经历ID
	/**
	 * Start and end times are stored as text with no parsing or ordering check, so an end before
	 * the start is kept as given.
	 */
	private String startTime;	//开始时间
	private String endTime;	//结束时间
	private String schoolName;	//学校名称
	private String professionName;	//专业名称
	/**
	 * education holds the code and educationName the display text. The two are set separately, and
	 * nothing here keeps them in step.
	 */
	private String education;	//学历代码
	private String description;	//描述
	private String educationName;	//学历名称

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}

	public String getEduId() {
		return eduId;
	}

	public void setEduId(String eduId) {
		this.eduId = eduId;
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

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEducationName() {
		return educationName;
	}

	public void setEducationName(String educationName) {
		this.educationName = educationName;
	}
}
