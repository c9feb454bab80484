package com.lantator.flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lantator.flags.Activities.StartMenuActivity;

import org.junit.Test;

public class MenuTest extends FlagsTestBase {

    @Test
    public void launcherOpensTheMenu() {
        StartMenuActivity menu = launch().get();
        assertTrue(app instanceof AppController);
        assertEquals(R.drawable.yazi, shadowOf(menu.ivGameName.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.lg_english, shadowOf(menu.ivLanguage.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.unmute_selector, shadowOf(menu.btnMute.getDrawable()).getCreatedFromResId());
    }
}
