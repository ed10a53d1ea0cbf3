package remapper.hardware;

import actions.ActionType;
import android.media.AudioManager;

/**
 * Runs after the long-press time and fires the long-tap action only while the key is still held.
 */
class DelayedLongPressTask implements Runnable {
    final VolumeProviderImpl provider;
    final int direction;
    final int longTapTimeMs;
    final ActionType longTapAction;

    DelayedLongPressTask(VolumeProviderImpl provider,
                         int direction,
                         int longTapTimeMs,
                         ActionType longTapAction) {
        this.provider = provider;
        this.direction = direction;
        this.longTapTimeMs = longTapTimeMs;
        this.longTapAction = longTapAction;
    }

    @Override
    public void run() {
        long curTime = System.currentTimeMillis();
        long delta = curTime - provider.controller.lastPressTimes.get(direction, curTime);
        boolean pending = provider.controller.pendingPress.get(direction, false);
        // delta is measured from the latest press in this direction, so a repeat press inside the
        // window makes this run do nothing. Because the task is posted with a delay of
        // longTapTimeMs, a key still held shows a delta of at least it.
        if (pending && delta >= longTapTimeMs) {
            if (!provider.controller.performOperation(longTapAction, true)) {
                provider.audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                provider.setCurrentVolume(provider.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                provider.controller.vibrate(true);
            }
        }
    }
}
