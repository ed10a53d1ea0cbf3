/*
 * Turns each volume-key adjustment from the media session into remapped single, double or long tap
 * actions, based on per-key preferences. A raise or lower press either runs an action at once or
 * schedules the delayed single-tap and long-press tasks, which decide later from the press time
 * and pending flag recorded here. Any other direction marks the last key as released. Presses left
 * unhandled fall back to a normal music-volume step with a short vibration.
 */
package remapper.hardware;

import actions.ActionType;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import androidx.media.VolumeProviderCompat;

class VolumeProviderImpl extends VolumeProviderCompat {

    final VolumeKeyController controller;
    final AudioManager audioManager;

    VolumeProviderImpl(VolumeKeyController controller,
                       int volumeControl, int maxVolume, int currentVolume, AudioManager audioManager) {
        super(volumeControl, maxVolume, currentVolume);
        this.controller = controller;
        this.audioManager = audioManager;
    }

    @Override
    public void onAdjustVolume(int direction) {

        final long curTime = System.currentTimeMillis();
        String keyEventKey;
        switch (direction) {
            case AudioManager.ADJUST_RAISE:
                keyEventKey = "volume_up";
                break;
            case AudioManager.ADJUST_LOWER:
                keyEventKey = "volume_down";
                break;
            // A direction other than raise or lower clears pending for the last pressed key, and
            // the tap tasks read that as a release.
            default:
                if (controller.pendingPress.get(controller.lastDirection, false)) {
                    controller.pendingPress.put(controller.lastDirection, false);
                }
                return;
        }
        controller.lastDirection = direction;
        boolean handled  = false;
        if (!handled) {
            if (controller.basicSettings.getBoolean("key_enable_customize_screen_off_" + keyEventKey, false)) {
                // Each action is stored as its code in string form and defaults to no-action.
                final ActionType singleTapAction = ActionType.fromCode(Integer.valueOf(controller.basicSettings.getString("key_list_screen_off_single_tap_skip_tracks_" + keyEventKey, String.valueOf(ActionType.OPERATION_NO_ACTION.getCode()))));
                final ActionType doubleTapAction = ActionType.fromCode(Integer.valueOf(controller.basicSettings.getString("key_list_screen_off_double_tap_skip_tracks_" + keyEventKey, String.valueOf(ActionType.OPERATION_NO_ACTION.getCode()))));
                final ActionType longTapAction = ActionType.fromCode(Integer.valueOf(controller.basicSettings.getString("key_list_screen_off_long_tap_skip_tracks_" + keyEventKey, String.valueOf(ActionType.OPERATION_NO_ACTION.getCode()))));
                // When only a single-tap action is set, it runs right away with no timers, so
                // there is no wait for the double-tap window.
                if (doubleTapAction != ActionType.OPERATION_NO_ACTION || longTapAction != ActionType.OPERATION_NO_ACTION) {
                    int doubleTapDelayMillis = controller.advancedSettings.getInt("key_pref_double_tap_detect_time_ms", 300);
                    // Measured before this press is recorded, so it is the gap since the previous
                    // press in the same direction; on the first press it is 0.
                    long timeDelta = curTime - controller.lastPressTimes.get(direction, curTime);
                    boolean noDoubleTap = doubleTapAction == ActionType.OPERATION_NO_ACTION;
                    // Starts a new tap sequence. For example, with a 300 ms window, a first press
                    // (delta 0) or a press 400 ms after the last one schedules both tasks, while a
                    // press 200 ms after the last one counts as a double tap.
                    if (noDoubleTap || timeDelta <= 0 || timeDelta > doubleTapDelayMillis) {
                        new Handler().postDelayed(new DelayedSingleTapTask(this, direction, noDoubleTap, doubleTapDelayMillis, singleTapAction), doubleTapDelayMillis);
                        int longTapDelayMillis = controller.advancedSettings.getInt("key_pref_long_tap_detect_time_ms", 500);
                        new Handler().postDelayed(new DelayedLongPressTask(this, direction, longTapDelayMillis, longTapAction ), longTapDelayMillis);
                        // Marks the press as handled so no volume step happens now; the tasks
                        // apply their own fallback later.
                        handled = true;
                    } else {
                        // A default double-tap action leaves handled false, so the second press
                        // turns into a normal volume step.
                        if (doubleTapAction != ActionType.OPERATION_DEFAULT) {
                            handled = controller.performOperation(doubleTapAction, false);
                        }
                    }
                } else {
                    handled = controller.performOperation(singleTapAction, false);
                }
            }
        }
        // Recorded after the decisions so that the delta above refers to the previous press; both
        // the tasks and the next press read these values.
        controller.lastPressTimes.put(direction, curTime);
        controller.pendingPress.put(direction, true);
        // adjust volume if not handled via remap
        if (!handled) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
            setCurrentVolume(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            controller.vibrate(false);
        }
    }
}
