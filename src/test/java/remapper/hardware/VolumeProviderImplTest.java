/*
 * Checks volume keys while the screen is off, handled through a media session's volume provider.
 * The first test drives the full path: preferences, a connected service, a SCREEN_OFF broadcast
 * that opens the session, then raise and release adjustments injected into the session's framework
 * callback stub, with the resulting media keys read from the AudioManager shadow. The other two
 * tests build a VolumeProviderImpl around a VolumeKeyController that collects actions into a list.
 * They show when a press acts at once, steps the music volume, or does nothing. Preferences
 * rewritten between presses change the next press, so they are read per press.
 */
package remapper.hardware;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import androidx.media.VolumeProviderCompat;

import com.velterix.buttonremapper.ButtonReMapperService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.ActionType;

/**
 * Volume keys while the screen is off: the media session the service opens on SCREEN_OFF receives
 * the presses as volume adjustments (0 on release), as the system delivers them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.velterix.buttonremapper", "remapper.hardware", "app.device"})
public class VolumeProviderImplTest {
    // Raise is the pressed direction; 0 stands for the key's release.
    private static final int UP = AudioManager.ADJUST_RAISE;
    private Context app;
    private AudioManager audio;
    private SharedPreferences basic;

    // Set before each test, so every test works on a fresh application, audio manager and
    // preferences.
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audio = app.getSystemService(AudioManager.class);
        basic = app.getSharedPreferences("REMAP_BASIC_SETTINGS", Context.MODE_PRIVATE);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // Stores single, double and long press choices for volume up as strings; commit writes them
    // synchronously, so the very next press sees them.
    private void screenOff(String single, String twice, String longPress) {
        basic.edit().putBoolean("key_enable_customize_screen_off_volume_up", true)
                .putString("key_list_screen_off_single_tap_skip_tracks_volume_up", single)
                .putString("key_list_screen_off_double_tap_skip_tracks_volume_up", twice)
                .putString("key_list_screen_off_long_tap_skip_tracks_volume_up", longPress).commit();
    }

    /** The system's call into the session: the volume key went down (direction) or up (0). */
    private static void adjust(ButtonReMapperService service, int direction) {
        // Goes from the service's mediaController to its MediaSessionCompat, then to the framework
        // session's callback stub, so the adjustment enters where the system's call would.
        MediaSessionCompat session = ReflectionHelpers.getField(
                ReflectionHelpers.getField(service, "mediaController"), "mediaSession");
        Object stub = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        // Only the last argument, the direction, changes between calls; the package name and the
        // two ints are fixed.
        ReflectionHelpers.callInstanceMethod(stub, "onAdjustVolume", ClassParameter.from(String.class, "android"),
                ClassParameter.from(int.class, 1), ClassParameter.from(int.class, 1000),
                ClassParameter.from(int.class, direction));
        // Runs whatever the call posted to the main looper, without moving the clock.
        idle(0);
    }

    @Test
    public void screenOffPressesRunNextPreviousAndPlayOrStepTheVolume() {
        screenOff("501", "502", "500");
        ButtonReMapperService service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        // The media session is opened on this broadcast, so adjust() would find no session before
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);

        // A 50 ms press followed by a full second of quiet is a single tap.
        adjust(service, UP);
        idle(50);
        adjust(service, 0);
        idle(1000);
        // Two short presses 100 ms apart form a double tap; the second is released at once.
        adjust(service, UP);
        idle(50);
        adjust(service, 0);
        idle(100);
        adjust(service, UP);
        adjust(service, 0);
        idle(1000);
        // Held for 600 ms before release, a long press.
        adjust(service, UP);
        idle(600);
        adjust(service, 0);
        List<Integer> keys = new ArrayList<>();
        // Keeping only releases counts each key once, whatever down events went with it.
        for (KeyEvent event : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            if (event.getAction() == KeyEvent.ACTION_UP) keys.add(event.getKeyCode());
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE), keys);

        // Volume down is not remapped: it steps the music volume.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume down is not remapped, so one step takes the music volume from 5 to 4.
        adjust(service, AudioManager.ADJUST_LOWER);
        adjust(service, 0);
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void withoutTimersAPressActsAtOnceStepsTheVolumeOrIsSwallowed() {
        List<ActionType> ops = new ArrayList<>();
        // Relative volume control with a maximum of 15 and a starting volume of 5.
        VolumeProviderImpl provider = new VolumeProviderImpl(new VolumeKeyController(app, ops::add),
                VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, 15, 5, audio);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // With double tap and long press at 100, there is nothing to wait for, so each press acts
        // at once. Here the first press sends the next-track action, the second raises the volume
        // from 5 to 6, and the third does neither.
        screenOff("501", "100", "100");
        provider.onAdjustVolume(UP);
        screenOff("101", "100", "100");
        provider.onAdjustVolume(UP);
        screenOff("100", "100", "100");
        provider.onAdjustVolume(UP);
        assertEquals(Arrays.asList(ActionType.MEDIA_NEXT_TRACK), ops);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The provider's own current volume follows the stream.
        assertEquals(6, provider.getCurrentVolume());
    }

    @Test
    public void systemDefaultDoubleTapAndLongPressStepTheVolume() {
        List<ActionType> ops = new ArrayList<>();
        VolumeProviderImpl provider = new VolumeProviderImpl(new VolumeKeyController(app, ops::add),
                VolumeProviderCompat.VOLUME_CONTROL_RELATIVE, 15, 5, audio);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Single tap at 100 while double tap and long press are at 101; both of those step the
        // volume.
        screenOff("100", "101", "101");
        provider.onAdjustVolume(UP);
        provider.onAdjustVolume(0);
        idle(100);
        provider.onAdjustVolume(UP);
        provider.onAdjustVolume(0);
        idle(1000);
        // The double tap raises the volume once, from 5 to 6, not once per press.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        provider.onAdjustVolume(UP);
        idle(499);
        // 499 ms of holding is not yet a long press.
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The 500th millisecond completes the hold; after the release the volume has gone from 6
        // to 7.
        idle(1);
        provider.onAdjustVolume(0);
        idle(1000);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No action reached the controller; every step went to the audio stream.
        assertEquals(Arrays.asList(), ops);
    }
}
