/*
 * The main screen's action_settings menu item opens SettingActivity, whose tv_version shows
 * setting_version formatted with "1.0"; tearDown cancels BleManager's scan.
 */
package com.normevik.client.moudle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.normevik.client.R;
import com.normevik.client.Screens;
import com.normevik.client.framework.ble.BleManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's menu opens the settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @After
    public void tearDown() {
        BleManager.getInstance().cancelScan();
    }

    @Test
    public void settingsOpenFromTheMainMenu() throws Exception {
        Screens.forgetClicks();
        BleScanActivity main = Screens.main();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        SettingActivity settings = Screens.open(main, SettingActivity.class);
        TextView version = settings.findViewById(R.id.tv_version);
        assertEquals(settings.getString(R.string.setting_version, "1.0"), version.getText().toString());
    }
}
