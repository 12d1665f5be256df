/*
 * Builds fixed sample lists for list screens, each a LinkedList of HashMaps keyed by plain string
 * names with string values. Every call constructs a fresh list and fresh maps, so a caller may
 * add, remove or edit entries without affecting later calls. Job lists use keys such as job_name,
 * company_name, job_info, date and address, while the office lists use wd_name with either phone
 * and address or an id. A screen reading these maps must ask only for keys its chosen method puts,
 * since a missing key comes back as null from HashMap.get.
 */
package com.torrivio.hzjy.view.data;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 *            静态示例数据，供各列表使用
 */
public class JobData {

	/**
	 * Returns four job entries, the only ones here that also carry work_place, fresh_time and jl.
	 * fresh_time holds relative text in the first two entries and a plain date in the last two, so
	 * a consumer cannot parse it uniformly.
	 */
	public static LinkedList<Map<String, Object>> getJobData() {
		LinkedList<Map<String, Object>> linkedList = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("job_name", "java程序员");
		map1.put("company_name", "示例软件集团");
		map1.put("job_info", "主要负责程序开发工作");
		map1.put("date", "2014-12-31");
		map1.put("address", "样本街1号");
		map1.put("work_place", "示例市样本街");
		map1.put("fresh_time", "10分钟前");
		map1.put("jl", "100m");
		linkedList.add(map1);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("job_name", "Android程序员");
		map2.put("company_name", "示例软件集团");
		map2.put("job_info", "主要负责Android程序开发工作");
		map2.put("date", "2014-12-31");
		map2.put("address", "样本街1号");
		map2.put("work_place", "示例市样本街");
		map2.put("fresh_time", "20分钟前");
		map2.put("jl", "140m");
		linkedList.add(map2);
		Map<String, Object> map3 = new HashMap<String, Object>();
		// Insertion order inside a HashMap has no effect, so putting job_info first changes
		// nothing.
		map3.put("job_info", "主要负责IOS程序开发工作");
		map3.put("job_name", "IOS程序员");
		map3.put("company_name", "示例软件集团");
		map3.put("date", "2014-12-31");
		map3.put("address", "样本街1号");
		map3.put("work_place", "示例市样本街");
		map3.put("fresh_time", "2015-01-15");
		map3.put("jl", "180m");
		linkedList.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("job_name", "java项目经理");
		map4.put("company_name", "示例软件集团");
		map4.put("job_info", "主要负责项目管理及相关文档编写.");
		map4.put("date", "2014-12-31");
		map4.put("address", "样本街1号");
		map4.put("work_place", "示例市样本街");
		map4.put("fresh_time", "2015-01-15");
		map4.put("jl", "231m");
		linkedList.add(map4);
		return linkedList;
	}

	/**
	 * Returns a single job entry with only the five basic keys, so reading fresh_time or jl from
	 * it gives null.
	 */
	public static LinkedList<Map<String, Object>> getHomeData() {
		LinkedList<Map<String, Object>> linkedList = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("job_name", "Android程序员");
		map1.put("company_name", "示例软件集团");
		map1.put("job_info", "主要负责Android程序开发工作");
		map1.put("date", "2014-12-31");
		map1.put("address", "样本街1号");
		linkedList.add(map1);

		return linkedList;
	}

	/**
	 * Returns three job entries with the same five basic keys as getHomeData and no distance or
	 * refresh fields.
	 */
	public static LinkedList<Map<String, Object>> getPullJobData() {
		LinkedList<Map<String, Object>> linkedList = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("job_name", "美工");
		map1.put("company_name", "示例软件集团");
		map1.put("job_info", "主要负责界面设计工作");
		map1.put("date", "2014-12-31");
		map1.put("address", "样本街1号");
		linkedList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("job_name", "实习生");
		map2.put("company_name", "示例软件集团");
		map2.put("job_info", "主要负责程序编写工作");
		map2.put("date", "2014-12-31");
		map2.put("address", "样本街1号");
		linkedList.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("job_name", "网站开发人员");
		map3.put("company_name", "示例软件集团");
		map3.put("job_info", "主要负责网站开发工作");
		map3.put("date", "2014-12-31");
		map3.put("address", "样本街1号");
		linkedList.add(map3);

		return linkedList;
	}
	
	/**
	 * Returns five office entries keyed wd_name, wd_phone and wd_address, and every entry has the
	 * same phone value.
	 */
	public static LinkedList<Map<String, Object>> getWdcxList(){
		LinkedList<Map<String, Object>> linkedList = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("wd_name", "杭州市就业管理服务局");
		map1.put("wd_phone", "0571-88888888");
		map1.put("wd_address", "长乐路43号");
		linkedList.add(map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("wd_name", "西湖区就业管理服务局");
		map2.put("wd_phone", "0571-88888888");
		map2.put("wd_address", "长乐路42号");
		linkedList.add(map2);
		
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("wd_name", "上城区就业管理服务局");
		map3.put("wd_phone", "0571-88888888");
		map3.put("wd_address", "长乐路41号");
		linkedList.add(map3);
		
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("wd_name", "滨江区就业管理服务局");
		map4.put("wd_phone", "0571-88888888");
		map4.put("wd_address", "长乐路44号");
		linkedList.add(map4);
		
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("wd_name", "萧山区就业管理服务局");
		map5.put("wd_phone", "0571-88888888");
		map5.put("wd_address", "长乐路45号");
		linkedList.add(map5);
		
		return linkedList;
	}

	/**
	 * Returns five category entries that reuse the wd_name key for the label and add wd_id as a
	 * string from "1" to "5", so an id must be parsed if a number is needed.
	 */
	public static LinkedList<Map<String, Object>> getRmhyList() {
		LinkedList<Map<String, Object>> linkedList = new LinkedList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("wd_name", "java开发");
		map1.put("wd_id", "1");
		linkedList.add(map1);

		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("wd_name", "饱餐员");
		map2.put("wd_id","2");
		linkedList.add(map2);

		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("wd_name", "服务类");
		map3.put("wd_id", "3");
		linkedList.add(map3);

		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("wd_name", "管理类");
		map4.put("wd_id", "4");
		linkedList.add(map4);

		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("wd_name", "销售经理");
		map5.put("wd_id", "5");
		linkedList.add(map5);

		return linkedList;
	}
}
