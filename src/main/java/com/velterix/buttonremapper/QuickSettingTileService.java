/*
 * Quick Settings tile that reflects and toggles the app's accessibility service. refreshTile marks
 * the tile active when AccessibilityUtils reports the service enabled, and it runs when the tile
 * is added or starts listening. A click flips the tile and sends the service an intent with the
 * QuickSettingTile and EnableService extras. If the tile ends up active while the service is still
 * not enabled, MainActivity is opened.
 */
package com.velterix.buttonremapper;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import app.device.AccessibilityUtils;

import com.velterix.button.remapper.R;

@TargetApi(Build.VERSION_CODES.N)
public class QuickSettingTileService
              extends TileService {

    private void refreshTile() {
        Tile tile = getQsTile();
        if (tile != null) {
            tile.setState(AccessibilityUtils.isServiceEnabledInManager(this, getString(R.string.app_service_id))
                          ? Tile.STATE_ACTIVE
                          : Tile.STATE_INACTIVE);
            tile.updateTile();
        }
    }

    @Override
    public void onClick() {
        Tile tile = getQsTile();
        if (tile == null) {
            return;
        }
        int tileState = tile.getState();
        // Tiles in any other state, such as unavailable, are not toggled, but the check below
        // still runs.
        if (tileState == Tile.STATE_ACTIVE || tileState == Tile.STATE_INACTIVE) {
            Intent intent = new Intent(android.accessibilityservice.AccessibilityService.SERVICE_INTERFACE);
            intent.setPackage("com.velterix.button.remapper");
            intent.putExtra("QuickSettingTile", true);
            // True when the tile was inactive, which is the new state being requested.
            intent.putExtra("EnableService", tileState != Tile.STATE_ACTIVE);
            startService(intent);
            tile.setState((tileState == Tile.STATE_ACTIVE)
                          ? Tile.STATE_INACTIVE
                          : Tile.STATE_ACTIVE);
            tile.updateTile();
        }
        if (tile.getState() == Tile.STATE_ACTIVE) {
            if (!AccessibilityUtils.isServiceEnabledInManager(this, getString(R.string.app_service_id))) {
                try {
                    Intent intent = new Intent(this, MainActivity.class);
                    // NEW_TASK is needed because a service has no task of its own to start an
                    // activity in.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onStartListening() {
        refreshTile();
    }

    @Override
    public void onStopListening() {
        // do nothing
    }

    @Override
    public void onTileAdded() {
        refreshTile();
    }

    @Override
    public void onTileRemoved() {
        // do nothing
    }

}
