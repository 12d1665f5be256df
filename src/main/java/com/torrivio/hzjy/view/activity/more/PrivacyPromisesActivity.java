/*
 * Opens the HelpActivity page with its URL taken from Constants.Privacy_WEB_URL.
 */
package com.torrivio.hzjy.view.activity.more;

import com.torrivio.hzjy.util.Constants;

/**
 * 隐私承诺
 */
public class PrivacyPromisesActivity extends HelpActivity {

    @Override
    protected String getPageUrl() {
        return Constants.Privacy_WEB_URL;
    }
}
