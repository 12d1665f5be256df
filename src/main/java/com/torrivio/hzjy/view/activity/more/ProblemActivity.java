/*
 * Opens the HelpActivity page with its URL taken from Constants.PROBLEM_WEB_URL.
 */
package com.torrivio.hzjy.view.activity.more;

import com.torrivio.hzjy.util.Constants;

/**
 * 常见问题
 */
public class ProblemActivity extends HelpActivity {

    @Override
    protected String getPageUrl() {
        return Constants.PROBLEM_WEB_URL;
    }
}
