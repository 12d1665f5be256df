// Stand-in for the Umeng update SDK, written from the app's calls.
package com.umeng.update;

/**
 * Details of a newer version. The stand-in never finds one, so none is made.
 */
public class UpdateResponse {

    UpdateResponse() {
    }
}
