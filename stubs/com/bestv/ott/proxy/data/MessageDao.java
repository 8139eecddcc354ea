// Stand-in for the set-top-box SDK's MessageDao, which no registry serves: written from this
// repo's callers, it reads the messages of the same in-memory store DataProxy keeps.
package com.bestv.ott.proxy.data;

import java.util.List;

/**
 * Message table access; shares its rows with DataProxy.
 */
public class MessageDao {

    private static final MessageDao sInstance = new MessageDao();

    private MessageDao() {
    }

    public static MessageDao getInstance() {
        return sInstance;
    }

    /**
     * All messages in insertion order, as a copy.
     */
    public List<Message> queryAll() {
        return DataProxy.getInstance().copyMessages();
    }
}
