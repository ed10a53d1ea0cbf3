/*
 * Accessibility service that turns hardware key presses, fingerprint-sensor gestures, shakes, and
 * orientation and proximity changes into actions configured in two SharedPreferences files. Key
 * events enter onKeyEvent, which resolves an identifier and a lock-screen prefix, then uses
 * delayed Handler runnables together with lastKeyDownTime and keyPressed to tell a single tap, a
 * double tap and a long press apart. Sensor callbacks go through handleGesture, and intents to
 * onStartCommand deliver fingerprint events, on/off switches, settings reloads and status values.
 * Mapped inputs are run by executeAction, which dispatches on ActionType to global actions,
 * intents, system settings or audio calls. onAccessibilityEvent keeps currentPackage, sourceNode
 * and the touch-remap exclusion state current, and the exclusion checks and text actions read
 * those values later.
 */
package com.velterix.buttonremapper;

import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK;
import static android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;
import static android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP;

import com.velterix.button.remapper.R;

import app.device.FingerprintUtils;
import app.device.PermissionUtils;
import app.device.SamsungUsageUtils;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.FingerprintGestureController;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.icu.text.DateFormat;
import android.icu.util.JapaneseCalendar;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import actions.ActionType;

import app.remap.ui.ButtonSettingsFragment;
import app.remap.ui.DateFormatSymbolsFactory;
import app.remap.ui.JapaneseCalendarFactory;
import app.remap.ui.SimpleDateFormatFactory;

import remapper.hardware.BluetoothBatteryMonitor;
import remapper.hardware.CallController;
import remapper.hardware.FingerprintGestureBridge;
import remapper.hardware.FingerprintTouchListener;
import remapper.hardware.TorchController;
import remapper.hardware.VolumeKeyController;

import toast.ToastHelper;

import sensor.OrientationSensor;
import sensor.ProximitySensor;
import sensor.SensorController;

import notification.NotificationChannelFactory;

import shake.ShakeDetector;
import shake.ShakeFBDetector;
import shake.ShakeLRDetector;

/**
 * serviceEnabled gates onKeyEvent, onAccessibilityEvent, handleGesture, and the fingerprint and
 * custom menu extras of onStartCommand. It is flipped by the QuickSettingTile and
 * AppUserSwitchSettingChanged intents, by the DISABLE_SERVICE action (which sends the second of
 * those intents back to this service), and by a click on the ongoing notification. Preferences are
 * read again on each key, gesture or action, so a settings change takes effect without
 * reconnecting, except for the shake detector, which reloads only through refreshConfig.
 */
public class ButtonReMapperService extends AccessibilityService {

    private static final String TAG = ButtonReMapperService.class.getSimpleName();

    /**
     * Used to split toast texts into several lines, for example the device name and battery level,
     * or the memory percentage and the used/total megabytes.
     */
    private final static String lineSeparator = System.getProperty("line.separator");
    private SharedPreferences basicPrefs;
    private SharedPreferences advancePrefs;

    /**
     * Time of the previous ACTION_DOWN per key code, taken from System.currentTimeMillis.
     * onKeyEvent writes it only after its double-tap check, so during a press it still holds the
     * press before. The timers compare against it to learn whether a newer press came in.
     */
    private SparseLongArray lastKeyDownTime = new SparseLongArray();
    /**
     * True between ACTION_DOWN and ACTION_UP of a key code. The single-tap timer needs it false
     * and the long-press timer needs it true. repeatKeyAction stops as soon as it turns false.
     */
    private SparseBooleanArray keyPressed = new SparseBooleanArray();

    /**
     * Master switch for remapping. When false, key events go straight to super.onKeyEvent and
     * gestures are ignored.
     */
    private boolean serviceEnabled;
    /**
     * Visibility last passed to updateNotification. syncNotificationPref compares it with the
     * preference, so the notification is rebuilt only when the two differ.
     */
    private boolean notificationVisible;
    private NotificationManager notificationManager;
    private BroadcastReceiver notificationClickReceiver;

    /**
     * Set once the first BLUETOOTH_BATTERY_AIRPODS action has started AirPodsService. Later
     * actions then show the values stored below instead of starting it again.
     */
    private boolean airPodsServiceStarted;
    private boolean airPodsConnected;
    /**
     * The three levels arrive through onStartCommand. The value 15 means no reading and is shown
     * as "-". 10 is shown as 100%, and any other value n as n*10+5 percent.
     */
    private int airPodsLeftBattery;
    private int airPodsRightBattery;
    private int airPodsCaseBattery;

    /**
     * Value passed to setStreamMute on the next toggle, inverted after each call. Both start true,
     * so the first toggle mutes the stream.
     */
    private boolean mediaMuted;
    private boolean voiceCallMuted;

    /**
     * Set while the screen is off. onAccessibilityEvent then stops after its fingerprint and
     * notification steps, and volume keys are handled by mediaController.
     */
    private boolean screenOffActive;
    private ScreenStateReceiver screenStateReceiver;

    /**
     * Exists only while the screen is off. It is created in onScreenOff and released in onScreenOn
     * or onDestroy.
     */
    private VolumeKeyController mediaController;

    /**
     * Chosen once at connect. It selects the root-window package lookup, the short event timeout
     * and the bixby handling.
     */
    private boolean samsungDevice;
    /**
     * Static, so it belongs to the class and not to one service instance. It lets the bixby
     * mapping run once each time one of the two bixby packages comes to the front, and it is reset
     * when neither is in front.
     */
    private static boolean bixbyHandled;
    /**
     * Package of the last window seen outside System UI and this app. The exclusion lists, the
     * camera-app check and SHOW_APP_DETAIL_SETTINGS read it. It stays null until the first such
     * event.
     */
    private String currentPackage;
    /**
     * Last foreground package that was neither of the two bixby packages. It is relaunched after
     * the bixby screen is dismissed on API 28 and later.
     */
    private String lastNonBixbyPackage;
    /**
     * Owned by this service. The previous node is recycled when a new one is cached. COPY, PASTE,
     * PASTE_CONST_STRING and CLEAR act on it.
     */
    private AccessibilityNodeInfo sourceNode;
    /**
     * Last exclusion state sent to TouchRemapService. A broadcast goes out only when a new event
     * changes it.
     */
    private boolean touchRemapDisabled;

    /**
     * Used only below API 23 for the torch. It is opened on the first TURN_CAMERA_FLASH and set
     * back to null each time it is released, so a null value means that no torch is held.
     */
    private Camera camera;
    private BluetoothBatteryMonitor btBatteryMonitor;

    private ShakeDetector shakeDetector;
    /**
     * Tracks only what this service did to the notification shade. Opening or closing the shade by
     * hand does not change it, so TOGGLE_NOTIFICATION_CENTER can pick the opposite call.
     */
    private boolean notificationCenterOpen;
    private TorchController flashlightController;
    private FingerprintTouchListener fingerprintHelper;
    private SensorController sensorController;
    private FingerprintGestureBridge fingerprintController;

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();

        // Resets the runtime state on each connection. The preference objects must be set before
        // anything below reads them, including updateFingerprintListener and refreshConfig.
        serviceEnabled = true;
        screenOffActive = false;
        notificationVisible = false;
        notificationCenterOpen = false;

        basicPrefs = getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        advancePrefs = getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        airPodsServiceStarted = false;
        airPodsConnected = false;
        // 15 is the no-reading value that the BLUETOOTH_BATTERY_AIRPODS branch shows as "-", and
        // the same default is used when an intent lacks a level.
        airPodsLeftBattery = 15;
        airPodsRightBattery = 15;
        airPodsCaseBattery = 15;
        mediaMuted = true;
        voiceCallMuted = true;
        touchRemapDisabled = false;

        // LOLLIPOP_MR1 is API 22, so TorchController is used from API 23. On older releases
        // flashlightController stays null and TURN_CAMERA_FLASH falls back to the Camera field.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            flashlightController = new TorchController(this);
        }

        // While the screen is off a VolumeKeyController turns its operations into media keys; it
        // is released when the screen comes on or the service is destroyed. screenOffActive also
        // makes onAccessibilityEvent stop after its first steps.
        screenStateReceiver = new ScreenStateReceiver(new ScreenStateReceiver.Listener() {
            // Releases the media session that was made when the screen went off, and drops the
            // reference so that onDestroy does not release it a second time.
            @Override
            public void onScreenOn() {
                screenOffActive = false;
                if (mediaController != null) mediaController.releaseSession();
                mediaController = null;

            }

            @Override
            public void onScreenOff()  {
                screenOffActive = true;
                // A new controller is made on each screen-off. It turns the three media operations
                // it reports into media key presses through sendMediaKey, and it ignores any other
                // ActionType.
                mediaController = new VolumeKeyController(ButtonReMapperService.this, new VolumeKeyController.OperationListener() {
                    @Override
                    public void onOperation(ActionType action) {
                        if (action == ActionType.MEDIA_PLAY) {
                            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

                        } else if (action == ActionType.MEDIA_NEXT_TRACK) {
                            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);

                        } else if (action == ActionType.MEDIA_PREVIOUS_TRACK) {
                            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
                        }

                    }
                });
                mediaController.setActive(true);
            }
        });
        // The receiver is registered here and unregistered in onDestroy, and screenStateReceiver
        // is non-null from this point on.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenStateReceiver, filter);

        samsungDevice = SamsungUsageUtils.isSamsungModelListed();
        if (samsungDevice) {
            AccessibilityServiceInfo info = getServiceInfo();
            if (info != null) {
                // Lowers to 10 ms the delay that the system waits before delivering events of one
                // type, so that package changes, which the bixby handling in onAccessibilityEvent
                // reacts to, arrive quickly.
                info.notificationTimeout = 10; //(ms)
                setServiceInfo(info);
            }
        }

        // If the bixby mapping is active but usage access is missing, a toast is shown and the
        // usage access settings screen is opened through startIntentActivity with NEW_TASK.
        if (samsungDevice && isBixbyRemapActive()) {
            if (!PermissionUtils.hasUsageStatsPermission(this)) {
                ToastHelper.makeText(this, R.string.usage_access_permission_error, Toast.LENGTH_LONG).show();
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                startIntentActivity(intent);
            }
        }

        // START - orientation and proximity sensor initialize
        sensorController = SensorController.getInstance();
        sensorController.start(this);
        OrientationSensor.Listener sensorListener = new OrientationSensor.Listener() {
            @Override
            public void onFaceUp() {
                // Each sensor callback passes a suffix to handleGesture. For example, face down
                // reads key_customize_gesture_face_down, or the screenlock_ variant while the
                // keyguard is locked.
                handleGesture("_face_up");
            }

            @Override
            public void onFaceDown() {
                handleGesture("_face_down");
            }
        };
        sensorController.setOrientationListener(sensorListener);
        ProximitySensor.Listener proximityListener = new ProximitySensor.Listener() {
            @Override
            public void onFar() {
                Log.d(TAG, "onFar");
                handleGesture("_proximity_far");
            }

            @Override
            public void onNear() {
                Log.d(TAG, "onNear");
                handleGesture("_proximity_near");
            }
        };
        sensorController.setProximityListener(proximityListener);
        // END - orientation and proximity sensor initialize

        // START - fingerprint initialize
        updateFingerprintListener();
        // END - fingerprint initialize

        btBatteryMonitor = new BluetoothBatteryMonitor(this);

        // START - shake detector initialize
        shakeDetector = new ShakeDetector();
        // Shake callbacks reach handleGesture with the suffixes _shake_lr and _shake_fb.
        shakeDetector.start(this);
        ShakeLRDetector.Listener lrListener = new ShakeLRDetector.Listener() {
            @Override
            public void onShakeLR() {
                Log.d(TAG, "onShakeLRDetected");
                handleGesture("_shake_lr");
            }
        };
        shakeDetector.setLRListener(lrListener);
        ShakeFBDetector.Listener fbListener = new ShakeFBDetector.Listener() {
            @Override
            public void onShakeFB() {
                Log.d(TAG, "onShakeFBDetected");
                handleGesture("_shake_fb");
            }
        };
        shakeDetector.setFBListener(fbListener);
        // refreshConfig does nothing while shakeDetector is null, so it has to run after the
        // detector is created to apply the advanced settings.
        refreshConfig();
        // END - shake detector initialize

        startService(new Intent(getApplicationContext(), TouchRemapService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            android.os.Bundle extras = intent.getExtras();
            if (extras != null) {

                // -1 stands for an absent extra. Both fingerprint extras are checked separately,
                // so one intent carrying both runs handleFingerprintGesture twice.
                int event = extras.getInt("FingerprintGestureDetected", -1);
                if (serviceEnabled && event != -1) {
                    handleFingerprintGesture(event);
                }
                event = extras.getInt("FingerprintTouchEvent", -1);
                if (serviceEnabled && event != -1) {
                    handleFingerprintGesture(event);
                }
                // A tile change updates serviceEnabled only when the value differs, then lets
                // syncNotificationPref bring the notification in line with its preference.
                boolean updated = extras.getBoolean("QuickSettingTile", false);
                if (updated) {
                    boolean isEnabled = extras.getBoolean("EnableService", true);
                    if (isEnabled != serviceEnabled) {
                        serviceEnabled = isEnabled;
                        syncNotificationPref();
                    }
                }
                // Unlike the tile branch, this one sets serviceEnabled and rebuilds the
                // notification even when nothing changed, so the title and text match the new
                // state. DISABLE_SERVICE in executeAction sends this extra.
                updated = extras.getBoolean("AppUserSwitchSettingChanged", false);
                if (updated) {
                    serviceEnabled = extras.getBoolean("EnableService", true);
                    updateNotification(advancePrefs.getBoolean("key_pref_enable_notification", true));
                }
                // Only the shake detector settings are reloaded here. Other settings are read from
                // preferences at the moment they are used.
                updated = extras.getBoolean("UpdateSettings", false);
                if (updated) {
                    refreshConfig();
                }
                // Stores the connection state and levels for the BLUETOOTH_BATTERY_AIRPODS toast.
                // A missing level falls back to 15, which is shown as "-".
                updated = extras.getBoolean("AirPodsServiceEvent", false);
                if (updated) {
                    airPodsConnected = extras.getBoolean("AirPodsServiceEventStatusConnect", false);
                    airPodsLeftBattery = extras.getInt("AirPodsServiceEventStatusLeftBatteryLevel", 15);
                    airPodsRightBattery = extras.getInt("AirPodsServiceEventStatusRightBatteryLevel", 15);
                    airPodsCaseBattery = extras.getInt("AirPodsServiceEventStatusCaseBatteryLevel", 15);
                }
                updated = extras.getBoolean("CustomMenuServiceEvent", false);
                if (serviceEnabled && updated) {
                    // The action comes from the intent extras as an Object and is cast to
                    // ActionType. A null extra reaches executeAction as null and matches none of
                    // its branches before the requestPermission check.
                    Object action = extras.get("CustomMenuServiceEventAction");
                    // keyCode -1 and an empty preference key. OPERATION_DEFAULT then does nothing,
                    // and actions that read prefKey plus a suffix look up keys with an empty prefix.
                    executeAction(-1, "", (ActionType)action);
                }
            }
        }
        // START_STICKY asks the system to restart the service after it is killed. The restart may
        // bring a null intent, which the check at the top allows.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        // TouchRemapService is stopped first, mirroring its start at the end of
        // onServiceConnected. Each release is null-guarded because camera, mediaController and
        // notificationClickReceiver exist only after their first use.
        try {
            stopService(new Intent(getApplicationContext(), TouchRemapService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sensorController != null) {
            sensorController.stop();
        }
        if (camera != null) {
            camera.release();
        }
        if (mediaController != null) {
            mediaController.releaseSession();
        }
        if (flashlightController != null) {
            flashlightController.release();
        }
        // Stops both fingerprint listener types, whichever one updateFingerprintListener created.
        stopFingerprintListeners();
        if (notificationClickReceiver != null) {
            unregisterReceiver(notificationClickReceiver);
        }
        if (screenStateReceiver != null) {
            unregisterReceiver(screenStateReceiver);
        }
        if (btBatteryMonitor != null) {
            btBatteryMonitor.release();
        }
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        // super.onDestroy runs last, after every receiver and hardware handle owned here is
        // released.
        super.onDestroy();
    }

    @Override
    public void onInterrupt() {
        /* do nothing */
    }

    @Override
    public void onAccessibilityEvent(final AccessibilityEvent event) {
        // Returns before any work when remapping is switched off, so currentPackage, sourceNode
        // and the touch-remap state stop changing until it is switched on again.
        if (!serviceEnabled || event == null) return;

        // Runs before the screen-off return, so fingerprint listening and the notification follow
        // the preferences even while the screen is off.
        updateFingerprintListener();
        // The fingerprint helper is restarted only while the keyguard is not locked, and only if
        // it has stopped listening.
        if (!isKeyguardLocked() && fingerprintHelper != null && !fingerprintHelper.isListening()) {
            fingerprintHelper.startListening(this);
        }
        // Rebuilds the notification only if key_pref_enable_notification no longer matches
        // notificationVisible.
        syncNotificationPref();

        if (screenOffActive) return;

        // Only event types covered by this mask refresh sourceNode. A failure while reading the
        // source ends handling of the event.
        if ((event.getEventType() & 0x802009) > 0) {
            // Cache the source node of events from apps other than System UI.
            try {
                AccessibilityNodeInfo info = event.getSource();
                if (info != null) {
                    CharSequence packageName = info.getPackageName();
                    if (packageName != null && !packageName.equals("com.android.systemui")) {
                        // The previous node is recycled before it is replaced, because sourceNode
                        // is the only reference this service keeps to it.
                        if (sourceNode != null) sourceNode.recycle();
                        sourceNode = info;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

        AccessibilityNodeInfo info;
        try {
            // samsungDevice reads the package from the active window root, and other devices read
            // it from the event source. A null node or an exception ends handling of this event.
            info = (samsungDevice) ? getRootInActiveWindow() : event.getSource();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (info == null) return;
        CharSequence packageName = info.getPackageName();

        // The node is recycled once its package name is read. The package name is a separate
        // CharSequence and stays usable.
        info.recycle();
        if (packageName != null) {
            String pkgName = packageName.toString();
            // System UI and this app's own windows are skipped, so opening the shade or this app's
            // screens does not change which app the exclusions apply to.
            if (!pkgName.equals("com.android.systemui") && !pkgName.equals("com.velterix.button.remapper")) {
                currentPackage = pkgName;
                if (samsungDevice && !currentPackage.equals("com.samsung.android.bixby.agent") && !currentPackage.equals("com.samsung.android.app.spage")) {
                    lastNonBixbyPackage = currentPackage;
                }
            }
        }
        // When one of the camera apps in isCameraApp comes to the front, the torch held through
        // the Camera field is turned off and released, so the app can open the camera itself.
        if (camera != null && isCameraApp(currentPackage)) {
            Camera.Parameters params;
            try {
                params = camera.getParameters();
            } catch (RuntimeException e) {
                e.printStackTrace();
                return;
            }
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();

            camera.release();
            camera = null;
        }
        // Touch remapping is disabled while the camera is in use, while a call is active, or while
        // currentPackage is in the touch exclusion list, each of the first two only if its
        // preference is set. TouchRemapService hears of a change through one of two broadcast
        // actions.
        boolean wasDisabled = touchRemapDisabled;
        touchRemapDisabled = (advancePrefs.getBoolean("key_pref_disable_exclusion_camera", false) && isCameraInUse()) ||
                (advancePrefs.getBoolean("key_pref_disable_exclusion_in_call", false) && isInCall()) ||
                isExcludedApp(basicPrefs, "touch");
        if (wasDisabled != touchRemapDisabled) {
            sendBroadcast(new Intent(touchRemapDisabled ? "touch_remap_service_disable" : "touch_remap_service_enable"));
        }

        // isBixbyRemapActive checks that the mapping is enabled and that no exclusion applies.
        // When it is false, bixbyHandled is reset so the next activation is handled.
        boolean bixbyActive = samsungDevice && isBixbyRemapActive();
        if (bixbyActive) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the foreground app is asked of SamsungUsageUtils with a 2000 ms
                // window. If neither bixby package is in front, the flag is reset and handling
                // stops.
                if (!SamsungUsageUtils.isForegroundAppMatching(this, 2000L, "com.samsung.android.bixby.agent", "com.samsung.android.app.spage")) {
                    bixbyHandled = false;
                    return;
                }
                // Runs once per bixby appearance. The home screen is opened, the last other app is
                // relaunched, and after 50 ms the single-tap mapping runs, which gives the
                // relaunch time to take effect.
                if (!bixbyHandled) {
                    bixbyHandled = true;
                    try {
                        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                        homeIntent.addCategory(Intent.CATEGORY_HOME);
                        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(homeIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (lastNonBixbyPackage != null) {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(lastNonBixbyPackage);
                        if (intent != null) {
                            // SINGLE_TOP lets the app come back to its existing top activity
                            // instead of starting a new one.
                            intent.setFlags(FLAG_ACTIVITY_SINGLE_TOP);
                            startIntentActivity(intent);
                        }
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleBixbySingleTap();
                        }
                    }, 50);
                }
            } else {
                // Before API 28 the check relies on currentPackage. A back action dismisses the
                // bixby screen before the mapping runs, and any other package resets the flag.
                if (currentPackage != null) {
                    if (currentPackage.endsWith("com.samsung.android.bixby.agent") || currentPackage.equals("com.samsung.android.app.spage")) {
                        if (!bixbyHandled) {
                            bixbyHandled = true;
                            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                            handleBixbySingleTap();
                        }

                    } else {
                        bixbyHandled = false;
                    }
                }
            }

        } else {
            bixbyHandled = false;
        }
    }

    @Override
    public boolean onKeyEvent(KeyEvent e) {
        if (!serviceEnabled) {
            return super.onKeyEvent(e);
        }
        int action = e.getAction();
        int keyCode = e.getKeyCode();
        // One timestamp per event. It is compared with lastKeyDownTime for double taps and written
        // into it at the end of ACTION_DOWN.
        long currentTime = System.currentTimeMillis();

        // Keys added in the settings take priority and get their identifier from intToString. The
        // switch below only names built-in keys that are not in that list.
        ArrayList<Integer> keyCodes = ButtonSettingsFragment.loadKeyCodes(this);
        String identifier = null;
        boolean keyFound = false;
        if (keyCodes != null) {
            for (int i = 0; i < keyCodes.size(); i++) {
                if (keyCodes.get(i) == keyCode) {
                    identifier = ButtonSettingsFragment.intToString(keyCode);
                    keyFound = true;
                    break;
                }
            }
        }
        if (!keyFound) {
            switch(keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    identifier = "home";
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                    identifier = "volume_up";
                    break;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    identifier = "volume_down";
                    break;

                case KeyEvent.KEYCODE_BACK:
                    identifier = "back";
                    break;

                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_APP_SWITCH:
                    identifier = "recent_app";
                    break;

                case KeyEvent.KEYCODE_CAMERA:
                    identifier = "camera";
                    break;

                case KeyEvent.KEYCODE_HEADSETHOOK:
                    identifier = "headset";
                    break;

                // Key code 287 has no KeyEvent constant here and is mapped to the identifier
                // "convenience".
                case 287:
                    identifier = "convenience";
                    break;
            }
        }

        // Keys with no identifier are passed on untouched.
        if (identifier == null) {
            return super.onKeyEvent(e);
        }
        // Exclusions are checked only on ACTION_DOWN. The matching ACTION_UP still runs the code
        // below, so keyPressed is cleared even for an excluded press.
        if (action == KeyEvent.ACTION_DOWN &&
                ((advancePrefs.getBoolean("key_pref_disable_exclusion_camera", false) && isCameraInUse()) ||
                        (advancePrefs.getBoolean("key_pref_disable_exclusion_in_call", false) && isInCall()) ||
                        isExcludedApp(basicPrefs, identifier))) {
            return super.onKeyEvent(e);
        }

        // The lock-screen prefix is taken again for each event. For volume_up on a locked screen
        // without its normal-settings flag, the keys become
        // key_enable_customize_screenlock_volume_up and
        // key_customize_screenlock_volume_up_single_tap.
        String prefix = screenLockPrefix(identifier, basicPrefs);

        boolean enableSettings = basicPrefs.getBoolean("key_enable_customize_" + prefix + identifier, false);
        if (!enableSettings) {
            return super.onKeyEvent(e);
        }

        final String singleTapKey = "key_customize_" + prefix + identifier + "_single_tap";
        // Unset mappings default to OPERATION_DEFAULT for single tap and long press, and to
        // OPERATION_NO_ACTION for double tap. A key with only its single tap set takes the fast
        // branch below.
        ActionType singleAction = ActionType.fromCode(basicPrefs.getInt(singleTapKey, ActionType.OPERATION_DEFAULT.getCode()));
        final String doubleTapKey = "key_customize_" + prefix + identifier + "_double_tap";
        ActionType doubleAction = ActionType.fromCode(basicPrefs.getInt(doubleTapKey, ActionType.OPERATION_NO_ACTION.getCode()));
        final String longPressKey = "key_customize_" + prefix + identifier + "_long_press";
        ActionType longAction = ActionType.fromCode(basicPrefs.getInt(longPressKey, ActionType.OPERATION_DEFAULT.getCode()));

        boolean consumed = false;

        if (action == KeyEvent.ACTION_DOWN) {
            // With no double tap and a default long press, no timing is needed. A custom single
            // action runs at once on the press and consumes it. A default single action lets the
            // system handle the key.
            if (doubleAction == ActionType.OPERATION_NO_ACTION && longAction == ActionType.OPERATION_DEFAULT) {
                if (singleAction != ActionType.OPERATION_DEFAULT) {
                    executeAction(keyCode, singleTapKey, singleAction);
                    vibrate(false);
                    consumed = true;
                }
            } else {
                final int doubleTapTime = advancePrefs.getInt("key_pref_double_tap_detect_time_ms", 300);
                // On the first press of a key, the default makes delayed 0, which fails the
                // delayed > 0 test and so cannot count as a double tap. With the 300 ms default,
                // presses at t=0 and t=250 give delayed 250 and the double tap runs.
                long delayed = currentTime - lastKeyDownTime.get(keyCode, currentTime);
                final boolean disabledDouble = doubleAction == ActionType.OPERATION_NO_ACTION;
                if (!disabledDouble && delayed > 0 && delayed <= doubleTapTime) {
                    if (doubleAction != ActionType.OPERATION_DEFAULT) {
                        executeAction(keyCode, doubleTapKey, doubleAction);
                        vibrate(false);
                        // A double tap that runs while both single and long mappings are default
                        // does not consume the key, so the system also handles this second press.
                        consumed = singleAction != ActionType.OPERATION_DEFAULT || longAction != ActionType.OPERATION_DEFAULT;
                    }
                } else {
                    // The single-tap check runs doubleTapTime after the press. For presses at 0
                    // and 250, the timer of the first press fires at 300 and finds delayed 50 or
                    // the key held, so no single tap runs for it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final long time = System.currentTimeMillis();
                            final long delayed = time - lastKeyDownTime.get(keyCode, time);
                            if (!keyPressed.get(keyCode, false)) {
                                // The timer runs doubleTapTime after the press, so delayed
                                // reaches it only when no later press came. With double tap
                                // disabled, the only condition left is that the key has been
                                // released.
                                if (disabledDouble || (delayed >= doubleTapTime)) {
                                    executeAction(keyCode, singleTapKey, singleAction);
                                    vibrate(false);
                                }
                            }
                        }
                    }, doubleTapTime);

                    // The long-press check runs longTapTime after the press, 500 ms by default. It
                    // fires only if the key is still held and the latest press is at least that
                    // old, so a release and a new press in between do not count.
                    final int longTapTime = advancePrefs.getInt("key_pref_long_tap_detect_time_ms", 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final long time = System.currentTimeMillis();
                            final long delayed = time - lastKeyDownTime.get(keyCode, time);
                            if (keyPressed.get(keyCode, false) && (delayed >= longTapTime)) {
                                executeAction(keyCode, longPressKey, longAction);
                                vibrate(true);
                                // A long press on a volume key that keeps its default behaviour
                                // starts repeatKeyAction, which adjusts the volume every 50 ms
                                // until the key is released.
                                if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) &&
                                        longAction == ActionType.OPERATION_DEFAULT) {
                                    repeatKeyAction(keyCode, longPressKey);
                                }
                            }
                        }
                    }, longTapTime);
                    // isKeyAllowed is false for the system keys it lists, so these are consumed
                    // while the timers decide. Their normal behaviour then comes back through
                    // OPERATION_DEFAULT and performDefaultOperation when a timer runs it.
                    if (singleAction != ActionType.OPERATION_DEFAULT || !isKeyAllowed(keyCode)) {
                        consumed = true;
                    }
                }
            }
            // Written after the checks above, so the next press measures its gap from this one.
            lastKeyDownTime.put(keyCode, currentTime);
            keyPressed.put(keyCode, true);
        } else if (action == KeyEvent.ACTION_UP) {
            if (keyPressed.get(keyCode, false)) {
                keyPressed.put(keyCode, false);
            }
            // On ACTION_UP only the app switch key is consumed, and only when one of its mappings
            // departs from the plain single-tap default. Other releases go on to the system.
            if (keyCode == KeyEvent.KEYCODE_APP_SWITCH && (doubleAction != ActionType.OPERATION_NO_ACTION ||
                    longAction != ActionType.OPERATION_NO_ACTION || singleAction != ActionType.OPERATION_DEFAULT)) {
                consumed = true;
            }
        }
        // A key that is not consumed still goes to super.onKeyEvent, so the system handles it as
        // usual.
        return consumed || super.onKeyEvent(e);
    }

    /**
     * Called at connect and on every accessibility event. Where isGoogleDeviceOreoOrLater holds,
     * FingerprintGestureBridge is used; other devices from API 23 use FingerprintTouchListener.
     * The bridge is created even when inactive, but the helper only once a setting is active,
     * which keeps it non-null in the active branch below, and it is dropped when none is.
     */
    private void updateFingerprintListener() {
        if (!FingerprintUtils.isFingerprintAvailable(this)) return;
        final boolean active = basicPrefs.getBoolean("key_enable_customize_fingerprint", false) ||
                basicPrefs.getBoolean("key_enable_customize_screenlock_fingerprint", false);

        // fingerprintController is kept even when inactive and stopped or started as the
        // preferences change. fingerprintHelper is discarded when inactive and created again on
        // the next activation.
        if (FingerprintUtils.isGoogleDeviceOreoOrLater()) {
            if (fingerprintController == null) {
                fingerprintController = new FingerprintGestureBridge();
            }
            if (active) {
                if (!fingerprintController.isEnabled()) {
                    fingerprintController.start(this);
                }
            } else {
                if (fingerprintController.isEnabled()) {
                    fingerprintController.stop();
                }
            }

        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (fingerprintHelper == null && active) {
                fingerprintHelper = new FingerprintTouchListener();
            }
            if (active) {
                if (!fingerprintHelper.isListening()) {
                    fingerprintHelper.startListening(this);
                }
            } else if (fingerprintHelper != null) {
                fingerprintHelper.stopListening();
                fingerprintHelper = null;
            }
        }
    }

    /**
     * N_MR1 is API 25, so the bridge is stopped only from API 26. fingerprintHelper is stopped
     * without a version check but is not set to null here.
     */
    private void stopFingerprintListeners() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            if (fingerprintController != null) {
                fingerprintController.stop();
            }
        }
        if (fingerprintHelper != null) {
            fingerprintHelper.stopListening();
        }
    }

    /**
     * Runs one mapped action. keyCode is the physical key, or -1 for gestures, fingerprint events,
     * the custom menu and the bixby tap. prefKey is the preference key of the mapping, and some
     * actions read extra data stored under prefKey + "_app_uri" or prefKey + "_app_package_name".
     * Failures end the action without being reported to the caller.
     */
    private void executeAction(final int keyCode, final String prefKey, final ActionType action) {
        // Both launch types end in a PendingIntent sent with request code 1. A call or dial intent
        // is blocked with a toast when the call permission is missing. Any exception, including a
        // bad stored URI, is printed and ignored.
        if (action == ActionType.LAUNCH_APP || action == ActionType.SHORTCUT_APP) {
            try {
                Intent intent;
                if (action == ActionType.SHORTCUT_APP) {
                    String uriString = basicPrefs.getString(prefKey + "_app_uri", "");
                    Uri uri = Uri.parse(uriString);
                    // The stored string is read as an intent URI with URI_INTENT_SCHEME, so it can
                    // carry an action, a component and extras, not only a data URI.
                    intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                } else {
                    String packageName = basicPrefs.getString(prefKey + "_app_package_name", "");
                    if (packageName == null) return;
                    intent = getPackageManager().getLaunchIntentForPackage(packageName);
                }
                if (intent != null) {
                    String intentAction = intent.getAction();
                    if (intentAction != null && (intentAction.equals(Intent.ACTION_CALL) || intentAction.equals(Intent.ACTION_DIAL))) {
                        if (!PermissionUtils.hasCallPermission(this)) {
                            ToastHelper.makeText(this, R.string.runtime_permission_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this, 1, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
                pendingIntent.send();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action == ActionType.OPERATION_DEFAULT) {
            // performDefaultOperation does nothing for keyCode -1, so OPERATION_DEFAULT from a
            // gesture, the custom menu or the bixby tap has no effect.
            performDefaultOperation(keyCode);

        } else if (action == ActionType.DISABLE_SERVICE) {
            // Sends the switch back to this service, where onStartCommand handles
            // AppUserSwitchSettingChanged by setting serviceEnabled and rebuilding the
            // notification.
            Intent intent = new Intent("android.accessibilityservice.AccessibilityService");
            intent.setPackage("com.velterix.button.remapper");
            intent.putExtra("AppUserSwitchSettingChanged", true);
            intent.putExtra("EnableService", !serviceEnabled);
            startService(intent);
            ToastHelper.makeText(this, R.string.action_disable_service_message, Toast.LENGTH_LONG).show();

        } else if (action == ActionType.CUSTOM_MENU) {
            Intent intent = new Intent(this, CustomMenuActivity.class);
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TASK | FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if ((action == ActionType.OPERATION_HOME || action == ActionType.EXIT_APP)) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);

        } else if (action == ActionType.OPERATION_BACK) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);

        } else if (action == ActionType.OPERATION_RECENT_APP) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);

        } else if (action == ActionType.SHOW_VOICE_INPUT_SETTINGS) {
            Intent intent = new Intent(Settings.ACTION_VOICE_INPUT_SETTINGS);
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (!PermissionUtils.requestPermission(null, this, action)) {
            ToastHelper.makeText(this, R.string.runtime_permission_error, Toast.LENGTH_LONG).show();

        } else if (action == ActionType.TAKE_SCREENSHOT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // From API 28 the screenshot is a global action. Older releases start
                // ScreenshotActivity instead.
                performGlobalAction(GLOBAL_ACTION_TAKE_SCREENSHOT);
            } else {
                // Pre Android P method
                Intent intent = new Intent(this, ScreenshotActivity.class);
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP);
                startIntentActivity(intent);
            }

        } else if (action == ActionType.SHOW_SYSTEM_SETTINGS_MENU) {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_SETTINGS);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.SHOW_SYSTEM_SETTINGS_TRAY) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_QUICK_SETTINGS);

        } else if (action == ActionType.SHOW_NOTIFICATION_CENTER) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS);
            notificationCenterOpen = true;

        } else if (action == ActionType.CLOSE_NOTIFICATION_CENTER) {
            // Without EXPAND_STATUS_BAR the action returns silently. Otherwise collapsePanels on
            // the status bar service is called through reflection, and any exception there shows a
            // toast.
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.EXPAND_STATUS_BAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                Object sbs = getSystemService("statusbar");
                Class<?> sbm = Class.forName("android.app.StatusBarManager");
                Method m = sbm.getMethod("collapsePanels");
                m.invoke(sbs);

            } catch (Exception e) {
                ToastHelper.makeText(this, R.string.unexpected_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
            notificationCenterOpen = false;

        } else if (action == ActionType.TOGGLE_NOTIFICATION_CENTER) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.EXPAND_STATUS_BAR)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            try {
                Object sbs = getSystemService("statusbar");
                Class<?> sbm = Class.forName("android.app.StatusBarManager");

                final Method m;
                // The method is chosen from notificationCenterOpen, and the flag is flipped only
                // after the call succeeds, so a failed call leaves it as it was.
                if (notificationCenterOpen) {
                    m = sbm.getMethod("collapsePanels");
                } else {
                    m = sbm.getMethod("expandNotificationsPanel");
                }
                m.invoke(sbs);
                notificationCenterOpen = !notificationCenterOpen;

            } catch (Exception e) {
                ToastHelper.makeText(this, R.string.unexpected_error, Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }

        } else if (action == ActionType.CLEAR_NOTIFICATION_CENTER) {
            // The clear request goes out as a broadcast whose action and "action" extra are both
            // NotificationService.CLEAR_NOTIFICATIONS_ACTION, and the receiving side is not shown
            // here.
            Intent intent = new Intent(NotificationService.CLEAR_NOTIFICATIONS_ACTION);
            intent.putExtra("action", NotificationService.CLEAR_NOTIFICATIONS_ACTION);
            sendBroadcast(intent);

        } else if (action == ActionType.SHOW_POWER_MENU) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG);

        } else if (action == ActionType.OFF_SCREEN) {
            // Below API 28 OFF_SCREEN does nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN);
            }

        } else if (action == ActionType.TURN_CAMERA_FLASH) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (flashlightController != null) {
                    flashlightController.toggle();
                }
            } else {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ToastHelper.makeText(this, R.string.fail_camera_permission, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Below API 23 the torch is driven through the Camera field. A first use opens
                // camera 0 and turns the flash to torch with a dummy preview texture. A later use
                // turns it off and releases the camera.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (camera == null) {
                            try {
                                camera = Camera.open(0);
                            } catch (final RuntimeException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                        Camera.Parameters params;
                        try {
                            params = camera.getParameters();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            return;
                        }
                        final String flashMode = params.getFlashMode();
                        if (flashMode != null && !flashMode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            camera.setParameters(params);
                            try {
                                camera.setPreviewTexture(new SurfaceTexture(0));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            try {
                                camera.startPreview();
                            } catch (final RuntimeException e) {
                                e.printStackTrace();
                            }
                        } else {
                            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                            camera.setParameters(params);
                            camera.stopPreview();

                            camera.release();
                            camera = null;
                        }
                    }
                });
            }
            // The auto-off delay is stored as a decimal string of milliseconds, 60000 by default,
            // and -1 disables it. A non-numeric value makes parseInt throw out of executeAction.
            final int time = Integer.parseInt(advancePrefs.getString("key_pref_list_flashlight_auto_off_time", "60000"));
            if (time != -1) {
                // The timer turns the torch off whether or not a later toggle already did. For the
                // Camera path it does nothing once camera is null.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                            if (flashlightController != null) {
                                flashlightController.turnOff();
                            }
                        } else {
                            if (camera != null) {
                                Camera.Parameters params;
                                try {
                                    params = camera.getParameters();
                                } catch (RuntimeException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                                camera.setParameters(params);
                                camera.stopPreview();

                                camera.release();
                                camera = null;
                            }
                        }
                    }
                }, time);
            }

        } else if (action == ActionType.SHOW_APP_SETTINGS_MENU) {
            sendBroadcast(new Intent(Intent.CATEGORY_PREFERENCE));

        } else if (action == ActionType.SHOW_APP_DETAIL_SETTINGS) {
            if (currentPackage != null) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + currentPackage));
                intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                startIntentActivity(intent);
            }

        } else if (action == ActionType.AUTO_SYNC) {
            // The master sync setting is inverted, and the toast shows the new state.
            boolean isEnabled = !ContentResolver.getMasterSyncAutomatically();
            ContentResolver.setMasterSyncAutomatically(isEnabled);
            String message = getString(R.string.action_auto_sync_toast) + " " +
                    (isEnabled ? getString(R.string.on) : getString(R.string.off));
            ToastHelper.makeText(this, message, Toast.LENGTH_LONG).show();

        } else if (action == ActionType.PHONE_CALL_HISTORY) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType(CallLog.Calls.CONTENT_TYPE);
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.LAST_INSTALL_APP) {
            final PackageManager pm = getPackageManager();
            final List<PackageInfo> packageInfoList = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            // Packages are sorted in descending order by the decimal string of firstInstallTime,
            // and the first entry is launched if it has a launch intent.
            Collections.sort(packageInfoList, new Comparator<PackageInfo>() {
                private int compareInstallTime(PackageInfo p1, PackageInfo p2) {
                    String n1 = Long.toString(p1.firstInstallTime);
                    String n2 = Long.toString(p2.firstInstallTime);
                    return n1.compareTo(n2);
                }

                @Override
                public int compare(PackageInfo p1, PackageInfo p2) {
                    return compareInstallTime(p2, p1);
                }
            });
            String packageName = packageInfoList.get(0).packageName;
            if (packageName != null) {
                Intent intent = pm.getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                    startIntentActivity(intent);
                }
            }

        } else if (action == ActionType.LAST_APP) {
            // Two recents actions 100 ms apart open the recents screen and then leave it.
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                }
            }, 100);

        } else if (action == ActionType.OPEN_URL) {
            // The URL is kept under the _app_package_name suffix, the same key LAUNCH_APP uses for
            // a package name.
            String uriString = basicPrefs.getString(prefKey + "_app_package_name", "");
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.SHOW_DATE_TIME) {
            long now = System.currentTimeMillis();
            int flags = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_ALL;
            String message = DateUtils.formatDateTime(this, now, flags);
            // Display alternate date
            final String country = Locale.getDefault().getCountry();
            // Above API 23 with a JP locale, a second line adds the current date formatted through
            // JapaneseCalendar with Japanese date symbols.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && country != null && country.equals("JP")) {
                JapaneseCalendar calendar = JapaneseCalendarFactory.create();
                DateFormat format = SimpleDateFormatFactory.createFormat("Gy\u5e74M\u6708d\u65e5", DateFormatSymbolsFactory.createSymbols(calendar, Locale.JAPANESE));
                format.setCalendar(calendar);
                message += lineSeparator;
                message += "(" + format.format(new Date(System.currentTimeMillis())) + ")";
            }
            ToastHelper.makeText(this, message, Toast.LENGTH_LONG).show();

        } else if (action == ActionType.CLEAR_CLIPBOARD) {
            ClipboardManager cm = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            if (cm != null) {
                // Replaces the clipboard content with an empty plain-text clip.
                ClipData clip = ClipData.newPlainText("", "");
                cm.setPrimaryClip(clip);
            }
        } else if (action == ActionType.LOCATION_SETTING) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.DRIVE_MODE) {
            UiModeManager manager = (UiModeManager)getSystemService(UI_MODE_SERVICE);
            if (manager != null) {
                String status;
                // Car mode and night mode each toggle on the current state, and the toast shows
                // the state just set.
                if (manager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) {
                    manager.disableCarMode(0);
                    status = getString(R.string.off);
                } else {
                    manager.enableCarMode(0);
                    status = getString(R.string.on);
                }
                String text = getString(R.string.action_drive_mode) + " " + status;
                ToastHelper.makeText(this, text, Toast.LENGTH_SHORT).show();
            }
        } else if (action == ActionType.NIGHT_MODE) {
            UiModeManager manager = (UiModeManager)getSystemService(UI_MODE_SERVICE);
            if (manager != null) {
                String status;
                if (manager.getNightMode() == UiModeManager.MODE_NIGHT_YES) {
                    manager.setNightMode(UiModeManager.MODE_NIGHT_NO);
                    status = getString(R.string.off);
                } else {
                    manager.setNightMode(UiModeManager.MODE_NIGHT_YES);
                    status = getString(R.string.on);
                }
                String text = getString(R.string.action_night_mode) + " " + status;
                ToastHelper.makeText(this, text, Toast.LENGTH_SHORT).show();
            }

        } else if (action == ActionType.CHANGE_KEYBOARD) {
            // From API 28 the keyboard picker is reached through DummyActivity, which receives the
            // ActionType in the "Action" extra.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Intent intent = new Intent(this, DummyActivity.class);
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Action", action);
                startActivity(intent);
            } else {
                InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (manager != null) {
                    manager.showInputMethodPicker();
                }
            }

        } else if (action == ActionType.CHANGE_LANGUAGE) {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_LOCALE_SETTINGS);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.SOUND_CHANGE_MODE) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    final int mode = audioManager.getRingerMode();

                    // Cycles the ringer: normal to vibrate, vibrate to silent, and silent or any
                    // other mode to normal. A SecurityException from setRingerMode is caught and
                    // shown as a permission toast.
                    if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                    } else if (mode == AudioManager.RINGER_MODE_NORMAL) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);

                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show();
                }
            }

        } else if (action == ActionType.SOUND_VIB) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    final int mode = audioManager.getRingerMode();

                    // Toggles between vibrate and normal. Silent counts as not vibrate, so it goes
                    // to vibrate.
                    if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show();
                }
            }

        } else if (action == ActionType.SOUND_MUTE) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                try {
                    final int mode = audioManager.getRingerMode();

                    if (mode == AudioManager.RINGER_MODE_SILENT) {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

                    } else {
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.makeText(this, R.string.permission_error, Toast.LENGTH_LONG).show();
                }
            }

        } else if (action == ActionType.SOUND_VOLUME_UP || action == ActionType.SOUND_VOLUME_DOWN) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                int direction = action == ActionType.SOUND_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER;
                int flags = AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES;
                audioManager.adjustVolume(direction, flags);
            }

        } else if (action == ActionType.SOUND_MIC_MUTE) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                // The toast shows the mute state read before the change, and then the microphone
                // mute is inverted.
                boolean mute = audioManager.isMicrophoneMute();
                String text = getString(R.string.action_sound_mic_mute);
                ToastHelper.makeText(this, text + (mute ? ": ON" : ": OFF"), Toast.LENGTH_SHORT).show();
                audioManager.setMicrophoneMute(!mute);
            }
        } else if (action == ActionType.SOUND_MEDIA_MUTE) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                // Mutes or unmutes by the stored flag, because the current mute state of the
                // stream is not read. The first call mutes, since mediaMuted starts true.
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mediaMuted);
                mediaMuted = !mediaMuted;
            }

        } else if (action == ActionType.SOUND_VOICE_CALL_MUTE) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setStreamMute(AudioManager.STREAM_VOICE_CALL, voiceCallMuted);
                voiceCallMuted = !voiceCallMuted;
            }

        } else if (action == ActionType.SCROLL_UP || action == ActionType.SCROLL_DOWN) {
            try {
                AccessibilityNodeInfo root = getRootInActiveWindow();
                // SCROLL_UP maps to a backward scroll and SCROLL_DOWN to a forward scroll on the
                // first scrollable node in the active window.
                scrollNode(root, (action == ActionType.SCROLL_UP) ?
                        AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD : AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
                if (root != null) {
                    root.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (action == ActionType.COPY) {
            if (sourceNode != null) {
                sourceNode.performAction(AccessibilityNodeInfo.ACTION_COPY);
            }

        } else if (action == ActionType.PASTE) {
            if (sourceNode != null) {
                // Pastes into the first editable direct child of the cached node. If no child is
                // editable, the node itself receives the paste.
                for (int i = 0; i < sourceNode.getChildCount(); i++) {
                    AccessibilityNodeInfo child = sourceNode.getChild(i);
                    if (child != null) {
                        if (child.isEditable()) {
                            child.performAction(AccessibilityNodeInfo.ACTION_PASTE);
                            child.recycle();
                            return;
                        }
                        child.recycle();
                    }
                }
                sourceNode.performAction(AccessibilityNodeInfo.ACTION_PASTE);
            }

        } else if (action == ActionType.PASTE_CONST_STRING) {
            if (sourceNode != null) {
                ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                if (manager != null) {
                    // The current clip is saved, the stored text from _app_package_name is put on
                    // the clipboard and pasted the same way as PASTE, and then the saved clip is
                    // put back. A null saved clip is not restored, so the stored text stays.
                    ClipData saveClip = manager.getPrimaryClip();

                    final SharedPreferences prefs = getSharedPreferences("REMAP_BASIC_SETTINGS", MODE_PRIVATE);
                    String val = prefs.getString(prefKey + "_app_package_name", "");
                    ClipData newClip = ClipData.newPlainText("", val);
                    manager.setPrimaryClip(newClip);

                    for (int i = 0; i < sourceNode.getChildCount(); i++) {
                        AccessibilityNodeInfo child = sourceNode.getChild(i);
                        if (child != null) {
                            if (child.isEditable()) {
                                child.performAction(AccessibilityNodeInfo.ACTION_PASTE);
                                child.recycle();
                                if (saveClip != null) {
                                    manager.setPrimaryClip(saveClip);
                                }
                                return;
                            }
                            child.recycle();
                        }
                    }
                    sourceNode.performAction(AccessibilityNodeInfo.ACTION_PASTE);
                    if (saveClip != null) {
                        manager.setPrimaryClip(saveClip);
                    }
                }
            }

        } else if (action == ActionType.CLEAR) {
            if (sourceNode != null) {
                // Cuts only when the cached node is both editable and focused, which moves any
                // selected text to the clipboard.
                if (sourceNode.isEditable() && sourceNode.isFocused()) {
                    sourceNode.performAction(AccessibilityNodeInfo.ACTION_CUT);
                }
            }

        } else if (action == ActionType.SPLIT_SCREEN) {
            performGlobalAction(AccessibilityService.GLOBAL_ACTION_TOGGLE_SPLIT_SCREEN);

        } else if (action == ActionType.SCREEN_BRIGHTNESS_AUTO) {
            String status;
            int mode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
            if (mode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                status = getString(R.string.off);
            } else {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                status = getString(R.string.on);
            }
            String text = getString(R.string.action_screen_brightness_auto) + " " + status;
            ToastHelper.makeText(this, text, Toast.LENGTH_SHORT).show();

        } else if (action == ActionType.SCREEN_BRIGHTNESS_UP || action == ActionType.SCREEN_BRIGHTNESS_DOWN) {
            // Forces manual brightness, steps by 25, and clamps to 1..255. From 127, one step up
            // gives 152, and the toast shows 152 / 25 * 10 = 60% in integer arithmetic. 255 shows
            // 100%.
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            int val = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 127);
            val += (action == ActionType.SCREEN_BRIGHTNESS_UP) ? 25 : -25;
            if (val > 255) {
                val = 255;
            } else if (val < 1) {
                val = 1;
            }
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, val);
            int percent = val / 25 * 10;
            ToastHelper.makeText(this, getString(R.string.screen_brightness) + " " + percent + "%",Toast.LENGTH_SHORT).show();

        } else if (action == ActionType.SCREEN_ROTATE_AUTO) {
            int rotationLock = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            // Any non-zero value turns auto-rotate off, and zero turns it on.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, rotationLock != 0 ? 0 : 1);

        } else if (action == ActionType.SCREEN_ROTATE_CHANGE) {
            // Turns auto-rotate off and toggles the fixed rotation between 0 and 1. Any non-zero
            // rotation goes back to 0.
            Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            int rotation = Settings.System.getInt(getContentResolver(), Settings.System.USER_ROTATION, 0);
            Settings.System.putInt(getContentResolver(), Settings.System.USER_ROTATION, rotation != 0 ? 0 : 1);

        } else if (action == ActionType.BLUETOOTH) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return;
            String status;
            if (adapter.isEnabled()) {
                adapter.disable();
                status = getString(R.string.off);
            } else {
                adapter.enable();
                status = getString(R.string.on);
            }
            ToastHelper.makeText(this, "Bluetooth " + status, Toast.LENGTH_SHORT).show();

        } else if (action == ActionType.BLUETOOTH_BATTERY) {
            if (btBatteryMonitor == null) return;
            String address = basicPrefs.getString(prefKey + "_app_package_name", "");
            String deviceName = basicPrefs.getString(prefKey + "_app_uri", "");
            // getBatteryLevel reports -1 for a device that is not connected and -2 for one not
            // found, as the branches below show. The address comes from _app_package_name and the
            // first toast line from _app_uri.
            int val = btBatteryMonitor.getBatteryLevel(address);
            String text = deviceName + lineSeparator;
            if (val == -1) {
                text += getString(R.string.get_battery_level_not_connected_error_message);
            } else if (val == -2) {
                text += getString(R.string.get_battery_level_not_found_error_message);
            } else {
                text += getString(R.string.battery_level) + ": " + val + "%";
            }
            ToastHelper.makeText(this, text, Toast.LENGTH_LONG).show();

        } else if (action == ActionType.BLUETOOTH_BATTERY_AIRPODS) {
            String message;
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                message = getString(R.string.fail_airpods_permission);
            } else {
                // The first use only starts AirPodsService and says so. Levels come later through
                // AirPodsServiceEvent intents, so the message depends on which of those have
                // arrived.
                if (!airPodsServiceStarted) {
                    Intent intent = new Intent(getApplicationContext(), AirPodsService.class);
                    startService(intent);
                    airPodsServiceStarted = true;
                    message = getString(R.string.starting_airpods_service);
                } else if (!airPodsConnected) {
                    message = getString(R.string.get_battery_level_not_connected_error_message);
                } else {
                    message = getString(R.string.action_get_airpods_battery_level) + lineSeparator;
                    message += getString(R.string.airpods_l) + ": ";
                    if (airPodsLeftBattery != 15) {
                        // Traced: a stored level of 7 shows as 75%, 10 shows as 100%, and 15 shows
                        // as "-".
                        message += (airPodsLeftBattery == 10) ? "100" : (airPodsLeftBattery * 10 + 5);
                        message += "%";
                    } else {
                        message += "-";
                    }
                    message += lineSeparator;
                    message += getString(R.string.airpods_r) + ": ";
                    if (airPodsRightBattery != 15) {
                        message += (airPodsRightBattery == 10) ? "100" : (airPodsRightBattery * 10 + 5);
                        message += "%";
                    } else {
                        message += "-";
                    }
                    message += lineSeparator;
                    message += getString(R.string.airpods_case) + ": ";
                    if (airPodsCaseBattery != 15) {
                        message += (airPodsCaseBattery == 10) ? "100" : (airPodsCaseBattery * 10 + 5);
                        message += "%";
                    } else {
                        message += "-";
                    }
                }
            }
            ToastHelper.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (action == ActionType.WIFI) {
            WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            if (manager == null) return;
            // The status text is taken before the toggle and names the new state, so an enabled
            // radio shows "off".
            String status = manager.isWifiEnabled() ? getString(R.string.off) : getString(R.string.on);
            manager.setWifiEnabled(!manager.isWifiEnabled());
            ToastHelper.makeText(this, "Wi-Fi " + status, Toast.LENGTH_SHORT).show();

        } else if (action == ActionType.NFC) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From API 29 a settings panel intent is sent without NEW_TASK. Earlier releases
                // open the full settings screen with NEW_TASK.
                Intent intent = new Intent(Settings.Panel.ACTION_NFC);
                startIntentActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                startIntentActivity(intent);
            }

        } else if (action == ActionType.WIFI_SETTING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
                startIntentActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                startIntentActivity(intent);
            }
        } else if (action == ActionType.INTERNET_SETTING) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent intent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                startIntentActivity(intent);
            } else {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
                startIntentActivity(intent);
            }

        } else if (action == ActionType.MEDIA_PLAY) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);

        } else if (action == ActionType.MEDIA_NEXT_TRACK) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);

        } else if (action == ActionType.MEDIA_PREVIOUS_TRACK) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);

        } else if (action == ActionType.MEDIA_FAST_FORWARD) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);

        } else if (action == ActionType.MEDIA_REWIND) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_REWIND);

        } else if (action == ActionType.GOOGLE_SEARCH) {
            Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.GOOGLE_ASSISTANT) {
            Intent intent = new Intent(Intent.ACTION_VOICE_COMMAND);
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            startIntentActivity(intent);

        } else if (action == ActionType.DEVICE_MEMORY_INFO) {
            ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(m);
                // Sizes are in MB, dividing bytes by 1048576. The percentage is the used share:
                // with 4000 MB total and 1000 MB free it is 100 - 25 = 75, shown as 75[%]
                // (3000[MB] / 4000[MB]).
                final long availMem = m.availMem / 1048576L;
                final long totalMem = m.totalMem / 1048576L;
                double dAvail = availMem;
                int percent = 100 - (int) ((dAvail / totalMem) * 100.0);
                final String text = getString(R.string.action_memory_info) + " = " + percent + "[%]" + lineSeparator +
                        '(' + (totalMem - availMem) + "[MB] / " + totalMem + "[MB])";
                ToastHelper.makeText(this, text, Toast.LENGTH_LONG).show();
            }

        } else if (action == ActionType.DEVICE_MEMORY_CLEAN) {
            ActivityManager.MemoryInfo m = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            if (am != null) {
                am.getMemoryInfo(m);
                // Reports the change in free memory in MB after System.gc(). The result can be
                // zero or negative.
                final long beforeMem = m.availMem / 1048576L;
                System.gc();
                am.getMemoryInfo(m);
                final long afterMem = m.availMem / 1048576L;
                final long val = afterMem - beforeMem;
                final String text = getString(R.string.action_memory_clean) + " = " + val + "[MB]";
                ToastHelper.makeText(this, text, Toast.LENGTH_LONG).show();
            }

        } else if (action == ActionType.SHOW_SLEEPTIME_SETTINGS) {
            Intent intent = new Intent(this, DummyActivity.class);
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("Action", action);
            startActivity(intent);

        } else if (action == ActionType.PHONE_CALL_ANSWER) {
            // Answers only when the last state seen by CallPhoneReceiver is ringing, and ends only
            // when it is off-hook.
            if (CallPhoneReceiver.getLastCallState() == TelephonyManager.CALL_STATE_RINGING) {
                CallController.answerCall(this);
            }
        } else if (action == ActionType.PHONE_CALL_END) {
            if (CallPhoneReceiver.getLastCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                CallController.endCall(this);
            }
        }
    }

    private void performDefaultOperation(int keyCode) {
        // Gesture, custom menu and bixby calls pass -1, so their OPERATION_DEFAULT does nothing.
        // Key codes missing from the switch, such as mapped custom keys, also do nothing.
        if (keyCode < 0) return;

        switch(keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                if (audioManager != null) {
                    // Stands in for the consumed volume key with a one-step adjustment that shows
                    // the volume UI and allows ringer mode changes.
                    audioManager.adjustVolume((keyCode == KeyEvent.KEYCODE_VOLUME_UP) ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                            AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_ALLOW_RINGER_MODES);
                }
                break;

            case KeyEvent.KEYCODE_BACK:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                break;

            case KeyEvent.KEYCODE_HOME:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME);
                break;

            case KeyEvent.KEYCODE_APP_SWITCH:
                performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS);
                break;

            case KeyEvent.KEYCODE_MENU:
                sendBroadcast(new Intent(Intent.CATEGORY_PREFERENCE));
                break;

            case KeyEvent.KEYCODE_HEADSETHOOK:
                sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
                break;

            case KeyEvent.KEYCODE_CAMERA:
                Intent intent = new Intent("android.intent.action.CAMERA_BUTTON");
                intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
                sendBroadcast(intent);
                break;
        }
    }

    /**
     * false means the key was consumed in onKeyEvent while the timers decide, and its default
     * behaviour is replayed later by performDefaultOperation. Negative codes return true.
     */
    private boolean isKeyAllowed(int keyCode) {
        if (keyCode < 0) return true;
        switch(keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MENU:
            case KeyEvent.KEYCODE_APP_SWITCH:
                return false;

            default:
                return true;
        }
    }

    private boolean isKeyguardLocked() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // True while the keyguard restricts input. screenLockPrefix and the fingerprint restart in
        // onAccessibilityEvent both depend on it.
        return km != null && km.inKeyguardRestrictedInputMode();
    }

    // Returns the preference key prefix for the lock screen settings when they apply.
    private String screenLockPrefix(String identifier, SharedPreferences prefs) {
        // Gives "screenlock_" only while locked and only when the identifier's _normal_settings
        // flag is unset. Otherwise the lock screen uses the normal keys with an empty prefix.
        return isKeyguardLocked() && !prefs.getBoolean("key_use_customize_screenlock_" + identifier + "_normal_settings", false)
                ? "screenlock_" : "";
    }

    /**
     * Without camera permission the answer is false. Otherwise the camera is opened and released
     * at once, and a failure to open counts as in use.
     */
    private boolean isCameraInUse() {
        if (!PermissionUtils.hasCameraPermission(this)) {
            return false;
        }
        Camera c = null;
        try {
            c = Camera.open();
        } catch (RuntimeException e) {
            //camera is not available
            return true;
        } finally {
            if (c != null) {
                c.release();
            }
        }
        return false;
    }

    private boolean isCameraApp(String packageName) {
        // Matches three fixed camera package names. onAccessibilityEvent uses the result to
        // release the legacy torch camera.
        return packageName != null &&
                (packageName.equals("com.sonyericsson.android.camera") ||
                        packageName.equals("com.google.android.GoogleCamera") ||
                        packageName.equals("com.sec.android.app.camera"));
    }

    private boolean isInCall() {
        if (!PermissionUtils.hasPhoneStatePermission(this)) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm == null) return false;
        final int state = tm.getCallState();
        // Ringing and off-hook both count as in a call. Without phone state permission the answer
        // is false.
        return state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK;
    }

    private boolean isBixbyRemapActive() {
        String prefix = screenLockPrefix("bixby", basicPrefs);
        boolean enableSettings = basicPrefs.getBoolean("key_enable_customize_" + prefix + "bixby", false);
        if (!enableSettings) {
            return false;
        }
        // The bixby mapping counts as active only if it is enabled under the current prefix and
        // none of the camera, call or app exclusions applies.
        return !(advancePrefs.getBoolean("key_pref_disable_exclusion_camera", false) && isCameraInUse())
                && !(advancePrefs.getBoolean("key_pref_disable_exclusion_in_call", false) && isInCall())
                && !isExcludedApp(basicPrefs, "bixby");
    }

    private boolean isExcludedApp(SharedPreferences prefs, String attrSettings) {
        if (prefs == null) return false;
        // Unless individual exclusion is enabled for this attribute, the shared "all" list is
        // used. For example, "touch" reads key_enable_individual_exclusion_app_touch, and if that
        // is false, the "all" list is checked against currentPackage.
        boolean allCustomize = !prefs.getBoolean("key_enable_individual_exclusion_app_" + attrSettings, false);
        ArrayList<String> list = SelectInhAppActivity.loadSavedList(this, (allCustomize) ? "all" : attrSettings);
        if (list != null && currentPackage != null) {
            for (int i = 0; i < list.size(); i++) {
                String pkgName = list.get(i);
                if (pkgName.equals(currentPackage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * gestureSuffix is a suffix such as "_shake_lr", giving keys like
     * key_customize_gesture_shake_lr or key_customize_screenlock_gesture_shake_lr. Unset gestures
     * default to OPERATION_NO_ACTION and do nothing.
     */
    private void handleGesture(final String gestureSuffix) {
        if (!serviceEnabled) return;
        // Reads the preference file again into a local that hides the basicPrefs field.
        final SharedPreferences basicPrefs = getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        // The same camera, call and app exclusions as for keys, checked against the "gesture"
        // list. Any one of them drops the gesture.
        boolean invalidGesture = (advancePrefs.getBoolean("key_pref_disable_exclusion_camera", false) && isCameraInUse()) ||
                (advancePrefs.getBoolean("key_pref_disable_exclusion_in_call", false) && isInCall()) ||
                isExcludedApp(basicPrefs, "gesture");
        if (invalidGesture) return;

        String lockPrefix = screenLockPrefix("gesture", basicPrefs);

        boolean enableSettings = basicPrefs.getBoolean("key_enable_customize_" + lockPrefix + "gesture", false);
        if (!enableSettings) return;
        String prefKey = "key_customize_" + lockPrefix + "gesture" + gestureSuffix;
        ActionType action = ActionType.fromCode(basicPrefs.getInt(prefKey, ActionType.OPERATION_NO_ACTION.getCode()));
        if (action != ActionType.OPERATION_NO_ACTION) {
            executeAction(-1, prefKey, action);
            vibrate(false);
        }
    }

    private void handleFingerprintGesture(final int eventCode) {
        // There is no serviceEnabled check here, and onStartCommand makes that check before
        // calling.
        if ((advancePrefs.getBoolean("key_pref_disable_exclusion_camera", false) && isCameraInUse()) ||
                (advancePrefs.getBoolean("key_pref_disable_exclusion_in_call", false) && isInCall()) ||
                isExcludedApp(basicPrefs, "fingerprint")) return;

        String prefix = screenLockPrefix("fingerprint", basicPrefs);

        boolean enableSettings = basicPrefs.getBoolean("key_enable_customize_" + prefix + "fingerprint", false);
        if (!enableSettings) return;

        // Gesture codes sent by the fingerprint sensor listeners.
        String type;
        switch (eventCode) {
            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_RIGHT:
                type = "_swipe_right";
                break;

            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_LEFT:
                type = "_swipe_left";
                break;

            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_UP:
                type = "_swipe_up";
                break;

            case FingerprintGestureController.FINGERPRINT_GESTURE_SWIPE_DOWN:
                type = "_swipe_down";
                break;

            // The numeric codes 16 and 32 select the _touch and _swipe suffixes. Any code without
            // a case is ignored.
            case 16:
                type = "_touch";
                break;

            case 32:
                type = "_swipe";
                break;

            default:
                return;
        }

        String prefKey = "key_customize_" + prefix + "fingerprint" + type;
        ActionType action = ActionType.fromCode(basicPrefs.getInt(prefKey, ActionType.OPERATION_NO_ACTION.getCode()));
        if (action != ActionType.OPERATION_NO_ACTION) {
            executeAction(-1, prefKey, action);
            vibrate(false);
        }
    }

    private void sendMediaKey(final int keycode) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager == null) return;
        // Down is stamped 1 ms before now and up at now, so the pair reads as one short press on
        // the same key code.
        long timeDown = SystemClock.uptimeMillis() - 1;
        final KeyEvent downEvent = new KeyEvent(timeDown, timeDown, KeyEvent.ACTION_DOWN, keycode, 0);
        audioManager.dispatchMediaKeyEvent(downEvent);
        long upTime = timeDown + 1;
        final KeyEvent upEvent = new KeyEvent(upTime, upTime, KeyEvent.ACTION_UP, keycode, 0);
        audioManager.dispatchMediaKeyEvent(upEvent);
    }

    private void vibrate(boolean isLongTap) {
        SharedPreferences prefs = getSharedPreferences("REMAP_ADVANCE_SETTINGS", MODE_PRIVATE);
        final int val = prefs.getInt(isLongTap ? "key_pref_vibrate_long_press" : "key_pref_vibrate_press", 0);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (v != null && val != 0) {
            // The stored value is scaled by 0.4 into milliseconds. A setting of 50 vibrates for 20
            // ms, and 0 disables vibration.
            v.vibrate((int)(val * 0.4));
        }
    }

    private void handleBixbySingleTap() {
        String prefKey = "key_customize_" + screenLockPrefix("bixby", basicPrefs) + "bixby_single_tap";
        // An unset mapping falls back to OPERATION_DEFAULT, which passes the NO_ACTION test, but
        // with keyCode -1 performDefaultOperation does nothing.
        ActionType action = ActionType.fromCode(basicPrefs.getInt(prefKey, ActionType.OPERATION_DEFAULT.getCode()));
        if (action != ActionType.OPERATION_NO_ACTION) {
            executeAction(-1, prefKey, action);
            vibrate(false);
        }
    }

    private void updateNotification(boolean visible) {
        notificationVisible = visible;

        // Cancels before rebuilding. On the first call notificationManager is still null and
        // cancelNotifications does nothing.
        cancelNotifications();
        if (!visible) return;

        // Must be set before createNotificationChannel, which uses it directly.
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        createNotificationChannel();
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_channel_capture");
        builder.setTicker(getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.ic_notification_white_24dp);

        final Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_round);
        builder.setLargeIcon(largeIconBitmap);

        // Title and text depend on serviceEnabled, so the notification has to be rebuilt after
        // each switch to stay correct.
        builder.setContentTitle((serviceEnabled) ?
                getString(R.string.notification_title_on) : getString(R.string.notification_title_off));

        builder.setContentText((serviceEnabled) ?
                getString(R.string.notification_on_to_off_message) : getString(R.string.notification_off_to_on_message));

        builder.setAutoCancel(false);
        builder.setOngoing(true);
        // A tap sends the "click_notification" broadcast, which the receiver below handles by
        // switching the service and rebuilding the notification.
        final PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0,
                new Intent("click_notification"), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        // Id 1 is reused, so each rebuild replaces the shown notification.
        notificationManager.notify(1, builder.build());

        // The receiver is registered once and kept for the lifetime of the service. onDestroy
        // unregisters it when it exists.
        if (notificationClickReceiver == null) {
            notificationClickReceiver =  new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // switch on/off
                    serviceEnabled = !serviceEnabled;
                    updateNotification(true);
                }
            };
            registerReceiver(notificationClickReceiver, new IntentFilter("click_notification"));
        }
    }

    private void syncNotificationPref() {
        if (advancePrefs == null) return;
        // Notifications are shown by default. Hiding the notification goes through
        // updateNotification(false), which cancels all notifications of this app.
        final boolean enable = advancePrefs.getBoolean("key_pref_enable_notification", true);
        if (enable != notificationVisible) {
            updateNotification(enable);
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // From API 26 a minimum-importance channel without vibration is created before each
        // notify. Older releases need no channel.
        final NotificationChannel channel = NotificationChannelFactory.create("notification_channel_capture",
                getString(R.string.app_name),
                NotificationManager.IMPORTANCE_MIN);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
    }

    private void cancelNotifications() {
        if (notificationManager == null) return;
        try {
            // cancelAll removes every notification this app has posted. Exceptions are printed and
            // ignored.
            notificationManager.cancelAll();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshConfig() {
        // Passes the advanced preferences to the shake detector. It has an effect only after
        // onServiceConnected has created the detector.
        if (shakeDetector != null) {
            shakeDetector.applySettings(advancePrefs);
        }
    }

    // Performs the scroll action on the first scrollable node found in the tree.
    private boolean scrollNode(AccessibilityNodeInfo node, int action) {
        if (node == null) {
            return false;
        }
        // A scrollable node returns its own result without searching its children. If its scroll
        // fails, the search goes on with the siblings of that node.
        if (node.isScrollable()) {
            return node.performAction(action);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            final AccessibilityNodeInfo childNode = node.getChild(i);
            final boolean scrolled = scrollNode(childNode, action);
            // Each child is recycled after its subtree is searched. The root node passed in is
            // recycled by the caller.
            if (childNode != null) {
                childNode.recycle();
            }
            if (scrolled) {
                return true;
            }
        }
        return false;
    }

    private void startIntentActivity(Intent intent) {
        try {
            // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for this
            // app with the same code and intent match. FLAG_IMMUTABLE is added from API 23.
            // Failures, including a start the system refuses, are printed and ignored.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 1, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                            PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT);
            pendingIntent.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void repeatKeyAction(final int keyCode, final String prefKey) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return;
        }
        // The chain stops at the first run after ACTION_UP clears keyPressed. Holding for 1 s
        // after the long press fires gives about 20 one-step volume changes.
        if (!keyPressed.get(keyCode, false)) {
            return;
        }
        final int interval = 50;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each tick runs the default volume step through executeAction and then schedules
                // the next one.
                executeAction(keyCode, prefKey, ActionType.OPERATION_DEFAULT);
                repeatKeyAction(keyCode, prefKey);
            }
        }, interval);
    }
}
