// Stands in for the Play Core app update manager: no update unless a test makes one available and moves its install state.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.listener.StateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class AppUpdateManager {
    private static boolean updateAvailable;
    private static int installStatus = InstallStatus.UNKNOWN;
    private static int startedUpdateType = -1;
    private static AppUpdateManager latest;
    private final List<StateUpdatedListener<InstallState>> listeners = new ArrayList<>();

    AppUpdateManager() {
        latest = this;
    }

    /**
     * Test hook: makes an update available or not, with no install state and no flow started.
     */
    public static void setTestUpdateAvailable(boolean available) {
        updateAvailable = available;
        installStatus = InstallStatus.UNKNOWN;
        startedUpdateType = -1;
    }

    /**
     * Test hook: moves the install state and tells the listeners of the latest manager.
     */
    public static void setTestInstallStatus(int status) {
        installStatus = status;
        if (latest != null) {
            for (StateUpdatedListener<InstallState> listener : new ArrayList<>(latest.listeners)) {
                listener.onStateUpdate(new InstallState(status));
            }
        }
    }

    /**
     * Test hook: the update type of the last started update flow, -1 if none.
     */
    public static int getTestStartedUpdateType() {
        return startedUpdateType;
    }

    public void registerListener(StateUpdatedListener<InstallState> listener) {
        listeners.add(listener);
    }

    public void unregisterListener(StateUpdatedListener<InstallState> listener) {
        listeners.remove(listener);
    }

    public Task<AppUpdateInfo> getAppUpdateInfo() {
        int availability = updateAvailable ?
                UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE;
        return new Task<>(new AppUpdateInfo(availability, installStatus));
    }

    public void startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int updateType, Activity activity,
                                         int requestCode) throws IntentSender.SendIntentException {
        startedUpdateType = updateType;
    }

    /**
     * Installing the downloaded update ends with it installed and no update left.
     */
    public void completeUpdate() {
        updateAvailable = false;
        setTestInstallStatus(InstallStatus.INSTALLED);
    }
}
