/*
 * Captures volume-key presses by holding an active media session whose playback goes to a remote
 * volume provider, so the keys reach VolumeProviderImpl instead of changing the volume directly.
 * Remapped actions go to the OperationListener through performOperation, which also vibrates using
 * the stored lengths. The package-private preferences, last direction, press times and pending
 * flags are shared state that the provider and the delayed tap tasks read and write. setActive
 * creates the session on first use, and a MEDIA_PLAY action makes the session be released and
 * rebuilt.
 */
package remapper.hardware;

import actions.ActionType;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.SparseBooleanArray;
import android.util.SparseLongArray;
import androidx.media.VolumeProviderCompat;

public class VolumeKeyController {

    /**
     * Receives every remapped action except no-action and default.
     */
    public interface OperationListener {
        void onOperation(ActionType action);
    }

    private MediaSessionCompat mediaSession;
    private OperationListener listener;
    private final Context context;
    SharedPreferences basicSettings;
    SharedPreferences advancedSettings;
    int lastDirection;
    /**
     * Time of the latest press for each direction, in milliseconds; the tap tasks compare it with
     * the current time.
     */
    SparseLongArray lastPressTimes = new SparseLongArray();
    /**
     * Per-direction flag that is set on each press and cleared when the provider gets a direction
     * other than raise or lower. The tap tasks treat it as the key still being held.
     */
    SparseBooleanArray pendingPress = new SparseBooleanArray();
    private boolean sessionSuspended = false;

    public VolumeKeyController(Context c, OperationListener l) {
        this.context = c;
        this.listener = l;
        basicSettings = this.context.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
        advancedSettings = this.context.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
    }

    private void setupMediaSession() {
        mediaSession = new MediaSessionCompat(context, "VolumeKeyController");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS |
                        MediaSessionCompat.FLAG_HANDLES_QUEUE_COMMANDS);

        // setPlaybackState
        PlaybackStateCompat state = new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                .build();

        mediaSession.setPlaybackState(state);
        VolumeProviderCompat volumeProvider = createVolumeProvider();
        if (volumeProvider != null) {
            // From here on, volume keys for this session call the provider's onAdjustVolume
            // instead of changing the stream. Without an audio service there is no provider, and
            // the session is never activated.
            mediaSession.setPlaybackToRemote(volumeProvider);
            mediaSession.setActive(true);
        }
    }

    /**
     * Returns true when the press counts as handled. OPERATION_NO_ACTION is consumed silently, and
     * OPERATION_DEFAULT returns false so the caller falls back to a normal volume step. Other
     * actions return true even with no listener; longPress selects the long-press vibration
     * length.
     */
    final boolean performOperation(ActionType action, boolean longPress) {
        if (action == ActionType.OPERATION_NO_ACTION) {
            return true;
        } else if (action == ActionType.OPERATION_DEFAULT) {
            return false;
        }
        if (listener != null) {
            listener.onOperation(action);
            vibrate(longPress);
            if (action == ActionType.MEDIA_PLAY) {
                scheduleSessionRelease();
            }
        }
        return true;
    }

    /**
     * Reads the press or long-press length from advanced settings and vibrates for 40 percent of
     * it. For example, a stored 100 gives 40 ms, and 0 turns vibration off.
     */
    final void vibrate(boolean longPress) {
        SharedPreferences sharedPref = context.getSharedPreferences("REMAP_ADVANCE_SETTINGS", Context.MODE_PRIVATE);
        int iVibrateLen = 0;
        if (longPress) {
            iVibrateLen = sharedPref.getInt("key_pref_vibrate_long_press", 0);
        } else {
            iVibrateLen = sharedPref.getInt("key_pref_vibrate_press", 0);
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && iVibrateLen != 0) {
            // The int cast truncates, so a stored 5 gives 5 * 0.4 = 2.
            vibrator.vibrate((int) (iVibrateLen * 0.4));
        }
    }

    /**
     * Relative control makes onAdjustVolume receive step directions rather than absolute volumes.
     * The current and maximum music volume seed the provider's state.
     */
    private VolumeProviderCompat createVolumeProvider() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            final int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

            return new VolumeProviderImpl(this, VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, maxVolume, currentVolume, audio);
        }
        return null;
    }

    /**
     * After a MEDIA_PLAY action, it waits 1500 ms on the calling thread's looper, then releases
     * the session and builds a fresh one through setActive.
     */
    private void scheduleSessionRelease() {
        if (sessionSuspended) {
            return;
        }
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                releaseSession();
                // Nulling after release makes setActive take its setup branch instead of
                // reactivating the released session.
                mediaSession = null; // use a new
                setActive(true);
            }
        };
        handler.postDelayed(runnable, 1500);
    }

    public void releaseSession() {
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    /**
     * With no session, the argument is ignored: a new session is set up and activated.
     */
    public void setActive(boolean active) {
        if (mediaSession != null) {
            mediaSession.setActive(active);
         } else {
            setupMediaSession();
        }
    }

}
