package com.normevik.client.moudle.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normevik.client.R;
import com.normevik.client.TestSupport;
import com.normevik.client.framework.http.upload.RetrofitClient;
import com.normevik.client.framework.http.upload.TaskApiObserver;
import com.normevik.client.framework.sdi.intellect.api.dto.dtoType.ListDto;
import com.normevik.client.moudle.BleScanActivity;
import com.normevik.client.moudle.PolicyActivity;
import com.normevik.client.util.SPHelper;
import com.normevik.client.util.SPUtils;
import com.normevik.client.widget.ProtocolDialog;

import displayserver.DisplayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.ResponseBody;

/** The launcher screen against the display-server stand-in: consent, policy, captcha, login, network banner. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DisplayServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        SPUtils.saveBoolean("isFirstOpenApp", false);
        SPHelper.getInstence(app).setIsLogin(false);   // the app's preferences outlive a test
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen the launcher intent names, as the phone does. */
    private LoginActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must name LoginActivity before it is used to build the screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Clicks, then runs the main looper (ButterKnife lets the next click through only after that). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger down and up on the middle of the view, through the window that shows it. */
    private static void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner, so adding half the size gives the centre;
        // a view at (10, 20) sized 100x40 is touched at (60, 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, making a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void consentDialogShowsUntilConfirmed() {
        // Cancel closes the dialog and finishes the screen. The next launch shows a new dialog,
        // and confirming it keeps the screen open and stores false. The third launch shows no new
        // dialog, so the latest dialog is still the confirmed one.
        SPUtils.saveBoolean("isFirstOpenApp", true);
        LoginActivity first = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProtocolDialog && dialog.isShowing());
        touch(dialog.findViewById(R.id.tv_cancel));
        assertFalse(dialog.isShowing());
        assertTrue(first.isFinishing());

        LoginActivity second = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        touch(again.findViewById(R.id.tv_confirm));
        assertFalse(again.isShowing());
        assertFalse(second.isFinishing());
        // The default is true, so false can only come from a stored value.
        assertFalse(SPUtils.getBooleaValue("isFirstOpenApp", true));

        launch();
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyOpensFromConsentMessageAndLoginLink() {
        SPUtils.saveBoolean("isFirstOpenApp", true);
        LoginActivity login = launch();
        // The consent text and the login screen's tv_policy link both open PolicyActivity, which
        // shows policy_text.
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.tv_msg));
        showsPolicy(shadowOf(login).getNextStartedActivity());
        click(login.findViewById(R.id.tv_policy));
        showsPolicy(shadowOf(login).getNextStartedActivity());
    }

    private void showsPolicy(Intent intent) {
        assertEquals(PolicyActivity.class.getName(), intent.getComponent().getClassName());
        PolicyActivity policy = Robolectric.buildActivity(PolicyActivity.class, intent).setup().get();
        TextView text = policy.findViewById(R.id.tv_policy_text);
        assertEquals(app.getString(R.string.policy_text), text.getText().toString());
    }

    @Test
    public void captchaComesOnOpenAndTapRefreshesIt() {
        ImageView image = launch().findViewById(R.id.img_auth);
        readCaptcha(image, null);
        // Opening fetches one captcha; tapping the image fetches another, with a different key and
        // a different drawable.
        String key = server.lastCaptchaKey();
        Drawable shown = image.getDrawable();

        click(image);
        readCaptcha(image, shown);
        assertNotEquals(key, server.lastCaptchaKey());
    }

    /** A new picture the size of the stand-in's 120x44 captcha read at half size (the placeholder is 200x80). */
    private static boolean captchaShown(ImageView image, Drawable before) {
        Drawable d = image.getDrawable();
        // before is compared by identity, so a correctly sized drawable still has to be a new
        // object.
        return d instanceof BitmapDrawable && d != before && ((BitmapDrawable) d).getBitmap().getWidth() == 60
                && ((BitmapDrawable) d).getBitmap().getHeight() == 22;
    }

    /** Waits for a captcha other than `before` on the screen and reads its code (a person reads the picture). */
    private String readCaptcha(ImageView image, Drawable before) {
        TestSupport.waitFor(() -> captchaShown(image, before));
        // The server gives the code for the latest key it issued.
        return server.captchaFor(server.lastCaptchaKey());
    }

    @Test
    public void loginOpensMainScreenAndKeepsTheSession() {
        SPHelper session = SPHelper.getInstence(app);
        // The token is emptied, so the getToken success at the end rests on the token this login
        // stores.
        session.setToken("");
        LoginActivity login = launch();
        String code = readCaptcha(login.findViewById(R.id.img_auth), null);
        View button = login.findViewById(R.id.tv_login);
        // The background's current colour while disabled, compared later with the enabled one.
        int disabledColour = ((ColorDrawable) button.getBackground().getCurrent()).getColor();
        // enabled only for a 3..50 character phone, a password and a captcha
        String[][] fields = {{"de", "demo123", code, "false"}, {"dem", "demo123", code, "true"},
                {new String(new char[50]).replace('\0', 'd'), "demo123", code, "true"},
                {"demo", "", code, "false"}, {"demo", "demo123", "", "false"}, {"demo", "demo123", code, "true"}};
        // Each row holds phone, password, captcha and expected enabled state. Two letters are too
        // short, three or fifty are enough, and an empty password or captcha disables the button.
        // The last row leaves the form filled and the button enabled.
        for (String[] f : fields) {
            type(login, R.id.et_phone, f[0]);
            type(login, R.id.et_password, f[1]);
            type(login, R.id.et_auth, f[2]);
            assertEquals(String.join(",", f), Boolean.parseBoolean(f[3]), button.isEnabled());
        }
        assertNotEquals(disabledColour, ((ColorDrawable) button.getBackground().getCurrent()).getColor());
        EditText password = login.findViewById(R.id.et_password);
        CheckBox eye = login.findViewById(R.id.cb_pass_word);
        eye.setChecked(true);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Showing the password puts the cursor at its end: 7 is the length of "demo123".
        assertEquals(7, password.getSelectionStart());
        eye.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        ((CheckBox) login.findViewById(R.id.cb_autologin)).setChecked(true);

        click(button);
        TestSupport.waitFor(login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(BleScanActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("demo", session.getUserName());
        assertTrue(session.isLogin());
        LoginActivity next = launch();   // auto-login: the next launch goes straight to the main screen
        assertTrue(next.isFinishing());
        assertEquals(BleScanActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // the saved token opens the calls that need a login
        boolean[] accepted = new boolean[1];
        // A call that needs a login succeeds with the token the login saved.
        RetrofitClient.getInstance().getToken(new TaskApiObserver<ResponseBody>() {
            @Override
            public void onSuccess(int code, ListDto listDto) {
                accepted[0] = true;
            }

            @Override
            public void onFail(int code, Throwable e) {
            }
        });
        TestSupport.waitFor(() -> accepted[0]);
    }

    @Test
    public void refusedLoginsShowTheirReason() {
        LoginActivity login = launch();
        ImageView image = login.findViewById(R.id.img_auth);
        readCaptcha(image, null);
        Drawable first = image.getDrawable();
        // The wrong captcha "????" gives login_error5. The other cases use the new code: an
        // unknown user, a wrong password, and locked, disabled and expired accounts, each with its
        // own message. None of them opens another screen.
        attempt(login, "demo", "demo123", "????", R.string.login_error5);
        String code = readCaptcha(image, first);   // -5 brings a new captcha, which the screen then sends
        attempt(login, "nobody", "demo123", code, R.string.login_error7);
        attempt(login, "demo", "wrong", code, R.string.login_error6);
        attempt(login, "locked", "locked123", code, R.string.login_error8);
        attempt(login, "disabled", "disabled123", code, R.string.Login_error9);
        attempt(login, "expired", "expired123", code, R.string.login_error10);
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private void attempt(LoginActivity login, String user, String pwd, String code, int message) {
        type(login, R.id.et_phone, user);
        type(login, R.id.et_password, pwd);
        type(login, R.id.et_auth, code);
        View button = login.findViewById(R.id.tv_login);
        click(button);
        // Waits for the toast and for the button to be enabled again, so the next attempt starts
        // only once the button takes clicks.
        TestSupport.waitFor(() -> app.getString(message).equals(ShadowToast.getTextOfLatestToast()) && button.isEnabled());
    }

    @Test
    public void offlineScreenWaitsForTheNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the sticky CONNECTIVITY_ACTION broadcast is still delivered to
        // the screen launched after it.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));   // the system keeps the last one
        LoginActivity login = launch();
        View banner = login.findViewById(R.id.tv_net_error);
        // Offline, the banner shows, and tapping the captcha only toasts network_error.
        assertEquals(View.VISIBLE, banner.getVisibility());
        click(login.findViewById(R.id.img_auth));
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The network is restored, and a plain broadcast reaches the open screen, which hides the
        // banner.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(server.lastCaptchaKey());   // none fetched while offline: login waits for one
        type(login, R.id.et_phone, "demo");
        type(login, R.id.et_password, "demo123");
        type(login, R.id.et_auth, "abcd");
        click(login.findViewById(R.id.tv_login));
        // With no captcha fetched, logging in is refused with click_authcode; tapping the image
        // then fetches one.
        assertEquals(app.getString(R.string.click_authcode), ShadowToast.getTextOfLatestToast());
        click(login.findViewById(R.id.img_auth));
        readCaptcha(login.findViewById(R.id.img_auth), null);
    }
}
