/*
 * Checks that turnUrl drops the leading /mnt from the upload path and that it also writes the
 * result back into mUploadPath.
 */
package com.torrivio.hzjy.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonConfigTest {

    @Test
    public void turnUrlDropsTheMountPrefix() {
        CommonConfig.mUploadPath = "/mnt/sdcard/Tzsw/Hzjy/Upload/";
        assertEquals("/sdcard/Tzsw/Hzjy/Upload/", CommonConfig.turnUrl());
        assertEquals("/sdcard/Tzsw/Hzjy/Upload/", CommonConfig.mUploadPath);
    }
}
