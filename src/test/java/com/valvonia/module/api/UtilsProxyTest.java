/*
 * Exercises UtilsProxy through ExampleHost: files and folders, hashes and AES, network state,
 * number parsing, storage volumes, properties and preferences, assets, and a few system helpers.
 * Two tests also call ReactUtilsModule's Java methods directly and go through ReactInvokeModule's
 * typed-parameter invocation. js sends one call and strips the call-name prefix from its lines.
 * data insists on a single "resolve {...}" line and unwraps "data", and expect compares that
 * value. setUp gives every test a new host and a fresh temporary root.
 */
package com.valvonia.module.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.*;
import android.os.storage.*;

import com.facebook.react.bridge.Promise;
import com.valvonia.module.ExampleHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.*;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilsProxyTest {

    /**
     * The only class the invoke tests expect invokeUtilsSync to accept; a different class name is
     * refused below.
     */
    private static final String CLS = "com.bestv.ott.reactproxy.utils.UtilsProxy";
    /**
     * Sixteen characters each, so as bytes they form a 16-byte key and IV for AES-128.
     */
    private static final String KEY = "0123456789abcdef", IV = "fedcba9876543210";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ExampleHost host;
    private String root;

    @Before
    public void setUp() {
        host = ExampleHost.start();
        // The trailing slash lets paths be built by plain concatenation, as in root + "d/".
        root = tmp.getRoot().getPath() + "/";
    }

    @Test
    public void filesAndFolders() throws Exception {
        // d ends with a slash, so f is d/f.txt.
        String d = root + "d/", f = d + "f.txt";
        expect(true, "createDirIfNotExist", d + "e");
        expect(true, "dirExisted", d + "e");
        // d holds only the empty folder e: with false the answer is false, with true it is true.
        expect(false, "dirHasContent", d, false);
        expect(true, "dirHasContent", d, true);
        expect(true, "createFileIfNotExist", f);
        expect(true, "fileExisted", f);
        expect(false, "fileHasContent", f, false);
        // writeFile resolves an empty object; its third argument appends, so "ab" and then "c"
        // leave "abc".
        assertEquals("resolve {}", js("writeFile", "ab", f, false));
        assertEquals("resolve {}", js("writeFile", "c", f, true));
        expect("abc", "readFile", f);
        expect(true, "fileHasContent", f, false);
        // Both \r\n and \n end a line; readFileByLines joins the lines with \n and adds no
        // trailing newline.
        expect(true, "writeFileContent", d + "g.txt", "l1\r\nl2\n");
        expect("l1\nl2", "readFileByLines", d + "g.txt");
        // copy resolves 0 and creates the missing parent folder c.
        assertEquals("resolve 0", js("copy", f, root + "c/f2.txt"));
        expect("abc", "readFile", root + "c/f2.txt");
        expect(true, "copyFolder", d, root + "d2");
        // The copy includes the empty folder e as well as both files.
        expect("[\"e\",\"f.txt\",\"g.txt\"]", "getFiles", root + "d2");
        expect(true, "createFile", root + "n.txt");
        String temp = (String) data("getTempName", root);
        // The temp name lies directly in root (getParent drops the trailing slash) and is not
        // created.
        assertTrue(temp, new File(temp).getParent().equals(tmp.getRoot().getPath()) && !new File(temp).exists());
        // chmod777: files, and the sub-folders whose names hold the filter
        Files.createDirectory(Paths.get(d + "keep"));
        // e is narrowed first, so an unchanged rwx------ shows chmod777 skipped it.
        Files.setPosixFilePermissions(Paths.get(d + "e"), PosixFilePermissions.fromString("rwx------"));
        // The filter "kee" matches the sub-folder "keep" but not "e"; files in d are changed
        // whatever their name.
        js("chmod777", d, "kee");
        assertEquals("rwxrwxrwx rwxrwxrwx rwx------", perms(f) + " " + perms(d + "keep") + " " + perms(d + "e"));
        long kb = Long.parseLong((String) data("getFreeSpaceInKB", root));
        // The delta of 1 << 20 KB (1 GiB) absorbs changes in free space between the two readings.
        assertEquals(tmp.getRoot().getUsableSpace() / 1024, kb, 1 << 20);
        js("deleteFile", root + "n.txt");
        // With false the folder is emptied but kept, so it then lists as []; with true it is
        // removed.
        js("deleteDir", root + "d2", false);
        expect("[]", "getFiles", root + "d2");
        js("deleteDir", root + "d2", true);
        // n.txt is gone and d2 is removed, leaving only c and d.
        expect("[\"c\",\"d\"]", "getFiles", root);
    }

    @Test
    public void clearDirKeepsFilteredNamesAndMissingFilesAnswerEmpty() throws Exception {
        for (String p : new String[]{"x.txt", "keep.txt", "a.log", "sub/in.txt", "keepdir/in.txt"}) {
            // writeFile creates the missing parents sub and keepdir.
            js("writeFile", "k", root + p, false);
        }
        // Kept entries are names containing either filter part: keep.txt, a.log and keepdir. a.log
        // stays despite the space after the comma; x.txt and sub are removed.
        js("clearDirWithExcept", root, "keep, .log");
        expect("[\"a.log\",\"keep.txt\",\"keepdir\"]", "getFiles", root);
        // A kept folder keeps its contents.
        expect("k", "readFile", root + "keepdir/in.txt");

        String missing = root + "missing";
        // Reading or hashing a missing file resolves a null "data" rather than rejecting.
        for (String m : new String[]{"readFile", "readFileByLines", "getFileMD5"}) expect(null, m, missing);
        expect(false, "fileExisted", missing);
        expect(false, "fileHasContent", missing, true);
        expect(false, "copyFolder", missing, root + "to");
        expect("[]", "getFiles", missing);
        // Free space of a missing path answers "0" as text.
        expect("0", "getFreeSpaceInKB", missing);
        // copy rejects with code -1 and creates nothing at the target.
        assertEquals("reject -1 failed", js("copy", missing, root + "to"));
        assertFalse(new File(root + "to").exists());
    }

    @Test
    public void hashesAndCrypto() throws Exception {
        js("writeFile", "hello", root + "h.txt", false);
        // The hashes compare as lowercase hex strings.
        expect("5d41402abc4b2a76b9719d911017c592", "getFileMD5", root + "h.txt");
        expect("aGVsbG8=", "getBase64", "hello");
        expect("ec6ef230f1828039ee794566b9c58adc", "encryptMD5", "p1");
        // stringToHex emits the string's UTF-8 bytes as lowercase hex, which is three bytes for
        // this character.
        expect("e4bda0", "stringToHex", "你");
        expect("a9993e364706816aba3e25717850c26c9cd0d89d", "sha1", "abc");
        // Converts the bytes of "abcd" from index 1 up to, but not including, 3, so only b and c.
        expect("6263", "byteArrayToHexString", "abcd", 1, 3);
        // openssl enc -aes-128-cbc -K hex(KEY) -iv hex(IV) | base64
        expect("e+3OsGVfOJQQaXifNkYgkQ==", "crypt", "hello", KEY, IV);
        expect("hello", "decrypt", "e+3OsGVfOJQQaXifNkYgkQ==", KEY, IV);
        // Decrypting with the wrong key resolves null rather than rejecting.
        expect(null, "decrypt", "e+3OsGVfOJQQaXifNkYgkQ==", IV, IV); // another key
    }

    @Test
    public void network() throws Exception {
        expect(true, "isValidUrl", "http://127.0.0.1:8080/x");
        expect(false, "isValidUrl", "127.0.0.1/x");
        // Robolectric starts with a connected mobile network, so both checks answer true and the
        // type is TYPE_MOBILE.
        expect(true, "isNetConnected");
        expect(true, "isNetworkConnected");
        expect(ConnectivityManager.TYPE_MOBILE, "getConnectType");
        ConnectivityManager cm = (ConnectivityManager) host.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, connected is false and the type is -1.
        shadowOf(cm).setActiveNetworkInfo(null);
        expect(false, "isNetConnected");
        expect(-1, "getConnectType");
        // The expected MACs come from the JVM's own interfaces, and mac answers "" when one is
        // absent.
        expect(mac("eth0"), "getEthMacAddress");
        expect(mac("wlan0"), "getWifiMacAddress");
        // The (Object) cast passes one null argument instead of a null varargs array.
        String ip = (String) data("getIPAddress", (Object) null); // IPv4 of an interface up, not loopback
        NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
        assertTrue(ip, ip.matches("[0-9.]+") && ni.isUp() && !ni.isLoopback());
    }

    @Test
    public void values() throws Exception {
        // A value past int range comes back as text.
        expect("12345678901", "stringToLong", "12345678901");
        // Surrounding spaces are ignored, and text that is not a number answers 0.
        expect(42, "stringToInt", " 42");
        expect(0, "stringToInt", "x");
        // Case is ignored.
        expect(true, "stringToBoolean", "TRUE");
        expect("7", "intToString", 7);
        // Blank text counts as null.
        expect(true, "isNull", " ");
        expect(true, "isNotNull", "a");
        // null becomes the empty string.
        expect("", "safeString", (Object) null);
    }

    @Test
    public void storageEmptyWithoutVolumesThenUsbAndSdApart() throws Exception {
        // With no volumes, the SD path comes from Environment, the external SD is "" and the USB
        // list is empty.
        expect(Environment.getExternalStorageDirectory().getAbsolutePath(), "getSDCardDirectory");
        expect("", "getExternalSDCardDirectory");
        expect("[]", "getUsbDirectory");
        expect("", "getUsbDir");
        StorageManager sm = (StorageManager) host.context.getSystemService(Context.STORAGE_SERVICE);
        for (String id : new String[]{"usb1", "sd1"}) {
            File f = new File("/mnt/" + id);
            // The two volumes differ only in id, path and description, and that is enough to sort
            // them into USB and SD below.
            shadowOf(sm).addStorageVolume(new StorageVolume(id, f, f, id.startsWith("usb") ? "USB drive" : "SD card",
                    false, true, false, false, false, 0L, UserHandle.of(0), null, null, Environment.MEDIA_MOUNTED));
        }
        expect("[\"/mnt/usb1\"]", "getUsbDirectory");
        expect("/mnt/usb1", "getUsbDir");
        expect("/mnt/sd1", "getExternalSDCardDirectory");
    }

    @Test
    public void propertiesAndPreferences() throws Exception {
        // setProp writes text; getPropLong answers text while getPropInt answers a number.
        js("setProp", "persist.test.n", "42");
        expect("42", "getPropString", "persist.test.n");
        expect(42, "getPropInt", "persist.test.n", 1);
        expect("42", "getPropLong", "persist.test.n", 1);
        // An unset key answers the given default.
        expect(7, "getPropInt", "persist.test.unset", 7);
        // A box answers the default for a value that is not a number.
        js("setProp", "persist.test.name", "CCTV-5");
        // A value that is not a number also answers the default, for int and long alike.
        expect(7, "getPropInt", "persist.test.name", 7);
        expect("8", "getPropLong", "persist.test.name", 8);
        expect(true, "getPropBoolean", "persist.test.unset", true);
        // SysPropertiesProxy reads the same property store that setProp wrote.
        assertEquals("resolve {\"data\":\"42\"}", js("SysPropertiesProxy.getProperty", "persist.test.n", ""));

        // A preference answers its default until set; long values read back as text.
        expect("d", "getPreferenceKeyValue", "k", "d");
        js("setPreferenceKeyValue", "k", "v");
        expect("v", "getPreferenceKeyValue", "k", "d");
        js("setPreferenceKeyLongValue", "l", 5);
        expect("5", "getPreferenceKeyLongValue", "l", 1);
        js("setPreferenceKeyBooleanValue", "b", true);
        expect(true, "getPreferenceKeyBooleanValue", "b", false);
    }

    @Test
    public void assetsCopyKeepOverwriteAndMissing() throws Exception {
        // The build gives the app no assets; the framework's show through its AssetManager.
        String asset = "images/android-logo-mask.png", target = root + "android-logo-mask.png";
        // The expected bytes come through the same AssetManager the proxy uses.
        byte[] bytes = host.context.getAssets().open(asset).readAllBytes();
        expect(true, "isAssetsFileExist", asset);
        expect(false, "isAssetsFileExist", "none.txt");
        // The target is a folder, so the copy takes the asset's name; 0 means copied.
        expect(0, "CopyAssetsToFiles", asset, root, false); // into the folder, same name
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(target)));
        js("writeFile", "old", target, false);
        // The target exists and overwrite is false, so the answer is 1 and the file keeps "old".
        expect(1, "CopyAssetsToFiles", asset, target, false);
        expect("old", "readFile", target);
        // With overwrite true, the copy replaces the file and answers 0.
        expect(0, "CopyAssetsToFiles", asset, target, true);
        assertArrayEquals(bytes, Files.readAllBytes(Paths.get(target)));
        // A missing asset answers -1.
        expect(-1, "CopyAssetsToFiles", "none.txt", root + "none.txt", true);
    }

    @Test
    public void misc() throws Exception {
        // Runs a shell command and answers its output, trailing newline included.
        expect("hi\n", "execDommand", "echo hi");
        // A resource id is resolved to its text through the context.
        expect("OK", "getString", android.R.string.ok);
        // uriForward resolves 0, and the host then prints the started activity on a second line.
        assertEquals("resolve {\"data\":0}\nstarted activity http://127.0.0.1/x", js("uriForward", "http://127.0.0.1/x"));
        // Text that does not parse as a URI answers -2 and starts nothing.
        expect(-2, "uriForward", "no uri");
        // The expected value is built from the current year at test time.
        expect(Calendar.getInstance().get(Calendar.YEAR) + "-12-31 23:59:59", "yearEndSecond");
        String id = (String) data("generalTaskID", "_s");
        // 32 hex digits followed by the given suffix; the next call gives a different id.
        assertTrue(id, id.matches("[0-9a-f]{32}_s"));
        assertNotEquals(id, data("generalTaskID", "_s"));
        expect(true, "isHigherThanIcecream");
        expect(false, "isInsideLite");
        expect(true, "isFullMode");
    }

    @Test
    public void javaCallsSqlAndKeyWatchers() throws Exception {
        ReactUtilsModule m = (ReactUtilsModule) host.modules.get("UtilsProxy");
        List<String> got = new ArrayList<>();
        Promise p = new Promise() {
            public void resolve(Object v) { got.add(String.valueOf(v)); }
            public void reject(String code, String msg) { got.add(code); }
            public void reject(Throwable e) { got.add(e.toString()); }
        };
        // A null path makes an in-memory database.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // These Java methods report through the Promise rather than the host's output, so answers
        // collect in got in call order.
        m.exeSql(db, "CREATE TABLE t(name TEXT)", p);
        m.exeSql(db, "INSERT INTO t VALUES('box')", p);
        // An insert into a missing table answers -1 instead of throwing.
        m.exeSql(db, "INSERT INTO nowhere VALUES(1)", p);
        Cursor c = db.rawQuery("SELECT name FROM t", null);
        // The cursor must sit on the only row before getString reads a column.
        c.moveToFirst();
        m.getString(c, "name", p);
        // A missing column resolves a null "data".
        m.getString(c, "missing", p);
        assertEquals(Arrays.asList("{\"data\":0}", "{\"data\":0}", "{\"data\":-1}", "{\"data\":\"box\"}", "{\"data\":null}"), got);

        got.clear();
        // Each watcher gets an argument array whose first element is the event JSON text.
        m.initHomeKeyWatcher(a -> got.add(String.valueOf(a[0])));
        m.initSysKeyWatcher(a -> got.add(String.valueOf(a[0])));
        String home = "{\"broadcast\":\"android.intent.action.CLOSE_SYSTEM_DIALOGS\",\"extras\":{\"reason\":\"";
        // reason homekey maps to onHomePressed and recentapps to onHomeLongPressed; the SYS_KEY
        // broadcast carries its keyCode into a KeyPressed event.
        host.run(home + "homekey\"}}", home + "recentapps\"}}",
                "{\"broadcast\":\"ott.intent.action.SYS_KEY\",\"extras\":{\"keyCode\":3}}");
        assertEquals(Arrays.asList("{\"event\":\"onHomePressed\"}", "{\"event\":\"onHomeLongPressed\"}",
                "{\"event\":\"KeyPressed\",\"keyCode\":3}"), got);
    }

    @Test
    public void invokeParsesTypedParamsAndAnswersCodes() throws Exception {
        // invokeUtils resolves a JSON string whose content is itself JSON holding retCode and
        // data.
        assertEquals("resolve " + JSONObject.quote("{\"retCode\":0,\"data\":\"ec6ef230f1828039ee794566b9c58adc\"}"),
                js("ReactInvokeModule.invokeUtils", CLS, "encryptMD5", "{\"p1\":\"p1\"}"));
        // Parameters are "value$type", passed as p1, p2, and so on: hex bytes 0A 0B 0C, from index
        // 1 up to 3, give 0b0c.
        assertEquals("0 0b0c", sync("byteArrayToHexString", "{\"p1\":\"0A0B0C$hex\",\"p2\":\"1$int\",\"p3\":\"3$int\"}"));
        // "r":"void" makes the call answer a fixed text instead of a return value.
        assertEquals("0 成功", sync("set", "{\"p1\":\"persist.test.i\",\"p2\":\"v\",\"r\":\"void\"}"));
        assertEquals("0 v", sync("get", "{\"p1\":\"persist.test.i\"}"));
        // A "$long" default is passed as a long and read back for the unset key.
        assertEquals("0 5", sync("getLong", "{\"p1\":\"persist.test.unset\",\"p2\":\"5$long\"}"));
        // An unknown method answers -1 with the class and method named.
        assertEquals("-1 调用异常:" + CLS + ".nope()", sync("nope", null));
        // An int that does not parse answers -1 with the NumberFormatException message.
        assertEquals("-1 参数异常:For input string: \"x\"", sync("byteArrayToHexString", "{\"p1\":\"0A$hex\",\"p2\":\"x$int\"}"));
        String other = "com.bestv.ott.reactproxy.proxy.config.ReactSysPropertiesProxy";
        // Any class other than CLS is refused with -1, and the class is named in the message.
        assertEquals("return {\"retCode\":-1,\"data\":\"不允许调用:" + other + "\"}",
                js("ReactInvokeModule.invokeUtilsSync", other, "getProperty", "{\"p1\":\"k\",\"p2\":\"d\"}"));
    }

    /** invokeUtilsSync's answer as "retCode data". */
    private String sync(String method, String params) throws Exception {
        String out = js("ReactInvokeModule.invokeUtilsSync", CLS, method, params);
        // invokeUtilsSync prints a single "return {...}" line, not a resolve.
        assertTrue(out, out.startsWith("return {"));
        JSONObject r = new JSONObject(out.substring("return ".length()));
        return r.get("retCode") + " " + r.get("data");
    }

    /** One JS call's printed lines without its name ("UtilsProxy." when no module is named). */
    private String js(String call, Object... args) throws Exception {
        // Bare method names get the UtilsProxy prefix; dotted names go to the module given.
        call = call.contains(".") ? call : "UtilsProxy." + call;
        JSONArray a = new JSONArray();
        // A null argument becomes JSONObject.NULL so the array still holds a JSON null in that
        // place.
        for (Object arg : args) a.put(arg == null ? JSONObject.NULL : arg);
        List<String> lines = new ArrayList<>();
        for (String line : host.run(new JSONObject().put("call", call).put("args", a).toString())) {
            // Only lines starting with the call name lose it; others, like "started activity ...",
            // stay whole.
            lines.add(line.startsWith(call + " ") ? line.substring(call.length() + 1) : line);
        }
        // Joined with \n so a multi-line answer compares as one string.
        return String.join("\n", lines);
    }

    private void expect(Object expected, String method, Object... args) throws Exception {
        assertEquals(method, expected, data(method, args));
    }

    /** The "data" a UtilsProxy call resolved with (arrays as JSON text). */
    private Object data(String method, Object... args) throws Exception {
        String out = js(method, args);
        // Fails on a reject or on any second line, such as an activity start.
        assertTrue(out, out.startsWith("resolve {") && !out.contains("\n"));
        Object v = new JSONObject(out.substring("resolve ".length())).get("data");
        // JSON null becomes Java null so expect(null, ...) matches; arrays become text with
        // escaped slashes undone, so paths read like ["/mnt/usb1"].
        return v == JSONObject.NULL ? null : v instanceof JSONArray ? v.toString().replace("\\/", "/") : v;
    }

    private static String mac(String name) throws Exception {
        NetworkInterface ni = NetworkInterface.getByName(name);
        byte[] b = ni == null ? null : ni.getHardwareAddress();
        String s = "";
        // Lowercase two-digit bytes joined by colons, as in "0a:1b:2c".
        for (int i = 0; b != null && i < b.length; i++) s += String.format(i > 0 ? ":%02x" : "%02x", b[i]);
        return s;
    }

    private static String perms(String p) throws Exception {
        // Text such as "rwxrwxrwx", compared in one string with the others.
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(Paths.get(p)));
    }

}
