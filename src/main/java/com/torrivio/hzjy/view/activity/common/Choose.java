package com.torrivio.hzjy.view.activity.common;

import java.io.Serializable;

/**
 * 分级选择（一级/二级/三级类别）时传递的选择项
 */
public class Choose implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;			//标题，选中后为选中的名称
	public String type;			//类别：zwlb, jbjg, zy, zw, jobIntension ...
	public String firstValue;	//一级选中的代码
	public String secondValue;	//二级选中的代码
	public String threeValue;	//三级选中的代码
}
