package com.normevik.client.moudle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.TestSupport;
import com.normevik.client.framework.ble.BleManager;
import com.normevik.client.moudle.login.LoginActivity;
import com.normevik.client.util.SPHelper;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A token the server did not issue ends the session on the next server call. */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {
    private DisplayServer server;

    @After
    public void tearDown() {
        BleManager.getInstance().cancelScan();
        server.stop();
    }

    @Test
    public void rejectedTokenSendsBackToLogin() throws Exception {
        server = TestSupport.startServer();
        SPHelper session = SPHelper.getInstence(RuntimeEnvironment.getApplication());
        session.setToken("not-issued-by-the-server");
        session.setIsLogin(true);
        BleScanActivity main = Screens.main();
        main.onLocationChanged(Screens.fixInShopS001());

        TestSupport.waitFor(main::isFinishing);
        assertEquals(main.getString(R.string.account_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(session.isLogin());
        Intent login = Screens.started(main, LoginActivity.class);
        // Masking with both flags checks that both are set while ignoring any other flags on the
        // intent.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, login.getFlags() & newTask);
    }
}
