/*
 * Enumerates the actions that can be assigned, each bound to a fixed integer code, and converts
 * between constants and codes through getCode and fromCode. Codes fall in hundreds: 0 and 1 for
 * apps and shortcuts, 1xx general operations, 2xx settings and connectivity, 3xx notifications,
 * 4xx sound, 5xx media, 6xx Google, 7xx phone calls and 8xx device memory. Declaration order does
 * not follow code order, so ordinal() differs from the code and only getCode gives the number that
 * fromCode accepts.
 */
package actions;

/**
 * Defines the actions
 */
public enum ActionType {
    /**
     * Codes 0 and 1 are the only ones below 100, and neither constant has a row in
     * ActionTable.actions.
     */
    LAUNCH_APP(0),
    SHORTCUT_APP(1),
    OPERATION_NO_ACTION(100),
    OPERATION_DEFAULT(101),
    OPERATION_BACK(102),
    OPERATION_HOME(103),
    OPERATION_RECENT_APP(104),
    TAKE_SCREENSHOT(105),
    OFF_SCREEN(106),
    TURN_CAMERA_FLASH(107),
    SCROLL_UP(108),
    SCROLL_DOWN(109),
    COPY(110),
    PASTE(111),
    /**
     * Declared between codes 111 and 112, so reordering constants changes ordinal() but never the
     * code.
     */
    PASTE_CONST_STRING(116),
    CLEAR(112),
    EXIT_APP(113),
    LAST_INSTALL_APP(114),
    LAST_APP(115),
    OPEN_URL(117),
    SHOW_DATE_TIME(118),
    CLEAR_CLIPBOARD(119),
    CUSTOM_MENU(120),
    DISABLE_SERVICE(121),
    SHOW_SYSTEM_SETTINGS_MENU(200),
    SHOW_SYSTEM_SETTINGS_TRAY(201),
    SHOW_POWER_MENU(202),
    SHOW_APP_SETTINGS_MENU(203),
    CHANGE_KEYBOARD(204),
    CHANGE_LANGUAGE(205),
    SPLIT_SCREEN(206),
    SCREEN_BRIGHTNESS_AUTO(207),
    SCREEN_BRIGHTNESS_UP(208),
    SCREEN_BRIGHTNESS_DOWN(209),
    SCREEN_ROTATE_AUTO(210),
    /**
     * Code 223 is listed among 210 to 216; fromCode matches by value, so this position has no
     * effect.
     */
    SCREEN_ROTATE_CHANGE(223),
    LOCATION_SETTING(214),
    DRIVE_MODE(215),
    NIGHT_MODE(216),
    SHOW_APP_DETAIL_SETTINGS(218),
    SHOW_VOICE_INPUT_SETTINGS(221),
    SHOW_SLEEPTIME_SETTINGS(222),
    BLUETOOTH(211),
    WIFI(212),
    NFC(213),
    AUTO_SYNC(217),
    BLUETOOTH_BATTERY(219),
    BLUETOOTH_BATTERY_AIRPODS(220),
    INTERNET_SETTING(224),
    WIFI_SETTING(225),
    /**
     * The notification codes are listed as 300, 302, 303, 301, with 301 for clearing.
     */
    SHOW_NOTIFICATION_CENTER(300),
    CLOSE_NOTIFICATION_CENTER(302),
    TOGGLE_NOTIFICATION_CENTER(303),
    CLEAR_NOTIFICATION_CENTER(301),
    SOUND_VIB(400),
    SOUND_MUTE(401),
    SOUND_VOLUME_UP(402),
    SOUND_VOLUME_DOWN(403),
    SOUND_CHANGE_MODE(404),
    SOUND_MIC_MUTE(405),
    SOUND_MEDIA_MUTE(406),
    SOUND_VOICE_CALL_MUTE(407),
    MEDIA_PLAY(500),
    MEDIA_NEXT_TRACK(501),
    MEDIA_PREVIOUS_TRACK(502),
    MEDIA_FAST_FORWARD(503),
    MEDIA_REWIND(504),
    /**
     * The 8xx memory codes are listed ahead of the 6xx Google codes.
     */
    DEVICE_MEMORY_CLEAN(800),
    DEVICE_MEMORY_INFO(801),
    GOOGLE_SEARCH(600),
    GOOGLE_ASSISTANT(601),

    /**
     * Phone call codes use the 7xx block.
     */
    PHONE_CALL_HISTORY(700),
    PHONE_CALL_ANSWER(701),
    PHONE_CALL_END(702),


    ;

    /**
     * Set once by the constructor; no two constants share a value, so fromCode(getCode()) returns
     * the same constant for each of them.
     */
    private final int code;

    ActionType(int code) {
        this.code = code;
    }

    /**
     * Maps a code back to its constant with one case per constant, so every new constant also
     * needs a case here. Codes without a case do not throw: fromCode(999) returns LAUNCH_APP,
     * exactly like fromCode(0), so a caller cannot tell an unknown code from an app launch.
     */
    public static ActionType fromCode(int code) {
        switch (code) {
            case 0:
                return LAUNCH_APP;
            case 1:
                return SHORTCUT_APP;
            case 100:
                return OPERATION_NO_ACTION;
            case 101:
                return OPERATION_DEFAULT;
            case 102:
                return OPERATION_BACK;
            case 103:
                return OPERATION_HOME;
            case 104:
                return OPERATION_RECENT_APP;
            case 105:
                return TAKE_SCREENSHOT;
            case 106:
                return OFF_SCREEN;
            case 107:
                return TURN_CAMERA_FLASH;
            case 108:
                return SCROLL_UP;
            case 109:
                return SCROLL_DOWN;
            case 110:
                return COPY;
            case 111:
                return PASTE;
            case 112:
                return CLEAR;
            case 113:
                return EXIT_APP;
            case 114:
                return LAST_INSTALL_APP;
            case 115:
                return LAST_APP;
            case 116:
                return PASTE_CONST_STRING;
            case 117:
                return OPEN_URL;
            case 118:
                return SHOW_DATE_TIME;
            case 119:
                return CLEAR_CLIPBOARD;
            case 120:
                return CUSTOM_MENU;
            case 121:
                return DISABLE_SERVICE;
            case 200:
                return SHOW_SYSTEM_SETTINGS_MENU;
            case 210:
                return SCREEN_ROTATE_AUTO;
            case 223:
                return SCREEN_ROTATE_CHANGE;
            case 201:
                return SHOW_SYSTEM_SETTINGS_TRAY;
            case 202:
                return SHOW_POWER_MENU;
            case 203:
                return SHOW_APP_SETTINGS_MENU;
            case 204:
                return CHANGE_KEYBOARD;
            case 205:
                return CHANGE_LANGUAGE;
            case 206:
                return SPLIT_SCREEN;
            case 207:
                return SCREEN_BRIGHTNESS_AUTO;
            case 208:
                return SCREEN_BRIGHTNESS_UP;
            case 209:
                return SCREEN_BRIGHTNESS_DOWN;
            case 214:
                return LOCATION_SETTING;
            case 215:
                return DRIVE_MODE;
            case 216:
                return NIGHT_MODE;
            case 218:
                return SHOW_APP_DETAIL_SETTINGS;
            case 221:
                return SHOW_VOICE_INPUT_SETTINGS;
            case 222:
                return SHOW_SLEEPTIME_SETTINGS;
            case 211:
                return BLUETOOTH;
            case 212:
                return WIFI;
            case 213:
                return NFC;
            case 217:
                return AUTO_SYNC;
            case 219:
                return BLUETOOTH_BATTERY;
            case 220:
                return BLUETOOTH_BATTERY_AIRPODS;
            case 224:
                return INTERNET_SETTING;
            case 225:
                return WIFI_SETTING;
            case 300:
                return SHOW_NOTIFICATION_CENTER;
            case 301:
                return CLEAR_NOTIFICATION_CENTER;
            case 302:
                return CLOSE_NOTIFICATION_CENTER;
            case 303:
                return TOGGLE_NOTIFICATION_CENTER;
            case 400:
                return SOUND_VIB;
            case 401:
                return SOUND_MUTE;
            case 402:
                return SOUND_VOLUME_UP;
            case 403:
                return SOUND_VOLUME_DOWN;
            case 404:
                return SOUND_CHANGE_MODE;
            case 405:
                return SOUND_MIC_MUTE;
            case 406:
                return SOUND_MEDIA_MUTE;
            case 407:
                return SOUND_VOICE_CALL_MUTE;
            case 500:
                return MEDIA_PLAY;
            case 501:
                return MEDIA_NEXT_TRACK;
            case 502:
                return MEDIA_PREVIOUS_TRACK;
            case 503:
                return MEDIA_FAST_FORWARD;
            case 504:
                return MEDIA_REWIND;
            case 800:
                return DEVICE_MEMORY_CLEAN;
            case 801:
                return DEVICE_MEMORY_INFO;
            case 600:
                return GOOGLE_SEARCH;
            case 601:
                return GOOGLE_ASSISTANT;

            case 700:
                return PHONE_CALL_HISTORY;


            case 701:
                return PHONE_CALL_ANSWER;
            case 702:
                return PHONE_CALL_END;


            // Any code without a case, negative ones included, yields LAUNCH_APP and never null.
            default:
                return LAUNCH_APP;
        }
    }

    /**
     * Returns the value given to the constructor, such as 102 for OPERATION_BACK.
     */
    public int getCode() {
        return code;
    }
}
