/*
 * Logs in to a display server and calls RetrofitClient's upload, device check and delivery calls
 * directly. Each callback appends to a shared list, and the test polls the list's size before
 * checking entries in order. The server keeps a record of every upload it got, which the test
 * compares with what was sent.
 */
package com.normevik.client.framework.http.upload;

import static com.normevik.client.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normevik.client.TestSupport;
import com.normevik.client.framework.http.DefaultUploadSubscriber;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ChkDeviceInfoDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.DeliveryaddrDto;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.framework.sdi.intellect.util.DtoUtils;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.ResponseBody;

/** RetrofitClient's calls no screen makes (uploads, chkDevinfo, getDelivery) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitClientCallsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Callbacks can add to the list while waitFor polls its size from the test thread, so a
     * copy-on-write list is used.
     */
    private final List<Object> results = new CopyOnWriteArrayList<Object>();
    private DisplayServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        TestSupport.login(server, "demo", "demo123");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Keeps every progress value (an Integer) and the answer's text (a String). */
    private FileUploadObserver<ResponseBody> uploadObserver() {
        // Each call appends either an Integer progress value, the answer text, or a Throwable, so
        // the list's order shows the order of the callbacks.
        return new FileUploadObserver<ResponseBody>() {
            @Override
            public void onUpLoadSuccess(ResponseBody body) {
                try {
                    results.add(body.string());
                } catch (Exception e) {
                    results.add(e);
                }
            }

            @Override
            public void onProgress(int progress) {
                results.add(progress);
            }

            @Override
            public void onUpLoadFail(Throwable e) {
                results.add(e);
            }
        };
    }

    @Test
    public void uploadsAFileWithProgressAndParameters() throws Exception {
        File file = tmp.newFile("shelf.jpg");
        byte[] bytes = new byte[5000];
        for (int i = 0; i < bytes.length; i++) {
            // Bytes count 0 to 255 over and over, so a shifted or truncated upload would not
            // match.
            bytes[i] = (byte) i;
        }
        Files.write(file.toPath(), bytes);
        HashMap<String, String> params = new HashMap<String, String>(Collections.singletonMap("devid", "SD-NS-0101"));

        RetrofitClient.getInstance().upLoadFile(server.httpUrl() + "/api/upload/picture", file, uploadObserver());
        // Four entries are expected: three progress values, then the answer text.
        waitFor(() -> results.size() == 4);
        // Progress is truncated to whole percents in 2048-byte steps: 4096 of 5000 gives 81, and
        // the end gives 100.
        assertEquals(40, results.get(0));          // 2048 of 5000 bytes
        assertEquals(81, results.get(1));
        assertEquals(100, results.get(2));
        // The params object is empty because this overload sends no fields, only the file part.
        assertEquals("{\"path\":\"/api/upload/picture\",\"params\":{},\"stored\":"
                + "[{\"field\":\"file\",\"filename\":\"shelf.jpg\",\"size\":5000}]}", results.get(3));
        DisplayServer.Upload up = server.uploads().get(0);
        assertEquals("file", up.field);
        assertEquals("shelf.jpg", up.fileName);
        assertArrayEquals(bytes, up.content);

        results.clear();
        // Same file with a devid field, and the server's second record must hold both.
        RetrofitClient.getInstance().upLoadFileWithParms(server.httpUrl() + "/api/upload/picture", file, params,
                uploadObserver());
        waitFor(() -> results.size() == 4);
        assertEquals("SD-NS-0101", server.uploads().get(1).params.get("devid"));
        assertArrayEquals(bytes, server.uploads().get(1).content);

        // This overload sends only the fields, with no file and no progress.
        RetrofitClient.getInstance().upLoadFileWithParms(server.httpUrl() + "/api/upload/state", params,
                new DefaultUploadSubscriber<ResponseBody>() {
                    @Override
                    public void onUpLoadSuccess(ResponseBody body) {
                        results.add(body);
                    }

                    @Override
                    public void onUpLoadFail(Throwable e) {
                        results.add(e);
                    }
                });
        // The list was not cleared after the second upload, so its four entries plus this answer
        // make five.
        waitFor(() -> results.size() == 5);
        DisplayServer.Upload noFile = server.uploads().get(2);
        assertEquals("/api/upload/state", noFile.path);
        assertEquals("SD-NS-0101", noFile.params.get("devid"));
        // A null field means the request had no file part.
        assertNull(noFile.field);
    }

    @Test
    public void checksADeviceAndListsDeliveryAddresses() throws Exception {
        RetrofitClient.getInstance().chkDevinfo("SD-NS-0102", new TestApiObserver<ResponseBody>() {
            @Override
            public void onUpLoadSuccess(ResponseBody body) {
                try {
                    // Turns the JSON into a ListDto whose items are keyed by device id.
                    results.add(DtoUtils.genDtoByJson(body.string()));
                } catch (Exception e) {
                    results.add(e);
                }
            }

            @Override
            public void onUpLoadFail(Throwable e) {
                results.add(e);
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        waitFor(() -> results.size() == 1);
        ChkDeviceInfoDto check = (ChkDeviceInfoDto) ((ListDto) results.get(0)).getItem("SD-NS-0102");
        assertEquals(Integer.valueOf(1), check.getState());

        // An empty argument still lists the delivery addresses, keyed by store id.
        RetrofitClient.getInstance().getDelivery("", new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int code, ListDto listDto) {
                results.add(listDto);
                // Throws from inside onSuccess to show that the error is not passed on to onFail.
                throw new IllegalStateException("the caller's own fault, not a failed response");
            }

            @Override
            public void onFail(int code, Throwable e) {
                results.add(code);
            }
        });
        waitFor(() -> results.size() >= 2);
        // Exactly two entries: an onFail call would have added its code as a third.
        assertEquals(2, results.size());
        ListDto addresses = (ListDto) results.get(1);
        assertEquals(2, addresses.getCount());
        assertEquals("90 Wensan Road, Xihu, Hangzhou", ((DeliveryaddrDto) addresses.getItem("S002")).getAdrress());
    }
}
