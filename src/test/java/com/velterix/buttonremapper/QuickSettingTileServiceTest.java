/*
 * Tests the quick settings tile that shows and toggles remapping. listeningTile sets whether the
 * accessibility manager lists the remapper service, then creates the tile and calls
 * onStartListening, which sets the tile state from that list. A click flips the state and starts
 * the service with an EnableService extra. The first test then feeds that same intent into a
 * connected service and checks the title of its status notification, id 1. The second test shows
 * that switching on while the system has the service off also opens the main activity.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.service.quicksettings.Tile;
import android.view.accessibility.AccessibilityManager;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The quick settings tile. */
@RunWith(RobolectricTestRunner.class)
public class QuickSettingTileServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private QuickSettingTileService listeningTile(boolean serviceOn) {
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        // The component must name the service class so the tile recognises the list entry as its
        // own service.
        info.setComponentName(new ComponentName(app, ButtonReMapperService.class));
        shadowOf(app.getSystemService(AccessibilityManager.class)).setEnabledAccessibilityServiceList(
                serviceOn ? Collections.singletonList(info) : Collections.emptyList());
        QuickSettingTileService tile = Robolectric.buildService(QuickSettingTileService.class).create().get();
        // The state is only read when the tile starts listening, so tests must call this before
        // checking it.
        tile.onStartListening();
        return tile;
    }

    @Test
    public void tileShowsAndTogglesTheServiceState() {
        QuickSettingTileService tile = listeningTile(true);
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());

        tile.onClick();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        // The request is resolved through the package manager, so the check covers whatever form
        // of intent the tile builds.
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(ButtonReMapperService.class.getName(),
                app.getPackageManager().resolveService(request, 0).serviceInfo.name);
        // The default of true makes the assertion fail if the extra is missing.
        assertFalse(request.getBooleanExtra("EnableService", true));
        // The service applies it and its status notification reports remapping off.
        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        service.onServiceConnected();
        service.onStartCommand(request, 0, 1);
        // The status notification uses id 1.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_title_off), n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void switchingOnWhileTheSystemHasTheServiceOffOpensTheApp() {
        QuickSettingTileService tile = listeningTile(false);
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        assertEquals(Tile.STATE_ACTIVE, tile.getQsTile().getState());
        // Here the default is false, so only an explicit true extra passes.
        assertTrue(shadowOf(app).getNextStartedService().getBooleanExtra("EnableService", false));
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
