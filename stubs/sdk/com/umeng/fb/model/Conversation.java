// Stand-in for the Umeng feedback SDK, written from the app's calls.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's replies. There is no feedback service: sync reports the replies not yet sent as
 * sent, and no developer replies, on the main thread.
 */
public class Conversation {

    private final List<Reply> replies = new ArrayList<Reply>();

    public Conversation() {
    }

    public void addUserReply(String content) {
        replies.add(new Reply(content));
    }

    /** Every reply, oldest first. */
    public List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    public void sync(final SyncListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<Reply> sent = new ArrayList<Reply>();
                for (Reply reply : replies) {
                    if (!reply.sent) {
                        reply.sent = true;
                        sent.add(reply);
                    }
                }
                listener.onReceiveDevReply(Collections.<Reply>emptyList());
                listener.onSendUserReply(sent);
            }
        });
    }
}
