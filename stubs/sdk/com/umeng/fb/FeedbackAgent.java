// Stand-in for the Umeng feedback SDK, written from the app's calls.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

/**
 * Holds the user's conversation with the developers, in memory.
 */
public class FeedbackAgent {

    private Conversation defaultConversation;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        if (defaultConversation == null) {
            defaultConversation = new Conversation();
        }
        return defaultConversation;
    }
}
