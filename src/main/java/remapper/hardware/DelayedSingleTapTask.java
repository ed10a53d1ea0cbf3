/*
 * Decides, once the double-tap window has passed, whether a volume press was a single tap, using
 * the press time and pending flag that VolumeProviderImpl records per direction. If the key is no
 * longer pending, it performs the single-tap action. It falls back to a plain music-volume step
 * with a short vibration when performOperation reports the action as unhandled.
 */
package remapper.hardware;

import actions.ActionType;
import android.media.AudioManager;

class DelayedSingleTapTask implements Runnable {
    final VolumeProviderImpl provider;
    final int direction;
    final boolean noDoubleTapAction;
    final int doubleTapTimeMs;
    final ActionType singleTapAction;

    DelayedSingleTapTask(VolumeProviderImpl provider,
                         int direction,
                         boolean noDoubleTapAction,
                         int doubleTapTimeMs,
                         ActionType singleTapAction) {
        this.provider = provider;
        this.direction = direction;
        this.noDoubleTapAction = noDoubleTapAction;
        this.doubleTapTimeMs = doubleTapTimeMs;
        this.singleTapAction = singleTapAction;
    }

    @Override
    public void run() {
        long curTime = System.currentTimeMillis();
        // Falls back to curTime when no press was recorded, which gives a delta of 0.
        long delta = curTime - provider.controller.lastPressTimes.get(direction, curTime);
        boolean pending = provider.controller.pendingPress.get(direction, false);
        if (!pending) {
            // A second press in the same direction resets lastPressTimes, so delta drops below the
            // window and this task does nothing; that press was taken as the double tap. For
            // example, with a 300 ms window and a second press at 150 ms, delta is 150 when the
            // task runs, so it skips unless noDoubleTapAction is set.
            if (noDoubleTapAction || delta >= doubleTapTimeMs) {
                if (!provider.controller.performOperation(singleTapAction, false)) {
                    provider.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    provider.setCurrentVolume(provider.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    provider.controller.vibrate(false);
                }
            }
        }
    }
}
