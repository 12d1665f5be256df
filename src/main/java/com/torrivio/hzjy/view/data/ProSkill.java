/*
 * Describes one skill record tied to a resume by resumeId, with text and id pairs for the skill
 * name and its age or level. Fields are public and also have accessors, so direct writes and
 * setters change the same values.
 */
package com.torrivio.hzjy.view.data;

import java.io.Serializable;

/**
 * 职业技能/等级/工种
 */
public class ProSkill implements Serializable {
	private static final long serialVersionUID = 2973962436492297333L;
	public String resumeId;
	public String proSkillId;
	public String skillName;
	public String skillNameId;
	public String skillBook;
	public String skillAge;
	public String skillAgeId;

	public String getSkillNameId() {
		return skillNameId;
	}

	public void setSkillNameId(String skillNameId) {
		this.skillNameId = skillNameId;
	}

	public String getSkillAgeId() {
		return skillAgeId;
	}

	public void setSkillAgeId(String skillAgeId) {
		this.skillAgeId = skillAgeId;
	}

	public String getResumeId() {
		return resumeId;
	}

	public void setResumeId(String resumeId) {
		this.resumeId = resumeId;
	}

	public String getProSkillId() {
		return proSkillId;
	}

	public void setProSkillId(String proSkillId) {
		this.proSkillId = proSkillId;
	}

	public String getSkillName() {
		return skillName;
	}

	public void setSkillName(String skillName) {
		this.skillName = skillName;
	}

	public String getSkillBook() {
		return skillBook;
	}

	public void setSkillBook(String skillBook) {
		this.skillBook = skillBook;
	}

	public String getSkillAge() {
		return skillAge;
	}

	public void setSkillAge(String skillAge) {
		this.skillAge = skillAge;
	}

	/**
	 * Static accessor for the serialization constant; it returns the same number for every
	 * instance and is not tied to any field.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
