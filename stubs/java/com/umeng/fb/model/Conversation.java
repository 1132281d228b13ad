// Stand-in for the Umeng feedback SDK's conversation: sync() reports the replies its own local store holds, once each.
package com.umeng.fb.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public interface SyncListener {

        void onReceiveDevReply(List replies);

        void onSendUserReply(List replies);
    }

    /** The local store: replies not yet reported by a sync. Nothing reaches a feedback service. */
    private final List<Object> devReplies = new ArrayList<Object>();
    private final List<Object> userReplies = new ArrayList<Object>();

    public Conversation(Context context) {
    }

    /** Reports on the main thread what the store holds, and marks it reported. */
    public void sync(final SyncListener listener) {
        final List<Object> received;
        final List<Object> sent;
        synchronized (this) {
            received = new ArrayList<Object>(devReplies);
            sent = new ArrayList<Object>(userReplies);
            devReplies.clear();
            userReplies.clear();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveDevReply(received);
                listener.onSendUserReply(sent);
            }
        });
    }
}
