/*
 * Carries one recruitment event's contact, area, interview and transport details as
 * Java-serializable strings, each with a bare getter and setter. Times, phone and area are stored
 * as text exactly as set, so parsing or validating them falls to the caller.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 招聘会信息
 */
public class RecruitInfo implements Serializable {

	/**
	 * Fixed value that lets serialized instances still load after compatible field changes;
	 * altering it breaks reading of older serialized data.
	 */
	private static final long serialVersionUID = -1728294717335166838L;
	private String recruitId;
	private String concat;
	/**
	 * Kept as a string with no format rule.
	 */
	private String checkTime;
	private String concatPhone;
	/**
	 * workArea holds display text and workAreaId its id; each setter changes only one of them, so
	 * keeping the pair matching is up to the caller.
	 */
	private String workArea;
	private String workAreaId;
	private String interviewTime;
	private String interviewAddress;
	private String interviewIntro;
	private String busRoute;
	private String remark;


	public String getRecruitId() {
		return recruitId;
	}

	public void setRecruitId(String recruitId) {
		this.recruitId = recruitId;
	}

	public String getConcat() {
		return concat;
	}

	public void setConcat(String concat) {
		this.concat = concat;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String getConcatPhone() {
		return concatPhone;
	}

	public void setConcatPhone(String concatPhone) {
		this.concatPhone = concatPhone;
	}

	public String getWorkArea() {
		return workArea;
	}

	public void setWorkArea(String workArea) {
		this.workArea = workArea;
	}

	public String getInterviewTime() {
		return interviewTime;
	}

	public void setInterviewTime(String interviewTime) {
		this.interviewTime = interviewTime;
	}

	public String getInterviewAddress() {
		return interviewAddress;
	}

	public void setInterviewAddress(String interviewAddress) {
		this.interviewAddress = interviewAddress;
	}

	public String getWorkAreaId() {
		return workAreaId;
	}

	public void setWorkAreaId(String workAreaId) {
		this.workAreaId = workAreaId;
	}

	public String getInterviewIntro() {
		return interviewIntro;
	}

	public void setInterviewIntro(String interviewIntro) {
		this.interviewIntro = interviewIntro;
	}

	public String getBusRoute() {
		return busRoute;
	}

	public void setBusRoute(String busRoute) {
		this.busRoute = busRoute;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
