package com.torrivio.hzjy.view.activity.rmhy;

/**
 * 热门岗位/热门行业
 */
public class Post {
	public String number;		//序号
	public String postId;		//岗位（行业）代码
	public String postName;		//岗位（行业）名称
	public String sort;			//排序
	public String releaseDate;	//发布时间，仅热门岗位有
}
