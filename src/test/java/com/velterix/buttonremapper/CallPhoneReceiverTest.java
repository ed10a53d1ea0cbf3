/*
 * Tests that the remapping service passes answer and end-call actions to telecom only when the
 * last phone-state broadcast allows it. The telecom manager is shadowed so each call adds "answer"
 * or "end" to a shared static list, and the tests read that list to see what reached telecom.
 * setUp broadcasts IDLE, empties the list, grants the phone permissions, then creates the service
 * and connects it. answerAndEnd sends both actions through onStartCommand as custom-menu events
 * and returns a copy of what was recorded.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import actions.ActionType;

/** PHONE_STATE broadcasts decide whether answer and end-call act. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CallPhoneReceiverTest.RecordingTelecom.class)
public class CallPhoneReceiverTest {
    /** Records the calls Robolectric's telecom manager would drop. */
    @Implements(TelecomManager.class)
    public static class RecordingTelecom extends ShadowTelecomManager {
        /**
         * Static, so the shadow instance Robolectric creates and the test read the same list; it
         * is cleared in setUp and again at the start of every answerAndEnd, so each result holds
         * only that run's calls.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            calls.add("answer");
        }

        @Implementation
        public boolean endCall() {
            calls.add("end");
            // Returning true reports the hang-up as done, as TelecomManager.endCall does on
            // success.
            return true;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ButtonReMapperService service;

    @Before
    public void setUp() {
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        RecordingTelecom.calls.clear();
        // ANSWER_PHONE_CALLS guards acceptRingingCall and endCall, and READ_PHONE_STATE governs
        // the phone-state broadcast's state extra, so both are granted before the service is
        // built.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        service = Robolectric.buildService(ButtonReMapperService.class).create().get();
        // create() only runs onCreate; onServiceConnected is the accessibility callback, so it is
        // called by hand before any action is sent.
        service.onServiceConnected();
    }

    private void phoneState(String state) {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // A null state sends the broadcast with no EXTRA_STATE at all, which the second test uses
        // to check that the stored state is kept.
        if (state != null) intent.putExtra(TelephonyManager.EXTRA_STATE, state);
        app.sendBroadcast(intent);
        // Idling delivers the queued broadcast on the main looper, so the receiver has seen it
        // before the next action runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs answer then end-call, as a button would, and returns what reached telecom. */
    private List<String> answerAndEnd() {
        RecordingTelecom.calls.clear();
        for (ActionType action : new ActionType[] {ActionType.PHONE_CALL_ANSWER, ActionType.PHONE_CALL_END}) {
            // flags 0 and startId 1; the two extras mark a custom-menu event and carry the action,
            // the same shape CustomMenuActivityTest expects the menu to send.
            service.onStartCommand(new Intent().putExtra("CustomMenuServiceEvent", true)
                    .putExtra("CustomMenuServiceEventAction", action), 0, 1);
        }
        // Copied so the next clear of the shared list cannot change a result that is still being
        // compared.
        return new ArrayList<>(RecordingTelecom.calls);
    }

    @Test
    public void answerActsOnlyWhileRingingAndEndOnlyWhileOffHook() {
        // Trace: idle gives [], ringing gives only [answer], off-hook gives only [end], and idle
        // again gives [].
        assertEquals(Arrays.asList(), answerAndEnd());
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(Arrays.asList("answer"), answerAndEnd());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(Arrays.asList("end"), answerAndEnd());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(Arrays.asList(), answerAndEnd());
    }

    @Test
    public void broadcastWithoutExtrasKeepsTheStateAndAnUnknownOneClearsIt() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        // No extras at all: RINGING is kept, so answer still acts.
        phoneState(null);
        assertEquals(Arrays.asList("answer"), answerAndEnd());
        // Extras but no EXTRA_STATE: the stored state is dropped, and neither action reaches
        // telecom afterwards.
        Intent unknown = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("incoming_number", "123");
        app.sendBroadcast(unknown);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(), answerAndEnd());
    }
}
