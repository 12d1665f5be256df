/*
 * Holds one set of job-search filters: a free-text keyword plus a display name and an id for each
 * of profession, industry, work area, salary range, release time, education, welfare, person
 * category and sex, along with a result count. Fields are public and also have plain getters and
 * setters. Equality looks only at the keyword and the id fields, so the names and the result count
 * never decide whether two conditions match.
 */
package com.torrivio.hzjy.view.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 筛选
 * **/
public class SelectCondition implements Serializable {

	/**
	 * A fixed value keeps instances serialized earlier readable; changing it makes those stored or
	 * passed forms fail to deserialize.
	 */
	private static final long serialVersionUID = -5820370305083417771L;
	/**
	 * Not part of equals, so two conditions that differ only in this count are equal.
	 */
	public int resultCount=0;
	
	/**
	 * Compared in equals together with the id fields.
	 */
	public String keyWord; 		 //关键字

	/**
	 * From here on, each criterion is a name/id pair; only the id takes part in equality, and the
	 * name is a label only.
	 */
	public String professionId;  //职业ID
	public String professionName; //职业名称
	
	public String industryName;  //希望从事的行业名称
	public String industryId; 	 //希望从事的行业ID
					 
	public String workareaName; //期望工作区域名称
	public String workareaId; //期望工作区域ID
				
	public String salaryRangeName; //期望薪金范围
	public String salaryRangeId; //期望薪金范围ID

	public String releaseName; //发布时间
	public String releaseId;     //发布时间
				 
	public String educationName; //学历要求
	public String educationId; // 学历要求ID
				
	public String welfareName; //福利待遇
	public String welfareId; //福利待遇
	
	public String personCategoryName; //适合人才
	public String personCategoryId; 	//适合人才ID
	
	public String sexName; //性别要求
	public String sexId; //性别要求ID
	
	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getProfessionName() {
		return professionName;
	}

	public void setProfessionName(String professionName) {
		this.professionName = professionName;
	}

	public String getProfessionId() {
		return professionId;
	}

	public void setProfessionId(String professionId) {
		this.professionId = professionId;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getIndustryId() {
		return industryId;
	}

	public void setIndustryId(String industryId) {
		this.industryId = industryId;
	}

	public String getWorkareaName() {
		return workareaName;
	}

	public void setWorkareaName(String workareaName) {
		this.workareaName = workareaName;
	}

	public String getWorkareaId() {
		return workareaId;
	}

	public void setWorkareaId(String workareaId) {
		this.workareaId = workareaId;
	}

	public String getSalaryRangeName() {
		return salaryRangeName;
	}

	public void setSalaryRangeName(String salaryRangeName) {
		this.salaryRangeName = salaryRangeName;
	}

	public String getSalaryRangeId() {
		return salaryRangeId;
	}

	public void setSalaryRangeId(String salaryRangeId) {
		this.salaryRangeId = salaryRangeId;
	}

	public String getReleaseName() {
		return releaseName;
	}

	public void setReleaseName(String releaseName) {
		this.releaseName = releaseName;
	}

	public String getReleaseId() {
		return releaseId;
	}

	public void setReleaseId(String releaseId) {
		this.releaseId = releaseId;
	}

	public String getEducationName() {
		return educationName;
	}

	public void setEducationName(String educationName) {
		this.educationName = educationName;
	}

	public String getEducationId() {
		return educationId;
	}

	public void setEducationId(String educationId) {
		this.educationId = educationId;
	}

	public String getWelfareName() {
		return welfareName;
	}

	public void setWelfareName(String welfareName) {
		this.welfareName = welfareName;
	}

	public String getWelfareId() {
		return welfareId;
	}

	public void setWelfareId(String welfareId) {
		this.welfareId = welfareId;
	}

	public String getPersonCategoryName() {
		return personCategoryName;
	}

	public void setPersonCategoryName(String personCategoryName) {
		this.personCategoryName = personCategoryName;
	}

	public String getPersonCategoryId() {
		return personCategoryId;
	}

	public void setPersonCategoryId(String personCategoryId) {
		this.personCategoryId = personCategoryId;
	}

	public int getResultCount() {
		return resultCount;
	}

	public void setResultCount(int resultCount) {
		this.resultCount = resultCount;
	}

	public String getSexName() {
		return sexName;
	}

	public void setSexName(String sexName) {
		this.sexName = sexName;
	}

	public String getSexId() {
		return sexId;
	}

	public void setSexId(String sexId) {
		this.sexId = sexId;
	}

	@Override
	public boolean equals(Object o) {
		boolean result=false;
		// Instances of subclasses also pass this instanceof test and can compare equal.
		if(o!=null && o instanceof SelectCondition){
			SelectCondition sc=(SelectCondition) o;
			// TextUtils.equals treats two nulls as equal but null and "" as different. For
			// example, professionId null on both sides matches, while null against "" makes the
			// result false.
			if (TextUtils.equals(this.professionId, sc.professionId) 
			&& TextUtils.equals(this.industryId, sc.industryId)
			&& TextUtils.equals(this.workareaId, sc.workareaId)
			&& TextUtils.equals(this.salaryRangeId, sc.salaryRangeId) 
			&& TextUtils.equals(this.releaseId, sc.releaseId)
			&& TextUtils.equals(this.educationId, sc.educationId)
			&& TextUtils.equals(this.welfareId, sc.welfareId)
			&& TextUtils.equals(this.personCategoryId, sc.personCategoryId)
			&& TextUtils.equals(this.sexId, sc.sexId)
			&& TextUtils.equals(sc.keyWord, this.keyWord)){
				result= true;
			}
		}
		return result;
	}
	
	
}
