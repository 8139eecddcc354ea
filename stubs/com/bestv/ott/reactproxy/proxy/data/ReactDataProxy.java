// Stand-in for the set-top-box SDK's ReactDataProxy, which no registry serves: written from this
// repo's callers, it serves the local store of com.bestv.ott.proxy.data.DataProxy as JSON text
// (through JsonUtils). Reads of a missing item answer null; lists answer a JSON array.
package com.bestv.ott.reactproxy.proxy.data;

import android.content.Context;

import com.bestv.ott.proxy.data.Bookmark;
import com.bestv.ott.proxy.data.DataProxy;
import com.bestv.ott.proxy.data.Favorite;
import com.bestv.ott.proxy.data.Message;
import com.bestv.ott.proxy.data.MessageDao;
import com.bestv.ott.utils.JsonUtils;

/**
 * JSON view of the local favorites, bookmarks and messages.
 */
public class ReactDataProxy {

    private final DataProxy mStore = DataProxy.getInstance();

    /**
     * The store is process-wide and in memory, so the context is not needed.
     */
    public ReactDataProxy(Context context) {
    }

    private static String toJson(Object item) {
        return item == null ? null : JsonUtils.ObjToJson(item);
    }

    // ---- favorites ----

    public void insertFavorite(String json) {
        mStore.insertFavorite((Favorite) JsonUtils.ObjFromJson(json, Favorite.class));
    }

    public void deleteFavorite(String itemCode, int itemType) {
        mStore.deleteFavorite(itemCode, itemType);
    }

    public String queryFavorite(String itemCode, int itemType) {
        return toJson(mStore.queryFavorite(itemCode, itemType));
    }

    public String getAllFavorites() {
        return JsonUtils.ObjToJson(mStore.getAllFavorites());
    }

    public void clearFavorite() {
        mStore.clearFavorite();
    }

    // ---- bookmarks ----

    public void insertBookmark(String json) {
        mStore.insertBookmark((Bookmark) JsonUtils.ObjFromJson(json, Bookmark.class));
    }

    public void updateBookmark(String json) {
        mStore.updateBookmark((Bookmark) JsonUtils.ObjFromJson(json, Bookmark.class));
    }

    public void deleteBookmark(String itemCode, int itemType) {
        mStore.deleteBookmark(itemCode, itemType);
    }

    public String queryBookmark(String itemCode, int itemType) {
        return toJson(mStore.queryBookmark(itemCode, itemType));
    }

    public String getAllBookmarks() {
        return JsonUtils.ObjToJson(mStore.getAllBookmarks());
    }

    public void clearBookmark() {
        mStore.clearBookmark();
    }

    // ---- messages ----

    public void insertMessage(String json) {
        mStore.insertMessage((Message) JsonUtils.ObjFromJson(json, Message.class));
    }

    public int getMsgUnreadCount() {
        return mStore.getMsgUnreadCount();
    }

    public int getMsgCount() {
        return mStore.getMsgCount();
    }

    public String getAllMessages() {
        return JsonUtils.ObjToJson(MessageDao.getInstance().queryAll());
    }

    public String getMessage(int id) {
        return toJson(mStore.getMessage(id));
    }

    public void deleteMessage(int id) {
        mStore.deleteMessage(id);
    }

    public void clearMessages() {
        mStore.clearMessages();
    }

    public void clearMessage(int type) {
        mStore.clearMessage(type);
    }

    public void updateMessageById(int id, int state) {
        mStore.updateMessageById(id, state);
    }

    public String getBulletinMessage() {
        return toJson(mStore.getBulletinMessage());
    }

    public String getFirstUnreadMessage() {
        return toJson(mStore.getFirstUnreadMessage());
    }
}
