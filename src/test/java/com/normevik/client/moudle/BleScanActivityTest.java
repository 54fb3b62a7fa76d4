package com.normevik.client.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.TestSupport;
import com.normevik.client.framework.ble.BleManager;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

/** The main screen: shop rows from the first location fix, the filter tabs, the row pictures. */
@RunWith(RobolectricTestRunner.class)
public class BleScanActivityTest {
    private DisplayServer server;
    private BleScanActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        activity = Screens.mainLoggedIn(server);
    }

    @After
    public void tearDown() {
        // BleManager is reached through getInstance, so its scan is cancelled here before the
        // activity finishes and the server stops.
        BleManager.getInstance().cancelScan();
        activity.finish();
        server.stop();
    }

    private List<String> rows() {
        RecyclerView rv = activity.findViewById(R.id.rv_ble);
        List<String> rows = new ArrayList<>();
        // Only children the RecyclerView has laid out are read, so rows() reflects the rows on
        // screen, not the adapter's whole data.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            rows.add(text(row, R.id.tv_ble_name) + "|" + text(row, R.id.tv_active) + "|" + text(row, R.id.tv_ble_sn));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // Runs 100 ms of the paused main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));     // a frame lays the list out again
    }

    @Test
    public void firstFixListsTheShopScreensAndTabsFilterThem() throws Exception {
        // A fix built from only a provider name is enough to enable bt_find.
        AMapLocation noCountry = new AMapLocation("gps");
        activity.onLocationChanged(noCountry);
        assertTrue(activity.findViewById(R.id.bt_find).isEnabled());

        // Find before any fix starts location again: the client still waiting is released
        Field client = BleScanActivity.class.getDeclaredField("mLocationClient");
        client.setAccessible(true);
        AMapLocationClient waiting = (AMapLocationClient) client.get(activity);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Screens.forgetClicks();
        tap(R.id.bt_find);
        TestSupport.waitFor(() -> !waiting.isStarted());

        // The shop S001 fix lists two screens in this order: SD-NS-0101 not activated and
        // SD-NS-0102 activated.
        activity.onLocationChanged(Screens.fixInShopS001());
        TestSupport.waitFor(() -> rows().size() == 2);
        assertEquals("[Front window|Not activated|SD-NS-0101, Checkout|Activated|SD-NS-0102]", rows().toString());

        // The active tab keeps only the activated row, the connected tab shows none because no
        // screen is connected in this test, and the all tab brings both back.
        tap(R.id.tv_active_devices);
        assertEquals("[Checkout|Activated|SD-NS-0102]", rows().toString());
        tap(R.id.tv_connect_devices);
        assertEquals(0, rows().size());
        tap(R.id.tv_all_devices);
        assertEquals(2, rows().size());
    }

    private String picture(int row) {
        RecyclerView rv = activity.findViewById(R.id.rv_ble);
        Drawable d = ((ImageView) rv.getChildAt(row).findViewById(R.id.img_ble)).getDrawable();
        // Returns "" when the row has no drawable yet, and otherwise width x height, such as
        // "64x36".
        return d == null ? "" : d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight();
    }

    @Test
    public void rowPicturesComeFromTheLocalFileElseFromOss() throws Exception {
        activity.onLocationChanged(Screens.fixInShopS001());
        TestSupport.waitFor(() -> rows().size() == 2);
        // on the phone: a square picture for the second row, a file without "prefix," for the first (dropped, fetched from OSS)
        File dir = new File(Environment.getExternalStorageDirectory(), "storedisplay");
        dir.mkdirs();
        Files.write(new File(dir, "SD-NS-0101.txt").toPath(), "no comma".getBytes(StandardCharsets.UTF_8));
        // A 40x40 PNG is encoded as a data:image/png;base64 URL, the form the local file must hold
        // to be used.
        BufferedImage square = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(square, "png", png);
        String local = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        Files.write(new File(dir, "SD-NS-0102.txt").toPath(), local.getBytes(StandardCharsets.UTF_8));

        // pictures show 4 s after the list arrives: 160x90 from OSS halved and fitted to 64 px, 40x40 halved and fitted
        TestSupport.waitFor(() -> picture(0).equals("64x36") && picture(1).equals("64x64"));
        // The first file has been replaced by the OSS object byte for byte, and the second keeps
        // its local content.
        byte[] object = Files.readAllBytes(Paths.get("stubs/display-server/data/objects/display-bucket/pictures/SD-NS-0101.txt"));
        assertEquals(new String(object, StandardCharsets.UTF_8), read(new File(dir, "SD-NS-0101.txt")));
        assertEquals(local, read(new File(dir, "SD-NS-0102.txt")));

        // the first row's picture comes from OSS again, but the row shows SD-NS-0102 before it arrives
        Files.write(new File(dir, "SD-NS-0101.txt").toPath(), "no comma".getBytes(StandardCharsets.UTF_8));
        // Switching to all and then to active rebuilds the list so that row 0 now shows
        // SD-NS-0102; the wait ends when the OSS fetch has rewritten the first file and row 0
        // shows 64x64.
        tap(R.id.tv_all_devices);
        tap(R.id.tv_active_devices);
        TestSupport.waitFor(() -> new File(dir, "SD-NS-0101.txt").length() == object.length && picture(0).equals("64x64"));
        for (int i = 0; i < 10; i++) {                                          // the OSS picture is handled meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // After the SD-NS-0101 picture has been handled, row 0 still shows Checkout with its own
        // 64x64 picture.
        assertEquals("[Checkout|Activated|SD-NS-0102]", rows().toString());
        assertEquals("64x64", picture(0));
    }

    private static String read(File f) throws Exception {
        // The whole file is read as UTF-8.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
