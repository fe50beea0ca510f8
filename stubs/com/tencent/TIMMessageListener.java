// Stand-in for the Tencent IM SDK's TIMMessageListener (receiver of new IM messages; the IM server can't be had here).
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /** true: the messages are used up and later listeners do not get them. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
