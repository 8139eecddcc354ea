package com.valvonia.module;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;
import com.valvonia.module.customView.RNRecyclerView;
import com.valvonia.module.customView.RNRecyclerViewManager;
import com.valvonia.module.imageview.ImageViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Native graphics, so that what an image view shows can be drawn and read back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {

    private static final String PAGE = "event RCTDeviceEventEmitter.emit \"pageSelectEvent\" {\"pageIndex\":%d,\"eventType\":\"page%s\"}";
    private static final String FOCUS = "event RCTEventEmitter.receiveEvent %d \"onItemFocus\" {\"rowID\":%d,\"hasFocus\":%b}";
    private static final List<String> NONE = Collections.emptyList();

    private static String page(int index, String type) {
        return String.format(PAGE, index, type);
    }

    private static String focus(int tag, int row, boolean has) {
        return String.format(FOCUS, tag, row, has);
    }

    /** Runs r on the main looper inside an empty host line, so what it sends reaches the output. */
    private static List<String> onMain(ExampleHost host, Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
        return host.run("{}");
    }

    private static List<String> key(ExampleHost host, View v, int code) {
        return onMain(host, () -> v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    @Test
    public void directionalViewPagerPagesVertically() {
        ExampleHost host = ExampleHost.start();
        assertEquals(NONE, host.run(
                "{\"view\":\"DirectionalViewPager\",\"tag\":1,\"props\":{\"totalCount\":3,\"firstTab\":1}}",
                "{\"view\":\"RNRecyclerItemView\",\"tag\":2,\"parent\":1}",
                "{\"view\":\"RNRecyclerItemView\",\"tag\":3,\"parent\":1}",
                "{\"view\":\"DirectionalViewPager\",\"tag\":5,\"props\":{\"totalCount\":1}}"));
        ViewPager pager = (ViewPager) host.views.get(1);
        assertNull(pager.getAdapter());
        // The third page builds the adapter and selects firstTab.
        assertEquals(Arrays.asList(page(0, "Instantiate"), page(1, "Instantiate"), page(1, "Select"), page(2, "Instantiate")),
                host.run("{\"view\":\"RNRecyclerItemView\",\"tag\":4,\"parent\":1}"));
        // Pages stand top to bottom: the next one right below the current one, the previous above.
        int h = pager.getHeight();
        View next = host.views.get(4);
        View previous = host.views.get(2);
        assertEquals(Arrays.asList(0f, (float) h, 0f, (float) -h), Arrays.asList(next.getX() - pager.getScrollX(),
                next.getY(), previous.getX() - pager.getScrollX(), previous.getY()));

        assertEquals(Arrays.asList(page(2, "Destroy"), page(0, "Select")),
                host.run("{\"command\":\"setTab\",\"tag\":1,\"args\":[0]}"));
        assertEquals(Arrays.asList(page(2, "Instantiate"), page(1, "Select")), key(host, pager, KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(NONE, key(host, pager, KeyEvent.KEYCODE_DPAD_RIGHT)); // no horizontal paging
        // A swipe up turns to the next page; down at the last page leaves it.
        assertEquals(Arrays.asList(page(2, "Select")), onMain(host, () -> {
            long t = SystemClock.uptimeMillis();
            float x = pager.getWidth() / 2f;
            for (int i = 0; i <= 6; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, h * (0.8f - 0.1f * i), 0));
            }
        }));
        assertEquals(2, pager.getCurrentItem());
        assertEquals(NONE, key(host, pager, KeyEvent.KEYCODE_DPAD_DOWN));

        // The second pager, made before the first had all its pages, takes its own; setTab turns the pager it names.
        host.run("{\"view\":\"RNRecyclerItemView\",\"tag\":6,\"parent\":5}");
        assertEquals(1, ((ViewPager) host.views.get(5)).getAdapter().getCount());
        host.run("{\"command\":\"setTab\",\"tag\":1,\"args\":[0]}");
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void recyclerViewRowsClickAndFocus() {
        ExampleHost host = ExampleHost.start();
        // Its parent, like React's views, leaves the list where JS lays it out.
        assertEquals(NONE, host.run(
                "{\"view\":\"RNRecyclerItemView\",\"tag\":9}",
                "{\"view\":\"RNRecyclerView\",\"tag\":10,\"props\":{\"numRows\":3,\"orientation\":1},\"parent\":9}",
                "{\"view\":\"RNRecyclerItemView\",\"tag\":11,\"parent\":10}",
                "{\"view\":\"RNRecyclerItemView\",\"tag\":12,\"parent\":10}",
                "{\"view\":\"RNRecyclerItemView\",\"tag\":13,\"parent\":10}"));
        ViewGroup list = (ViewGroup) host.views.get(10);
        // JS lays the rows out at 300 x 50 and the list at 300 x 100: rows 0 and 1 show.
        String[] layout = {"{\"layout\":11,\"frame\":[0,0,300,50]}", "{\"layout\":12,\"frame\":[0,0,300,50]}",
                "{\"layout\":13,\"frame\":[0,0,300,50]}", "{\"layout\":10,\"frame\":[0,0,300,100]}"};
        assertEquals(NONE, host.run(layout));
        assertEquals(2, list.getChildCount());

        List<String> out = host.run("{\"command\":\"setFocusable\",\"tag\":10,\"args\":[true]}");
        assertEquals(focus(11, 0, true), out.get(out.size() - 1));
        // Row 2 is off screen: the list scrolls to it and focuses it.
        assertEquals(NONE, host.run("{\"command\":\"setFocusPosition\",\"tag\":10,\"args\":[2]}"));
        assertEquals(Arrays.asList(focus(11, 0, false), focus(13, 2, true)), host.run(layout));
        // A click on row 1's overlay focuses the row and reaches JS.
        View overlay = ((ViewGroup) host.views.get(12).getParent()).getChildAt(1);
        assertEquals(Arrays.asList(focus(13, 2, false), focus(12, 1, true),
                "event RCTEventEmitter.receiveEvent 10 \"onItemClick\" {\"rowID\":1}"),
                onMain(host, () -> overlay.performClick()));
        // Row 2 is on screen: setFocusPosition only records it, requestFocus moves there.
        assertEquals(NONE, host.run("{\"command\":\"setFocusPosition\",\"tag\":10,\"args\":[2]}"));
        assertEquals(Arrays.asList(focus(12, 1, false), focus(13, 2, true)), host.run("{\"command\":\"requestFocus\",\"tag\":10}"));
        // Unfocusable, the list lets no row take focus; focusable again, focus goes back to row 2.
        assertEquals(Arrays.asList(focus(13, 2, false)), host.run("{\"command\":\"setFocusable\",\"tag\":10,\"args\":[false]}",
                "{\"command\":\"requestFocus\",\"tag\":10}"));
        out = host.run("{\"command\":\"setFocusable\",\"tag\":10,\"args\":[true]}");
        assertEquals(focus(13, 2, true), out.get(out.size() - 1));

        host.run("{\"command\":\"setVisible\",\"tag\":10,\"args\":[false]}");
        assertEquals(View.INVISIBLE, list.getVisibility());
        host.run("{\"command\":\"setVisible\",\"tag\":10,\"args\":[true]}");
        assertEquals(View.VISIBLE, list.getVisibility());

        // updateList rebinds the rows: the wrappers trade places and each tells its new row id.
        assertEquals(NONE, host.run("{\"command\":\"updateList\",\"tag\":10}"));
        host.run(layout);
        View top = ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(Arrays.asList(focus(13, 1, true), "event RCTEventEmitter.receiveEvent 10 \"onItemClick\" {\"rowID\":1}"),
                onMain(host, () -> top.performClick()));
        // Cleared and filled again, the list still sends clicks.
        RNRecyclerViewManager manager = (RNRecyclerViewManager) host.managers.get("RNRecyclerView");
        onMain(host, () -> {
            manager.removeAllViews((RNRecyclerView) list);
            manager.setNumRows((RNRecyclerView) list, 1);
        });
        host.run("{\"view\":\"RNRecyclerItemView\",\"tag\":14,\"parent\":10}", layout[0].replace("11", "14"), layout[3]);
        out = onMain(host, () -> ((ViewGroup) list.getChildAt(0)).getChildAt(1).performClick());
        assertEquals("event RCTEventEmitter.receiveEvent 10 \"onItemClick\" {\"rowID\":0}", out.get(out.size() - 1));
    }

    /** A PNG w x h, opaque: left half of colour rgb, right half white. */
    private static String png(int w, int h, int rgb) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                img.setRGB(x, y, x < w / 2 ? rgb : 0xffffff);
            }
        }
        File f = File.createTempFile("img", ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f.getPath();
    }

    /** Runs host lines, bounded, until done: Glide loads on its threads and answers on the main looper. */
    private static void await(ExampleHost host, BooleanSupplier done) {
        for (int i = 0; i < 20 && !done.getAsBoolean(); i++) {
            host.run("{}");
        }
    }

    /** Creates an image view on the source and waits for a drawable. */
    private static ImageView show(ExampleHost host, int tag, String source) {
        host.run("{\"view\":\"BesTVImageView\",\"tag\":" + tag + ",\"props\":{\"source\":" + source + "}}");
        ImageView view = (ImageView) host.views.get(tag);
        await(host, () -> view.getDrawable() != null);
        return view;
    }

    /** Size and top-row pixels at xs of what the view shows. */
    private static List<Integer> look(ImageView view, int... xs) {
        Drawable d = view.getDrawable();
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        List<Integer> l = new ArrayList<>(Arrays.asList(b.getWidth(), b.getHeight()));
        for (int x : xs) {
            l.add(b.getPixel(x, 0));
        }
        return l;
    }

    /** The source map JS sends to a view it has already: uri at 8 x 8. */
    private static WritableNativeMap at8(String uri) {
        WritableNativeMap map = new WritableNativeMap();
        map.putString("uri", uri);
        map.putDouble("width", 8);
        map.putDouble("height", 8);
        return map;
    }

    @Test
    public void imageViewLoadsRetriesGraysAndBlurs() throws Exception {
        ExampleHost host = ExampleHost.start();
        byte[] red = Files.readAllBytes(new File(png(64, 64, 0xff0000)).toPath());
        AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.incrementAndGet();
            boolean found = ex.getRequestURI().getPath().equals("/red.png");
            ex.sendResponseHeaders(found ? 200 : 404, found ? red.length : -1);
            if (found) {
                ex.getResponseBody().write(red);
            }
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            int white = 0xffffffff;
            String black = "file://" + png(4, 2, 0);
            ImageView first = show(host, 20, "{\"uri\":\"" + black + "\",\"width\":8,\"height\":8}");
            assertEquals(Arrays.asList(4, 2, 0xff000000, white), look(first, 0, 3));
            // A new source, or a drop, cancels the view's load still running: a file not loaded
            // yet lands after black, which is in memory and shows at once.
            ImageViewManager images = (ImageViewManager) host.managers.get("BesTVImageView");
            host.run("{\"view\":\"BesTVImageView\",\"tag\":25}", "{\"view\":\"BesTVImageView\",\"tag\":26}");
            ImageView v = (ImageView) host.views.get(25);
            ImageView dropped = (ImageView) host.views.get(26);
            String blue = "file://" + png(4, 4, 0xff);
            String blue2 = "file://" + png(4, 4, 0xff);
            onMain(host, () -> {
                images.setImageSource(v, at8(blue));
                images.setImageSource(v, at8(black));
                images.setImageSource(dropped, at8(blue2));
                images.onDropViewInstance(dropped);
            });
            host.run("{}");
            assertEquals(Arrays.asList(4, 2, 0xff000000), look(v, 0));
            assertNull(dropped.getDrawable());
            assertEquals(Arrays.asList(64, 64, 0xffff0000, white),
                    look(show(host, 21, "{\"uri\":\"" + url + "/red.png\",\"width\":100,\"height\":100}"), 0, 63));
            assertEquals(1, hits.get());
            // A failing source is tried twice, then the default image stays.
            ImageView failed = show(host, 22, "{\"uri\":\"" + url + "/missing.png\",\"defaultImagePath\":\"file://"
                    + png(2, 5, 0x00ff00) + "\",\"width\":100,\"height\":100}");
            await(host, () -> hits.get() == 3);
            host.run("{}");
            assertEquals(3, hits.get());
            assertEquals(Arrays.asList(2, 5, 0xff00ff00), look(failed, 0));
            // A view that fails after another view got its source retries its own source.
            onMain(host, () -> {
                images.setImageSource(v, at8(url + "/missing.png"));
                images.setImageSource(first, at8(black));
            });
            await(host, () -> hits.get() == 5);
            assertEquals(5, hits.get());

            SystemProperties.set("persist.sys.gray_model", "1");
            ImageView gray = show(host, 23, "{\"uri\":\"" + url + "/red.png\",\"width\":100,\"height\":100}");
            // A red 1 x 1 GIF of two frames shows its first frame, gray.
            File gif = File.createTempFile("img", ".gif");
            Files.write(gif.toPath(), Base64.getDecoder().decode("R0lGODlhAQABAIAAAP8AAAAAACwAAAAAAQABAAACAkQBACwAAAAAAQABAAACAkQBADs="));
            ImageView grayGif = show(host, 27, "{\"uri\":\"file://" + gif + "\",\"width\":8,\"height\":8}");
            SystemProperties.set("persist.sys.gray_model", "");
            assertEquals(Arrays.asList(64, 64, 0xff363636, white), look(gray, 0, 63));
            assertEquals(Arrays.asList(1, 1, 0xff363636), look(grayGif, 0));

            List<Integer> blurred = look(show(host, 24, "{\"uri\":\"" + url + "/red.png\",\"fastBlur\":true}"), 0, 63);
            int left = blurred.get(2);
            int right = blurred.get(3);
            assertEquals(Arrays.asList(64, 64, 0xffff, 0xffff), Arrays.asList(blurred.get(0), blurred.get(1), left >>> 16, right >>> 16));
            // Red and white run into each other at both edges.
            assertTrue(left != 0xffff0000 && right != white && (left & 0xff) < (right & 0xff));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void glideTakesGlideConfigurationFromTheManifest() throws Exception {
        ExampleHost host = ExampleHost.start();
        // Glide's own default decodes an opaque PNG as RGB_565; GlideConfiguration prefers ARGB_8888.
        assertEquals(Bitmap.Config.ARGB_8888, ((GlideBitmapDrawable) show(host, 30, "{\"uri\":\"file://" + png(4, 4, 0)
                + "\",\"width\":8,\"height\":8}").getDrawable()).getBitmap().getConfig());
    }

    /** Glide and its disk cache are one per JVM: drop both so the next load applies GlideConfiguration anew. */
    private static void resetGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        Field wrapper = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        wrapper.setAccessible(true);
        wrapper.set(null, null);
    }

    /** 20% of 16 GB free on external storage is past an int; the disk cache still takes images. */
    @Test
    public void glideDiskCacheOnLargeExternalStorage() throws Exception {
        ExampleHost host = ExampleHost.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        int blocks = (int) (16L * 1024 * 1024 * 1024 / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        resetGlide();
        try {
            assertEquals(Arrays.asList(4, 4), look(show(host, 31, "{\"uri\":\"file://" + png(4, 4, 0)
                    + "\",\"width\":8,\"height\":8}")));
        } finally {
            resetGlide();
        }
    }
}
