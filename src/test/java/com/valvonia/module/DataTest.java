/*
 * Drives favorites, bookmarks, messages and the data caches through ExampleHost, one JS call line
 * per step, and compares every printed line exactly. BesTVFramework's methods take string keys and
 * item maps and answer a code map, code 0 on success and 1 for a miss or a rejected insert, with
 * data as JSON text; DataProxy's take raw JSON and numbers and resolve 0 or a data map. Each test
 * clears a store before using it, so its expected counts and lists hold on their own.
 */
package com.valvonia.module;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Favorites, bookmarks and messages through BesTVFramework and DataProxy, and the data caches. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {

    /**
     * A2 keeps A's itemCode and itemType with another title, so it stands for an update of the
     * same item.
     */
    private static final String A = "{\"itemCode\":\"A1\",\"itemType\":1,\"title\":\"One\"}";
    private static final String A2 = "{\"itemCode\":\"A1\",\"itemType\":1,\"title\":\"Uno\"}";
    private static final String B = "{\"itemCode\":\"B2\",\"itemType\":2,\"title\":\"Two\"}";
    // Message 5 is a bulletin (type 1), message 6 an ordinary one; both come in unread (state 0).
    private static final String M5 = "{\"id\":5,\"type\":1,\"state\":0,\"title\":\"Notice\"}";
    /**
     * M5 as it reads after updateMessageById sets its state to 1; nothing else in the text
     * differs.
     */
    private static final String M5READ = "{\"id\":5,\"type\":1,\"state\":1,\"title\":\"Notice\"}";
    private static final String M6 = "{\"id\":6,\"type\":2,\"state\":0,\"title\":\"Hello\"}";
    /**
     * OK is the answer of a step that succeeded; MISS, code 1, that of a query that found nothing
     * or an insert of null.
     */
    private static final String OK = "{\"code\":0}";
    private static final String MISS = "{\"code\":1}";

    /**
     * JUnit builds a new instance for each test, so each test runs against its own freshly started
     * host.
     */
    private final ExampleHost host = ExampleHost.start();

    /** One JS call line: {"call":name,"args":[...]}. */
    private static String c(String name, Object... args) throws Exception {
        // Arguments go into the JSONArray unchanged: a JSONObject such as item(A) reaches the
        // module as a map, JSONObject.NULL as null, numbers and strings as they are.
        return new JSONObject().put("call", name).put("args", new JSONArray(Arrays.asList(args))).toString();
    }

    private static JSONObject item(String json) throws Exception {
        // The item JSON stays a string under "item", so the module gets a map whose item value is
        // text, not a nested map.
        return new JSONObject().put("item", json);
    }

    private static String q(String text) {
        // Data fields carry JSON text, which prints quoted with escaped quotes; quote builds that
        // same form for the expected lines.
        return JSONObject.quote(text);
    }

    private void check(String[] calls, String... expected) {
        // The list must match exactly and in order, so any extra line, such as an error, an event
        // or a timeout, fails the test.
        assertEquals(Arrays.asList(expected), host.run(calls));
    }

    @Test
    public void favorites() throws Exception {
        String f = "BesTVFramework.";
        // Traced: two inserts list A then B; queryFavorite needs code and type to match, so A1
        // with type 2 misses; inserting null answers code 1; deleting A1 leaves only B, and a
        // clear leaves an empty array. The expected text fixes key order too: list answers print
        // code first, query answers data first.
        check(new String[]{c(f + "clearFavorite"), c(f + "insertFavorite", item(A)), c(f + "insertFavorite", item(B)),
                        c(f + "getAllFavorites"), c(f + "queryFavorite", "A1", "1"), c(f + "queryFavorite", "A1", "2"),
                        c(f + "insertFavorite", JSONObject.NULL), c(f + "deleteFavorite", "A1", "1"),
                        c(f + "getAllFavorites"), c(f + "clearFavorite"), c(f + "getAllFavorites")},
                f + "clearFavorite resolve " + OK, f + "insertFavorite resolve " + OK, f + "insertFavorite resolve " + OK,
                f + "getAllFavorites resolve {\"code\":0,\"data\":[" + q(A) + "," + q(B) + "]}",
                f + "queryFavorite resolve {\"data\":" + q(A) + ",\"code\":0}",
                f + "queryFavorite resolve " + MISS,
                f + "insertFavorite resolve " + MISS,
                f + "deleteFavorite resolve " + OK,
                f + "getAllFavorites resolve {\"code\":0,\"data\":[" + q(B) + "]}",
                f + "clearFavorite resolve " + OK,
                f + "getAllFavorites resolve {\"code\":0,\"data\":[]}");
    }

    @Test
    public void bookmarks() throws Exception {
        String f = "BesTVFramework.";
        // updateBookmark with A2 replaces A in its place, so the list reads A2 then B; after the
        // final clear the query for B2 misses.
        check(new String[]{c(f + "clearBookmark"), c(f + "insertBookmark", item(A)), c(f + "insertBookmark", item(B)),
                        c(f + "updateBookmark", item(A2)), c(f + "getAllBookmarks"), c(f + "queryBookmark", "B2", "2"),
                        c(f + "deleteBookmark", "A1", "1"), c(f + "getAllBookmarks"), c(f + "clearBookmark"),
                        c(f + "queryBookmark", "B2", "2")},
                f + "clearBookmark resolve " + OK, f + "insertBookmark resolve " + OK, f + "insertBookmark resolve " + OK,
                f + "updateBookmark resolve " + OK,
                f + "getAllBookmarks resolve {\"code\":0,\"data\":[" + q(A2) + "," + q(B) + "]}",
                f + "queryBookmark resolve {\"data\":" + q(B) + ",\"code\":0}",
                f + "deleteBookmark resolve " + OK,
                f + "getAllBookmarks resolve {\"code\":0,\"data\":[" + q(B) + "]}",
                f + "clearBookmark resolve " + OK,
                f + "queryBookmark resolve " + MISS);
    }

    @Test
    public void messages() throws Exception {
        String f = "BesTVFramework.";
        // Messages are inserted through DataProxy, which resolves a bare 0, and read back through
        // BesTVFramework; query gets the id as a string, and id 99 misses.
        check(new String[]{c(f + "clearMessages"), c("DataProxy.insertMessage", M5), c("DataProxy.insertMessage", M6),
                        c(f + "getMsgCount"), c(f + "getAllMessages"), c(f + "query", "6"), c(f + "query", "99"),
                        c(f + "deleteMessage", "6"), c(f + "getAllMessages"), c(f + "clearMessages"), c(f + "getMsgCount")},
                f + "clearMessages resolve " + OK, "DataProxy.insertMessage resolve 0", "DataProxy.insertMessage resolve 0",
                f + "getMsgCount resolve {\"code\":0,\"count\":2}",
                f + "getAllMessages resolve {\"code\":0,\"data\":[" + q(M5) + "," + q(M6) + "]}",
                f + "query resolve {\"data\":" + q(M6) + ",\"code\":0}",
                f + "query resolve " + MISS,
                f + "deleteMessage resolve " + OK,
                f + "getAllMessages resolve {\"code\":0,\"data\":[" + q(M5) + "]}",
                f + "clearMessages resolve " + OK,
                f + "getMsgCount resolve {\"code\":0,\"count\":0}");
    }

    /** Messages' read state: unread count, first unread and bulletin after a state change; clear by type. */
    @Test
    public void messageState() throws Exception {
        String f = "BesTVFramework.";
        // Marking message 5 read drops the unread count from 2 to 1 and makes M6 the first unread;
        // the bulletin answer still returns message 5, now with state 1. clearMessage with "1"
        // removes the type-1 message, so no bulletin is left and one message remains.
        check(new String[]{c(f + "clearMessages"), c("DataProxy.insertMessage", M5), c("DataProxy.insertMessage", M6),
                        c(f + "getMsgUnreadCount"), c(f + "getFirstUnreadMessage"), c(f + "updateMessageById", "5", "1"),
                        c(f + "getMsgUnreadCount"), c(f + "getFirstUnreadMessage"), c(f + "getBulletinMessage"),
                        c(f + "clearMessage", "1"), c(f + "getBulletinMessage"), c(f + "getMsgCount")},
                f + "clearMessages resolve " + OK, "DataProxy.insertMessage resolve 0", "DataProxy.insertMessage resolve 0",
                f + "getMsgUnreadCount resolve {\"code\":0,\"count\":2}",
                f + "getFirstUnreadMessage resolve {\"data\":" + q(M5) + ",\"code\":0}",
                f + "updateMessageById resolve " + OK,
                f + "getMsgUnreadCount resolve {\"code\":0,\"count\":1}",
                f + "getFirstUnreadMessage resolve {\"data\":" + q(M6) + ",\"code\":0}",
                f + "getBulletinMessage resolve {\"data\":" + q(M5READ) + ",\"code\":0}",
                f + "clearMessage resolve " + OK,
                f + "getBulletinMessage resolve " + MISS,
                f + "getMsgCount resolve {\"code\":0,\"count\":1}");
    }

    @Test
    public void dataProxy() throws Exception {
        String d = "DataProxy.";
        // The same stores through DataProxy, with codes, types and ids passed as numbers. Queries
        // resolve a data map holding JSON text, lists as one JSON array string, counts as numbers;
        // clearMessage 2 removes M6, the type-2 message, so only the read M5 is listed.
        String[] calls = {c(d + "clearFavorite"), c(d + "insertFavorite", A), c(d + "insertFavorite", B),
                c(d + "getAllFavorites"), c(d + "deleteFavorite", "A1", 1), c(d + "queryFavorite", "A1", 1),
                c(d + "queryFavorite", "B2", 2),
                c(d + "clearBookmark"), c(d + "insertBookmark", A), c(d + "insertBookmark", B), c(d + "updateBookmark", A2),
                c(d + "queryBookmark", "A1", 1), c(d + "deleteBookmark", "B2", 2), c(d + "getAllBookmarks"),
                c(d + "clearMessages"), c(d + "insertMessage", M5), c(d + "insertMessage", M6),
                c(d + "updateMessageById", 5, 1), c(d + "getMsgUnreadCount"), c(d + "getMessage", 5),
                c(d + "getBulletinMessage"), c(d + "getFirstUnreadMessage"), c(d + "clearMessage", 2),
                c(d + "getAllMessages"), c(d + "deleteMessage", 5), c(d + "getMsgCount"), c(d + "getMessage", 5)};
        // A lookup that finds nothing resolves a data map holding null.
        String none = "{\"data\":null}";
        check(calls, d + "clearFavorite resolve 0", d + "insertFavorite resolve 0", d + "insertFavorite resolve 0",
                d + "getAllFavorites resolve {\"data\":" + q("[" + A + "," + B + "]") + "}",
                d + "deleteFavorite resolve 0", d + "queryFavorite resolve " + none,
                d + "queryFavorite resolve {\"data\":" + q(B) + "}",
                d + "clearBookmark resolve 0", d + "insertBookmark resolve 0", d + "insertBookmark resolve 0",
                d + "updateBookmark resolve 0", d + "queryBookmark resolve {\"data\":" + q(A2) + "}",
                d + "deleteBookmark resolve 0", d + "getAllBookmarks resolve {\"data\":" + q("[" + A2 + "]") + "}",
                d + "clearMessages resolve 0", d + "insertMessage resolve 0", d + "insertMessage resolve 0",
                d + "updateMessageById resolve 0", d + "getMsgUnreadCount resolve {\"data\":1}",
                d + "getMessage resolve {\"data\":" + q(M5READ) + "}",
                d + "getBulletinMessage resolve {\"data\":" + q(M5READ) + "}",
                d + "getFirstUnreadMessage resolve {\"data\":" + q(M6) + "}",
                d + "clearMessage resolve 0", d + "getAllMessages resolve {\"data\":" + q("[" + M5READ + "]") + "}",
                d + "deleteMessage resolve 0", d + "getMsgCount resolve {\"data\":0}", d + "getMessage resolve " + none);
    }

    @Test
    public void caches() throws Exception {
        String k = "DataCacheUtilsProxy.";
        // The entry for i1 put before initCategoryItemMap is still found after it, so the map is
        // merged, not replaced. String values come back as given and object values as JSON text;
        // page data is keyed by name, page and size, so page 2 misses. The last clearAllData
        // empties each of the four caches used here.
        String[] calls = {c(k + "clearAllData"), c(k + "putCategoryToCache", "c1", "{\"name\":\"Films\"}"),
                c(k + "getCategoryFromCache", "c1"),
                c(k + "putCategoryItemToCache", "i1", "x"), c(k + "initCategoryItemMap", "{\"i2\":\"two\",\"i3\":{\"a\":1}}"),
                c(k + "getCategoryItemFromCache", "i1"), c(k + "getCategoryItemFromCache", "i2"),
                c(k + "getCategoryItemFromCache", "i3"),
                c(k + "addPageUnitDataToCache", "p", 1, 20, "page1"), c(k + "getPageUnitDataFromCache", "p", 1, 20),
                c(k + "getPageUnitDataFromCache", "p", 2, 20),
                c(k + "addPositionToCache", "pos", "unit"), c(k + "getPositionFromCache", "pos"),
                c(k + "clearAllData"), c(k + "getCategoryFromCache", "c1"), c(k + "getCategoryItemFromCache", "i2"),
                c(k + "getPageUnitDataFromCache", "p", 1, 20), c(k + "getPositionFromCache", "pos")};
        String none = "{\"data\":null}";
        check(calls, k + "clearAllData resolve 0", k + "putCategoryToCache resolve 0",
                k + "getCategoryFromCache resolve {\"data\":" + q("{\"name\":\"Films\"}") + "}",
                k + "putCategoryItemToCache resolve 0", k + "initCategoryItemMap resolve 0",
                k + "getCategoryItemFromCache resolve {\"data\":\"x\"}",
                k + "getCategoryItemFromCache resolve {\"data\":\"two\"}",
                k + "getCategoryItemFromCache resolve {\"data\":" + q("{\"a\":1}") + "}",
                k + "addPageUnitDataToCache resolve 0", k + "getPageUnitDataFromCache resolve {\"data\":\"page1\"}",
                k + "getPageUnitDataFromCache resolve " + none,
                k + "addPositionToCache resolve 0", k + "getPositionFromCache resolve {\"data\":\"unit\"}",
                k + "clearAllData resolve 0", k + "getCategoryFromCache resolve " + none,
                k + "getCategoryItemFromCache resolve " + none, k + "getPageUnitDataFromCache resolve " + none,
                k + "getPositionFromCache resolve " + none);
    }
}
