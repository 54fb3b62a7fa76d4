package com.normevik.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normevik.client.framework.http.config.LocalFileConfig;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.util.SPHelper;

import displayserver.DisplayServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.ResponseBody;

/** Shared by the tests: the display-server stand-in in-process with the app pointed at it, a login, the main looper. */
public final class TestSupport {
    /** The stand-in's data folder: users, shops, the version record, the objects. */
    public static final Path DATA = Paths.get("stubs/display-server/data");

    private TestSupport() {
    }

    /** Starts the stand-in on free ports and points the app's HTTP client at it. */
    public static DisplayServer startServer() throws IOException {
        return startServer(DATA);
    }

    /** The same on another data folder. */
    public static DisplayServer startServer(Path data) throws IOException {
        DisplayServer server = DisplayServer.start(data);
        RetrofitClient.URL_BASE = server.httpUrl();
        return server;
    }

    /** Logs in through the app's RetrofitClient and saves the token as LoginActivity does. */
    public static String login(DisplayServer server, String user, String pwd) {
        String key = (String) answer(o -> RetrofitClient.getInstance().genRandcode(o)).getItem(0);
        ListDto reply = answer(o -> RetrofitClient.getInstance().login(user, pwd, server.captchaFor(key), key, o));
        String token = (String) reply.getItem("data");
        SPHelper.getInstence(RuntimeEnvironment.getApplication()).setToken(token);
        return token;
    }

    /** Makes the call with an observer and waits for its successful answer. */
    private static ListDto answer(Consumer<TaskApiObserver<ResponseBody>> call) {
        final ListDto[] answer = new ListDto[1];
        call.accept(new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int code, ListDto listDto) {
                answer[0] = listDto;
            }

            @Override
            public void onFail(int code, Throwable e) {
            }
        });
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    /** Runs the main looper (where the app's background work posts back) until the condition holds, at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /**
     * The app keeps its storage root in statics made once per JVM (LocalFileConfig.LOCAL_PATH), while Robolectric's
     * changes with each test: point Robolectric's back at the app's.
     */
    public static void keepStorageRoot() {
        ShadowEnvironment.setExternalStorageDirectory(new File(LocalFileConfig.LOCAL_PATH).getParentFile().toPath());
    }

    /**
     * Frames wait for the clock, as on a phone: BleScanActivity re-styles its toolbar on every app bar
     * layout pass, which would otherwise lay out without end.
     */
    public static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }
}
