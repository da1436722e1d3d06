/*
 * Runs the Themes settings screen against a local HTTP server on localhost:8765 that serves files
 * from the stubs/themes folder by request path, then taps cards in the screen's grid and checks
 * what each tap leaves behind. Before each test the server starts and the ImageLoader singleton
 * and the PicUtil cache file are cleared, so no download or loader setup from another test carries
 * over; after each test the server stops. openThemes must run before the card helpers, which read
 * the grid it stores. The tests cover a 404 then a retry, two good downloads with the picture
 * SEService shows, and a tap without storage permission.
 */
package com.garnelio.swipedgeprime.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnelio.swipedgeprime.app.helper.PicUtil;
import com.garnelio.swipedgeprime.app.service.SEService;
import com.garnelio.swipedgeprime.app.settings.items.Receiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Serves stubs/themes on the address that themes_img_url names, as the README's theme host does.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest extends AppTestBase {

    /**
     * Bound to a fixed port, so it must be stopped after every test; a server still holding 8765
     * would make the next create throw a bind error.
     */
    private HttpServer themeHost;
    /** While set, the host answers every request with 404. */
    private volatile boolean failing;
    /**
     * Set by openThemes; done, ready and apply read cards and throw a NullPointerException if it
     * has not run.
     */
    private Receiver receiver;
    private GridView cards;

    @Before
    public void serveThemes() throws IOException {
        themeHost = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        themeHost.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (failing) {
                    // A length of -1 sends the 404 with no body.
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                // The request path is appended as is, so a GET for /sunset.png reads
                // stubs/themes/sunset.png relative to the working directory.
                byte[] image = Files.readAllBytes(Paths.get("stubs/themes" + exchange.getRequestURI().getPath()));
                // Giving the exact length up front sends a fixed-length body; a zero-length file
                // would switch the exchange to chunked encoding instead.
                exchange.sendResponseHeaders(200, image.length);
                exchange.getResponseBody().write(image);
                exchange.close();
            }
        });
        themeHost.start();
        // ImageLoader is process-wide, so it is destroyed here to drop any configuration an
        // earlier test's screen gave it.
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy();
        // Deleting the file lets the tests read its existence and length as the result of this
        // test alone.
        PicUtil.getCacheFile().delete();
    }

    @After
    public void stopHost() {
        themeHost.stop(0);
    }

    private void openThemes() {
        receiver = Robolectric.buildActivity(Receiver.class,
                new Intent(app(), Receiver.class).putExtra("settingValue", "Themes")).setup().get();
        // setup only runs the lifecycle; idling the main looper runs the tasks posted during it,
        // so the grid has its children before getChildAt is used.
        shadowOf(Looper.getMainLooper()).idle();
        cards = (GridView) receiver.findViewById(R.id.carddemo_list_gplaycard);
    }

    /**
     * getChildAt gives null for a card past the grid's visible children, so both checks assume the
     * card is on screen.
     */
    private boolean done(int card) {
        return cards.getChildAt(card).findViewById(R.id.completed_status).getVisibility() == View.VISIBLE;
    }

    private boolean ready(int card) {
        return cards.getChildAt(card).findViewById(R.id.download_status).getVisibility() == View.VISIBLE;
    }

    /** Lets the downloads run, up to five seconds, until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 100 rounds of 50 ms, about five seconds: the real sleep lets the server and
        // download threads work, and idleFor moves the main looper's clock so their posted results
        // run. It returns quietly on timeout, so callers assert the condition afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Taps a card and waits for its download to be applied. */
    private void apply(final int card) throws InterruptedException {
        cards.getChildAt(card).performClick();
        waitUntil(() -> done(card));
    }

    @Test
    public void aFailedDownloadLeavesTheCardReadyToTryAgain() throws Exception {
        // With the permission granted the tap goes on to a download, unlike in the last test.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openThemes();
        failing = true;
        cards.getChildAt(1).performClick();
        // Right after the tap the card has left its ready state, so the later ready check shows
        // the failure put it back.
        assertFalse(ready(1));
        waitUntil(() -> ready(1));
        assertTrue(ready(1));
        // se_theme defaults to false here, so false means the failed download never turned the
        // theme on.
        assertFalse(prefs().getBoolean("se_theme", false));

        // The same card is tapped again with the host answering normally, so the retry must
        // succeed.
        failing = false;
        apply(1);
        assertTrue(done(1));
    }

    /** Native graphics, as on a phone: the panel shows the pixels that were downloaded. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void applyingAThemeSavesItTurnsItOnAndMarksOnlyTheNewestCard() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openThemes();
        assertEquals(3, cards.getChildCount());

        apply(0);
        assertTrue(done(0));
        assertTrue(PicUtil.getCacheFile().length() > 0);
        assertTrue(prefs().getBoolean("se_theme", false));
        // The shadow only records the start; the service is built by hand below to see what it
        // shows.
        assertEquals(SEService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        apply(2);
        assertTrue(done(2));
        // Applying card 2 cleared the completed mark of card 0.
        assertFalse(done(0));

        // The panel of a newly created SEService is compared with sunset.png decoded straight from
        // disk.
        SEService edge = Robolectric.buildService(SEService.class).create().get();
        ImageView panel = (ImageView) lastWindow(edge).findViewById(R.id.swipe_draw);
        Bitmap shown = ((BitmapDrawable) panel.getDrawable()).getBitmap();
        int sunset = BitmapFactory.decodeFile("stubs/themes/sunset.png").getPixel(0, 0);
        assertEquals(sunset, shown.getPixel(0, 0));
        assertEquals(sunset, shown.getPixel(shown.getWidth() - 1, shown.getHeight() - 1));
    }

    @Test
    public void tapWithoutStoragePermissionAsksForItAndDownloadsNothing() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openThemes();
        cards.getChildAt(1).performClick();
        // The real sleep gives any background work started by the tap time to run before the
        // looper is idled, so the checks below would see a download that began.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(shadowOf(receiver).getLastRequestedPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(receiver).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(PicUtil.getCacheFile().exists());
        assertFalse(prefs().getBoolean("se_theme", false));
        // The card is still in its ready state after the refused tap.
        assertTrue(ready(1));
    }
}
