/*
 * Opens the HelpActivity page with its URL taken from Constants.Protocal_WEB_URL.
 */
package com.torrivio.hzjy.view.activity.more;

import com.torrivio.hzjy.util.Constants;

/**
 * 用户协议
 */
public class ProtocalActivity extends HelpActivity {

    @Override
    protected String getPageUrl() {
        return Constants.Protocal_WEB_URL;
    }
}
