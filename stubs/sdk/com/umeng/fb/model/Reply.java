// Stand-in for the Umeng feedback SDK, written from the app's calls.
package com.umeng.fb.model;

/**
 * One message of a conversation.
 */
public class Reply {

    public final String content;
    public final long createdAt;
    boolean sent;

    Reply(String content) {
        this.content = content;
        this.createdAt = System.currentTimeMillis();
    }
}
