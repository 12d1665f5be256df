/*
 * Fixed city name, map centre and page URLs. Most URLs join CommonConfig.mUrl once, when this
 * class first initialises, so mUrl must be set before then or they begin with "null".
 */
package com.torrivio.hzjy.util;

import com.baidu.mapapi.model.LatLng;

/**
 * 常量类
 * 
 */
public class Constants {

    public static final String CITY_NAME = "杭州市";
    public static final LatLng center_latlng = new LatLng(30.308323,
            120.153283);

    public static final String WDCX_WEB_URL = CommonConfig.mUrl
            + "/mobile/wdcx.do";
    public static final String USEHELP_WEB_URL = CommonConfig.mUrl
            + "/help/index.html#wap";
    // 问题反馈的地址
    public static final String PROBLEM_WEB_URL = System.getProperty("hzjy.portal", "http://www.jobportal.example")
            + "/portal/help/help.do?tpl=tpl.rh-gr";
    public static final String Privacy_WEB_URL = CommonConfig.mUrl
            + "/agreement/accord3.html";
    public static final String Protocal_WEB_URL = CommonConfig.mUrl
            + "/agreement/accord4.html";

    public static final String URL_PREFIX = "http://";

}
