/*
 * Keeps the catalogue of actions as parallel static arrays read by row index: actions gives a
 * row's ActionType, permissions the Android permission tied to it or null, categories its group
 * number, icons its icon and labels its title string. Rows 0 and 1 are the application and
 * shortcut rows and hold OPERATION_NO_ACTION only as fillers, while rows 2 to 73 each hold a
 * different ActionType. indexOfAction turns an ActionType into a row, getTitleRes turns a row into
 * a title, and getCategoryCount with getCategoryTitleRes name the groups. All arrays share one row
 * order, so a new action needs an entry at the same position in each.
 */
package actions;

import android.Manifest;

import com.velterix.button.remapper.R;

/**
 * Declared abstract and holding only static members, so the tables are read through the class
 * itself.
 */
public abstract class ActionTable {

    /**
     * The row order here is the index shared by every other array and by indexOfAction. Rows 0 and
     * 1 repeat OPERATION_NO_ACTION only to keep the application and shortcut rows aligned, which
     * is why lookups begin at row 2. Example: row 6 holds OPERATION_BACK, so permissions[6] is
     * null, categories[6] is 0 and labels[6] is action_back.
     */
    public static ActionType[] actions = {
            ActionType.OPERATION_NO_ACTION,
            ActionType.OPERATION_NO_ACTION,
            ActionType.OPERATION_NO_ACTION,
            ActionType.OPERATION_DEFAULT,
            ActionType.DISABLE_SERVICE,
            ActionType.CUSTOM_MENU,
            ActionType.OPERATION_BACK,
            ActionType.OPERATION_HOME,
            ActionType.OPERATION_RECENT_APP,
            ActionType.TAKE_SCREENSHOT,
            ActionType.OFF_SCREEN,
            ActionType.TURN_CAMERA_FLASH,
            ActionType.SCROLL_UP,
            ActionType.SCROLL_DOWN,
            ActionType.COPY,
            ActionType.PASTE,
            ActionType.PASTE_CONST_STRING,
            ActionType.CLEAR,
            ActionType.CLEAR_CLIPBOARD,
            ActionType.EXIT_APP,
            ActionType.LAST_INSTALL_APP,
            ActionType.LAST_APP,
            ActionType.OPEN_URL,
            ActionType.SHOW_DATE_TIME,
            ActionType.SHOW_SYSTEM_SETTINGS_MENU,
            ActionType.SHOW_SYSTEM_SETTINGS_TRAY,
            ActionType.SHOW_POWER_MENU,
            ActionType.SHOW_VOICE_INPUT_SETTINGS,
            ActionType.SHOW_APP_DETAIL_SETTINGS,
            ActionType.SHOW_APP_SETTINGS_MENU,
            ActionType.CHANGE_KEYBOARD,
            ActionType.CHANGE_LANGUAGE,
            ActionType.SPLIT_SCREEN,
            ActionType.SCREEN_BRIGHTNESS_AUTO,
            ActionType.SCREEN_BRIGHTNESS_UP,
            ActionType.SCREEN_BRIGHTNESS_DOWN,
            ActionType.SCREEN_ROTATE_AUTO,
            ActionType.SCREEN_ROTATE_CHANGE,
            ActionType.SHOW_SLEEPTIME_SETTINGS,
            ActionType.LOCATION_SETTING,
            ActionType.DRIVE_MODE,
            ActionType.NIGHT_MODE,
            ActionType.BLUETOOTH,
            ActionType.BLUETOOTH_BATTERY,
            ActionType.BLUETOOTH_BATTERY_AIRPODS,
            ActionType.INTERNET_SETTING,
            ActionType.WIFI_SETTING,
            ActionType.WIFI,
            ActionType.NFC,
            ActionType.AUTO_SYNC,
            ActionType.SHOW_NOTIFICATION_CENTER,
            ActionType.CLOSE_NOTIFICATION_CENTER,
            ActionType.TOGGLE_NOTIFICATION_CENTER,
            ActionType.CLEAR_NOTIFICATION_CENTER,
            ActionType.PHONE_CALL_HISTORY,
            ActionType.PHONE_CALL_ANSWER,
            ActionType.PHONE_CALL_END,
            ActionType.SOUND_CHANGE_MODE,
            ActionType.SOUND_VIB,
            ActionType.SOUND_MUTE,
            ActionType.SOUND_MEDIA_MUTE,
            ActionType.SOUND_VOICE_CALL_MUTE,
            ActionType.SOUND_VOLUME_UP,
            ActionType.SOUND_VOLUME_DOWN,
            ActionType.SOUND_MIC_MUTE,
            ActionType.MEDIA_PLAY,
            ActionType.MEDIA_NEXT_TRACK,
            ActionType.MEDIA_PREVIOUS_TRACK,
            ActionType.MEDIA_FAST_FORWARD,
            ActionType.MEDIA_REWIND,
            ActionType.DEVICE_MEMORY_CLEAN,
            ActionType.DEVICE_MEMORY_INFO,
            ActionType.GOOGLE_SEARCH,
            ActionType.GOOGLE_ASSISTANT,
    };

    /**
     * Android permission tied to each row, or null when the row has none, kept in the same order
     * as actions. The filled rows are 9 for the screenshot, 11 for the camera flash, 33 to 38 for
     * brightness, rotation and sleep time, 44 for BLUETOOTH_BATTERY_AIRPODS, 53 for clearing
     * notifications, 55 and 56 for answering and ending calls, and 57 and 59 for changing the
     * sound mode and muting.
     */
    public static String[] permissions = {
            null, null, null, null, null, null, null, null, null,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            null,
            Manifest.permission.CAMERA,
            null, null, null, null, null, null, null,
            null, null, null, null, null, null, null,
            null, null, null, null, null, null, null,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            Manifest.permission.WRITE_SETTINGS,
            null, null, null, null, null,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            null, null, null, null, null, null, null, null,
            Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE,
            null,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            null,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            null, null, null, null, null, null, null,
            null, null, null, null, null, null, null
    };

    // Category of each entry; see getCategoryTitleRes for the meaning of each number
    public static int[] categories = {
            9, 10,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            1, 1, 1, 1, 1, 1, 1, 1, 1,
            2, 2, 2, 2, 2, 2, 2, 2,
            4, 4, 4, 4,
            5, 5, 5,
            3, 3, 3, 3, 3, 3, 3, 3,
            6, 6, 6, 6, 6,
            7, 7,
            8, 8,
    };

    /**
     * Icon for each row, read by the same index as actions; rows 0 and 1 hold 0. Some rows share
     * one value, for example rows 24 and 25, the two system settings entries, and rows 36 and 37,
     * the two rotation entries.
     */
    public static int[] icons = {
            0, 0, 2131230908, 2131230971, R.drawable.ic_baseline_stop_36, 2131230933, 2131230898, 2131230938,
            2131230924, 2131230968, 2131230966, 2131230946, 2131230901, 2131230900, 2131230920, 2131230923,
            2131230988, 2131230921, 2131230917, 2131230930, 2131230936, 2131230983, 2131230962, 2131230883,
            2131230977, 2131230977, 2131230970, 2131230902, 2131230939, 2131230952, 2131230941, 2131230942,
            2131230927, 2131230911, 2131230912, 2131230913, 2131230972, 2131230972, 2131230989, 2131230947,
            2131230929, 2131230910, 2131230909, 2131230907, 2131230907, R.drawable.ic_network_cell_grey_600_36dp,
            2131230990, 2131230990, 2131230960, 2131230982, R.drawable.ic_sms_grey_600_36dp,
            R.drawable.ic_sms_grey_600_36dp, R.drawable.ic_sms_grey_600_36dp, 2131230915, 2131230919, 2131230964,
            2131230965, 2131230984, 2131230984, 2131230986, 2131230986, 2131230986, 2131230987, 2131230985,
            2131230953, 2131230969, 2131230979, 2131230980, 2131230931, 2131230932, 2131230925, 2131230951,
            2131230974, 2131230902,
    };

    /**
     * Title string for each row in actions order; being private, it is read only through
     * getTitleRes, where row 3 can be swapped for the touch wording. Rows 0 and 1 carry the
     * application and shortcut titles, the same strings categories 9 and 10 use as headings.
     */
    private static int[] labels = {
            R.string.application,
            R.string.shortcut,
            R.string.action_no,
            R.string.action_system_default,
            R.string.action_disable_service,
            R.string.custom_menu,

            R.string.action_back,
            R.string.action_home,
            R.string.action_recent_app,

            R.string.action_take_screenshot,
            R.string.action_off_screen,
            R.string.action_flash_light,

            R.string.action_scroll_up,
            R.string.action_scroll_down,

            R.string.action_copy,
            R.string.action_paste,
            R.string.action_paste_const_string,
            R.string.action_clear,
            R.string.action_clear_clipboard,

            R.string.action_exit_app,
            R.string.action_last_install_app,
            R.string.action_last_app,

            R.string.action_open_url,
            R.string.action_show_date_time,
            R.string.action_system_settings_menu,
            R.string.action_settings_tray,
            R.string.action_power_menu,
            R.string.action_voice_input_settings,
            R.string.action_show_app_detail_settings,
            R.string.action_app_menu,
            R.string.action_change_keyboard,
            R.string.action_change_language,
            R.string.action_split_screen,
            R.string.action_screen_brightness_auto,
            R.string.action_screen_brightness_up,
            R.string.action_screen_brightness_down,
            R.string.action_screen_rotate_auto,
            R.string.action_screen_rotate_change,
            R.string.action_sleeptime_setting,
            R.string.action_location_setting,
            R.string.action_drive_mode,
            R.string.action_night_mode,
            R.string.action_bluetooth,
            R.string.action_get_bluetooth_device_battery_level,
            R.string.action_get_airpods_battery_level,
            R.string.action_internet_setting,
            R.string.action_wifi_setting,
            R.string.action_wifi,
            R.string.action_nfc,
            R.string.action_auto_sync,

            R.string.action_notification_center,
            R.string.action_notification_center_close,
            R.string.action_notification_center_toggle,
            R.string.action_clear_notification_center,

            R.string.action_phone_call_open_history,
            R.string.action_phone_call_answer,
            R.string.action_phone_call_end,

            R.string.action_sound_change,
            R.string.action_sound_vibration,
            R.string.action_sound_mute,
            R.string.action_sound_media_mute,
            R.string.action_sound_voice_call_mute,
            R.string.action_sound_volume_up,
            R.string.action_sound_volume_down,
            R.string.action_sound_mic_mute,
            R.string.action_media_play,
            R.string.action_media_next,
            R.string.action_media_previous,
            R.string.action_media_fast_forward,
            R.string.action_media_rewind,
            R.string.action_memory_clean,
            R.string.action_memory_info,
            R.string.action_google_search,
            R.string.action_google_assistant,
    };

    /**
     * Returns the title string for a row. app must not be null because equals is called on it, and
     * action must be a row from 0 to 73 or the labels lookup throws
     * ArrayIndexOutOfBoundsException. Example: ("touch", 3) gives action_system_default_touch,
     * while ("touch", 6) and any other app with 3 fall through to labels, giving action_back and
     * action_system_default.
     */
    public static int getTitleRes(String app, int action) {
        // Row 3 is OPERATION_DEFAULT; only the exact, case-sensitive "touch" key gets its own
        // wording for it.
        if (app.equals("touch") && action == 3) {
            return R.string.action_system_default_touch;
        } else {
            return labels[action];
        }
    }

    /**
     * Returns the first row from 2 upward whose entry is the same enum constant; identity
     * comparison is exact for enums. Rows 0 and 1 are skipped because they reuse
     * OPERATION_NO_ACTION as fillers, so OPERATION_NO_ACTION maps to 2 rather than 0. Example:
     * OPERATION_HOME returns 7 and GOOGLE_ASSISTANT returns 73.
     */
    public static int indexOfAction(ActionType action) {
        for (int i = 2; i < actions.length; i++) {
            if (actions[i] == action)  {
                return i;
            }
        }
        // Anything not found, including LAUNCH_APP, SHORTCUT_APP and null, falls back to row 2,
        // the no-action row, rather than a negative index.
        return 2;
    }

    /**
     * Category numbers run from 0 to 10, as used in categories and in getCategoryTitleRes, giving
     * 11; a new category number needs this count raised.
     */
    public static int getCategoryCount() {
        return 11;
    }

    /**
     * Maps a category number to its heading string. Category 0, the general operations in rows 2
     * to 23, has no case and takes the default, as does any number outside 1 to 10, so both get
     * the generic action heading.
     */
    public static int getCategoryTitleRes(int category) {
        switch (category) {
            case 1:
                return R.string.settings;
            case 2:
                return R.string.connect;
            case 3:
                return R.string.sound;
            case 4:
                return R.string.notification;
            case 5:
                return R.string.phone_call;
            case 6:
                return R.string.media;
            case 7:
                return R.string.device;
            case 8:
                return R.string.google;
            // Categories 9 and 10 head only rows 0 and 1.
            case 9:
                return R.string.application;
            case 10:
                return R.string.shortcut;
            default:
                return R.string.action;
        }
    }
}
