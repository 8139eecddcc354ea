// Stand-in for the set-top-box SDK's DataProxy, which no registry serves: written from this repo's
// callers, it keeps the box's local favorites, bookmarks and messages in memory (lost when the
// process ends). Message types and states it names:
//   type  MSG_TYPE_BULLETIN = 1 (a bulletin; any other value is an ordinary message)
//   state MSG_STATE_UNREAD = 0 (the state a message is inserted with when none is given),
//         MSG_STATE_READ = 1
package com.bestv.ott.proxy.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The local store. Favorites and bookmarks are keyed by item code + item type, messages by id;
 * all keep insertion order. Inserting an existing key replaces the old entry and moves it to the
 * end (as a new row); updating replaces it in place.
 */
public class DataProxy {

    public static final int MSG_TYPE_BULLETIN = 1;
    public static final int MSG_STATE_UNREAD = 0;
    public static final int MSG_STATE_READ = 1;

    private static final DataProxy sInstance = new DataProxy();

    private final Map<List<Object>, Favorite> mFavorites = new LinkedHashMap<List<Object>, Favorite>();
    private final Map<List<Object>, Bookmark> mBookmarks = new LinkedHashMap<List<Object>, Bookmark>();
    private final Map<Integer, Message> mMessages = new LinkedHashMap<Integer, Message>();
    // Next id for a message inserted without one (id <= 0).
    private int mNextMessageId = 1;

    private DataProxy() {
    }

    public static DataProxy getInstance() {
        return sInstance;
    }

    private static List<Object> key(String itemCode, int itemType) {
        return Arrays.<Object>asList(itemCode, itemType);
    }

    private static void checkNotNull(Object item) {
        if (item == null) {
            throw new IllegalArgumentException("item is null");
        }
    }

    // ---- favorites ----

    public synchronized void insertFavorite(Favorite favorite) {
        checkNotNull(favorite);
        List<Object> key = key(favorite.getItemCode(), favorite.getItemType());
        mFavorites.remove(key);
        mFavorites.put(key, favorite);
    }

    public synchronized void deleteFavorite(String itemCode, int itemType) {
        mFavorites.remove(key(itemCode, itemType));
    }

    /**
     * The favorite under the key, or null.
     */
    public synchronized Favorite queryFavorite(String itemCode, int itemType) {
        return mFavorites.get(key(itemCode, itemType));
    }

    public synchronized List<Favorite> getAllFavorites() {
        return new ArrayList<Favorite>(mFavorites.values());
    }

    public synchronized void clearFavorite() {
        mFavorites.clear();
    }

    // ---- bookmarks ----

    public synchronized void insertBookmark(Bookmark bookmark) {
        checkNotNull(bookmark);
        List<Object> key = key(bookmark.getItemCode(), bookmark.getItemType());
        mBookmarks.remove(key);
        mBookmarks.put(key, bookmark);
    }

    /**
     * Replaces the bookmark with the same key in place; does nothing if there is none.
     */
    public synchronized void updateBookmark(Bookmark bookmark) {
        checkNotNull(bookmark);
        List<Object> key = key(bookmark.getItemCode(), bookmark.getItemType());
        if (mBookmarks.containsKey(key)) {
            mBookmarks.put(key, bookmark);
        }
    }

    public synchronized void deleteBookmark(String itemCode, int itemType) {
        mBookmarks.remove(key(itemCode, itemType));
    }

    /**
     * The bookmark under the key, or null.
     */
    public synchronized Bookmark queryBookmark(String itemCode, int itemType) {
        return mBookmarks.get(key(itemCode, itemType));
    }

    public synchronized List<Bookmark> getAllBookmarks() {
        return new ArrayList<Bookmark>(mBookmarks.values());
    }

    public synchronized void clearBookmark() {
        mBookmarks.clear();
    }

    // ---- messages ----

    /**
     * Stores a message under its id; a message without one (id <= 0) gets the next free id.
     */
    public synchronized void insertMessage(Message message) {
        checkNotNull(message);
        if (message.getId() <= 0) {
            message.setId(mNextMessageId);
        }
        mNextMessageId = Math.max(mNextMessageId, message.getId() + 1);
        mMessages.remove(message.getId());
        mMessages.put(message.getId(), message);
    }

    public synchronized int getMsgCount() {
        return mMessages.size();
    }

    public synchronized int getMsgUnreadCount() {
        int count = 0;
        for (Message message : mMessages.values()) {
            if (message.getState() == MSG_STATE_UNREAD) {
                count++;
            }
        }
        return count;
    }

    /**
     * The message with the id, or null.
     */
    public synchronized Message getMessage(int id) {
        return mMessages.get(id);
    }

    public synchronized void deleteMessage(int id) {
        mMessages.remove(id);
    }

    public synchronized void clearMessages() {
        mMessages.clear();
    }

    /**
     * Deletes every message of the type.
     */
    public synchronized void clearMessage(int type) {
        Iterator<Message> it = mMessages.values().iterator();
        while (it.hasNext()) {
            if (it.next().getType() == type) {
                it.remove();
            }
        }
    }

    public synchronized void updateMessageById(int id, int state) {
        Message message = mMessages.get(id);
        if (message != null) {
            message.setState(state);
        }
    }

    /**
     * The newest (last inserted) message of type MSG_TYPE_BULLETIN, or null.
     */
    public synchronized Message getBulletinMessage() {
        Message bulletin = null;
        for (Message message : mMessages.values()) {
            if (message.getType() == MSG_TYPE_BULLETIN) {
                bulletin = message;
            }
        }
        return bulletin;
    }

    /**
     * The first inserted message in state MSG_STATE_UNREAD, or null.
     */
    public synchronized Message getFirstUnreadMessage() {
        for (Message message : mMessages.values()) {
            if (message.getState() == MSG_STATE_UNREAD) {
                return message;
            }
        }
        return null;
    }

    /**
     * A copy of the messages in insertion order, for MessageDao.
     */
    synchronized List<Message> copyMessages() {
        return new ArrayList<Message>(mMessages.values());
    }
}
