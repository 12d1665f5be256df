// Stand-in for the Umeng update SDK, written from the app's calls.
package com.umeng.update;

public interface UmengUpdateListener {

    /** Status 0: update found; 1: none; 2: no Wi-Fi; 3: time-out. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
