/*
 * Drives BabyPredictorActivity under Robolectric from the dad's gallery pick, through the mom's
 * and the PersonalInfoFragment dialog, to the result page, and checks both the screens and the
 * JSON the app sends. setUp puts a loopback HttpServer relay in front of HostApp.server and points
 * the app at it through the "aging.server.url" system property before the activity is built. The
 * relay records each forwarded call in seen, so tests can read what was sent once the flow has
 * ended. Pages 0 and 1 are the dad's camera and adjust pages and 2 and 3 are the mom's; 4 is where
 * a failed scan stops, and 5 is the result. Every UI step goes through click or runUntil, which
 * pump the main looper so posted work and animations finish before the next assertion.
 */
package com.dalvavik.secret.aging.ui.scan.baby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalvavik.secret.aging.PriceConfig;
import com.dalvavik.secret.aging.R;
import com.dalvavik.secret.aging.host.HostApp;
import com.dalvavik.secret.aging.host.PaidApp;
import com.dalvavik.secret.aging.support.FileUtils;
import com.dalvavik.secret.aging.support.PreferenceStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Issue 8: the baby flow from its start, with the test's own dad and mom photos. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BabyFlowTest {
    /** Path -> [request, answer] of the last call through a relay in front of the server stand-in. */
    private final Map<String, String[]> seen = new ConcurrentHashMap<>();
    /**
     * Created and started in each setUp and stopped in tearDown; the system picks its port, so
     * only the property set in setUp tells the app where the relay is.
     */
    private HttpServer relay;
    private BabyPredictorActivity activity;

    @Before
    public void setUp() throws IOException {
        // Read before the relay exists, so forwarding always targets HostApp.server itself and
        // never loops back into the relay.
        String target = HostApp.server.getBaseUrl();
        // Port 0 lets the system pick a free loopback port; backlog 0 takes the system default.
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // One context at "/" catches every path, and each call is forwarded synchronously: the app
        // gets its answer only after the target has replied.
        relay.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] body = read(ex.getRequestBody());
            // The request path keeps its leading slash while the base URL already ends in one, so
            // the slash is dropped: "/face/baby" goes to the base URL plus "face/baby".
            HttpURLConnection c = (HttpURLConnection) new URL(target + path.substring(1)).openConnection();
            // Asking for output turns the connection into a POST, which carries the forwarded
            // body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream os = c.getOutputStream()) {
                os.write(body);
            }
            // HttpURLConnection throws here for an error status, so only answered calls are
            // recorded in seen.
            byte[] answer = read(c.getInputStream());
            // A later call on the same path replaces the earlier entry, so tests see only the last
            // request and answer for each path.
            seen.put(path, new String[]{new String(body, "UTF-8"), new String(answer, "UTF-8")});
            // The status code is copied from the target; an empty answer gives length 0, which
            // HttpServer treats as a chunked body.
            ex.sendResponseHeaders(c.getResponseCode(), answer.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(answer);
            }
        });
        relay.start();
        // Set after start because the port is only known once the relay is bound, and ahead of
        // building the activity so the flow's requests go through the relay.
        System.setProperty("aging.server.url", "http://127.0.0.1:" + relay.getAddress().getPort() + "/");
        // Granted up front so the camera and gallery steps find both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE");
        // The price config must have a page index before the activity starts; the paid test then
        // expects it to be 4.
        assertTrue(HostApp.idleUntil(() -> PriceConfig.getPageIndex().getValue() != null, 2000));
        // setup() takes the activity through create, start and resume, so its pager and first page
        // exist on return.
        activity = Robolectric.buildActivity(BabyPredictorActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        relay.stop(0);
        HostApp.startServer();
    }

    @Test
    @Config(application = PaidApp.class)
    public void unlockedFlowSendsBothParentsAndChoicesAndShowsTheServersBaby() throws Exception {
        // Under PaidApp the loaded page index is 4, which this test treats as the unlocked case.
        assertEquals(4, (int) PriceConfig.getPageIndex().getValue());
        View dialog = pickParentsAndOpenInfo();
        View ready = dialog.findViewById(R.id.fl_ready);
        // Choosing an ethnicity alone is not enough: Ready stays disabled until a sex is chosen as
        // well.
        click(dialog, R.id.tv_choose_ethnicity);
        click(dialog, R.id.tv_asian_east);
        assertFalse(ready.isEnabled());
        click(dialog, R.id.fl_girl);
        assertTrue(ready.isEnabled());
        click(dialog, R.id.fl_ready);

        assertTrue(runUntil(() -> page() == 5));
        // The recorded body maps girl to sex 1 and east Asian to color 2.
        JsonObject request = JsonParser.parseString(seen.get("/face/baby")[0]).getAsJsonObject();
        assertEquals(1, request.get("sex").getAsInt());
        assertEquals(2, request.get("color").getAsInt());
        // The dad's cached photo is sent as the template image and the mom's as the merge image,
        // both Base64 with default flags.
        assertArrayEquals(bytes("baby_dad.jpg"), Base64.decode(request.get("templateImageBase64").getAsString(), 0));
        assertArrayEquals(bytes("baby_mom.jpg"), Base64.decode(request.get("mergeImageBase64").getAsString(), 0));
        // The cached copies must still carry the picked colours at their centres, red for the dad
        // and blue for the mom, so the two were not swapped.
        int dad = center(bytes("baby_dad.jpg"));
        int mom = center(bytes("baby_mom.jpg"));
        assertTrue(Color.red(dad) > 200 && Color.blue(dad) < 60 && Color.blue(mom) > 200 && Color.red(mom) < 60);

        // The result field of the answer, decoded, must equal the cache file result_baby.jpg byte
        // for byte.
        String blend = JsonParser.parseString(seen.get("/face/baby")[1]).getAsJsonObject().get("result").getAsString();
        assertArrayEquals(Base64.decode(blend, 0), bytes("result_baby.jpg"));
        ImageView baby = pageView(5).findViewById(R.id.iv_baby);
        // The image view gets its bitmap asynchronously, so the test waits for it before reading
        // pixels.
        assertTrue(runUntil(() -> baby.getDrawable() instanceof BitmapDrawable));
        assertRedBlueBlend(baby);
    }

    @Test
    public void lockedFlowShowsPreviewUnderBlurAndGetResultOpensPurchase() throws Exception {
        View dialog = pickParentsAndOpenInfo();
        click(dialog, R.id.tv_choose_ethnicity);
        click(dialog, R.id.tv_black);
        click(dialog, R.id.fl_boy);
        click(dialog, R.id.fl_ready);

        // The locked path calls only the preview endpoint; the full /face/baby request must never
        // be made.
        assertTrue(runUntil(() -> page() == 5));
        assertNotNull(seen.get("/face/baby/preview"));
        assertNull(seen.get("/face/baby"));
        View result = pageView(5);
        ImageView baby = result.findViewById(R.id.iv_baby);
        // Blur, get-result button and preview bitmap can appear at different moments, so all three
        // are awaited together.
        assertTrue(runUntil(() -> result.findViewById(R.id.iv_blur_bg).getVisibility() == View.VISIBLE
                && result.findViewById(R.id.tv_get_result).getVisibility() == View.VISIBLE
                && baby.getDrawable() instanceof BitmapDrawable));
        assertRedBlueBlend(baby);
        click(result, R.id.tv_get_result);
        assertTrue(runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PurchaseDialog") != null));
    }

    @Test
    public void infoCloseAndEmptyFacesRules() throws Exception {
        // Marks the GDPR agreement as given before the flow starts.
        PreferenceStore.getUserPrefs().putBoolean("had_agree_gdpr", true);
        View dialog = pickParentsAndOpenInfo();
        // Closing the info dialog must record a close_information_show upload, leave the pager on
        // the mom's adjust page 3 and send no request under /face/baby.
        click(dialog, R.id.iv_close);
        assertTrue(runUntil(() -> HostApp.server.getUploads().stream()
                .anyMatch(u -> u.contains("\"close_information_show\""))));
        assertEquals(3, page());
        assertTrue(seen.keySet().stream().noneMatch(p -> p.startsWith("/face/baby")));

        // Again, now with a mom the server cannot read: its empty face list ends in the scan-failed dialog.
        click(pageView(3), R.id.iv_adjust_done);
        dialog = openInfo();
        // The mom's cached copy is replaced by three bytes after she was confirmed, so the request
        // carries an image the server cannot read.
        Files.write(FileUtils.getCacheFile("baby_mom.jpg").toPath(), new byte[]{1, 2, 3});
        click(dialog, R.id.tv_choose_ethnicity);
        click(dialog, R.id.tv_white_ca);
        click(dialog, R.id.fl_either);
        click(dialog, R.id.fl_ready);
        assertTrue(runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog") != null));
        // The flow stops on page 4 and never reaches the result page 5.
        assertEquals(4, page());
    }

    /** Picks the dad's then the mom's photo from the gallery, each confirmed on its adjust page. */
    private View pickParentsAndOpenInfo() throws IOException {
        // Red is picked for the dad, then blue for the mom; the colour checks later rely on this
        // order.
        int[] colors = {Color.RED, Color.BLUE};
        for (int i = 0; i < 2; i++) {
            // For i = 1 the mom's camera page is 2 and her adjust page 3; for i = 0 the dad's
            // pages are 0 and 1.
            assertEquals(2 * i, page());
            click(pageView(2 * i), R.id.iv_select_photo);
            // Pops the intent the camera page started; it must be a gallery ACTION_PICK.
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(colors[i]))));
            // Idling lets the result be handled so the pager can move to the adjust page.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2 * i + 1, page());
            click(pageView(2 * i + 1), R.id.iv_adjust_done);
        }
        return openInfo();
    }

    private View openInfo() {
        // The dialog can appear after some looper time, so it is awaited; the returned flag is
        // ignored and the null check below decides.
        runUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("PersonalInfoFragment") != null);
        DialogFragment info = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PersonalInfoFragment");
        assertNotNull(info);
        // getRootView from a view inside the dialog gives the dialog window's root, so
        // findViewById on it reaches every view in the dialog.
        return info.getDialog().findViewById(R.id.fl_ready).getRootView();
    }

    /** ButterKnife drops a click until the main looper has run after the last one. */
    private static void click(View root, int id) {
        // The looper is idled even when the click throws, so no posted work is left behind for the
        // next step.
        try {
            root.findViewById(id).performClick();
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private File photo(int color) throws IOException {
        // One solid colour over all 300 by 400 pixels keeps the centre pixel close to that colour
        // after JPEG compression.
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        // Named after the colour in hex, so Color.RED gives "ffff0000.jpg" and Color.BLUE
        // "ff0000ff.jpg", and the two picks never share a file.
        File f = new File(activity.getCacheDir(), Integer.toHexString(color) + ".jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    private int page() {
        return ((ViewPager) activity.findViewById(R.id.scan_container)).getCurrentItem();
    }

    private View pageView(int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>"; a page
        // not yet created gives null and a NullPointerException on getView.
        Fragment f = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.scan_container + ":" + position);
        return f.getView();
    }

    /** Runs the main looper, letting its clock move on so animations end, until cond holds (10 s). */
    private static boolean runUntil(BooleanSupplier cond) {
        // Each of up to 200 rounds moves the looper clock 100 ms, checks the condition, then waits
        // 20 ms in real time so background threads can deliver results.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return true;
            // The condition never holds, so this call only spends its 20 limit inside
            // HostApp.idleUntil.
            HostApp.idleUntil(() -> false, 20);
        }
        return false;
    }

    private static byte[] bytes(String cacheName) throws IOException {
        // Reads by name from the cache directory FileUtils uses, where the flow keeps copies such
        // as baby_dad.jpg.
        return Files.readAllBytes(FileUtils.getCacheFile(cacheName).toPath());
    }

    private static int center(byte[] jpeg) {
        Bitmap b = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Returns the middle pixel, for example (150, 200) of a 300 by 400 photo.
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** The image shown is the server's blend of the red dad and the blue mom. */
    private static void assertRedBlueBlend(ImageView view) {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // The pixel's hex is the failure message; red and blue both above 80 with green under 60
        // marks a mix of the red and blue faces.
        assertTrue(Integer.toHexString(c), Color.red(c) > 80 && Color.blue(c) > 80 && Color.green(c) < 60);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Reads to end of stream in 8 KB chunks; the stream is not closed here.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
