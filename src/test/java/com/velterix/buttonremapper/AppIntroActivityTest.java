/*
 * Walks the first-run intro that MainActivity opens when the service is off. Slide 1 carries an
 * accessibility agreement dialog that keeps the pager from moving on until it is accepted. Slide
 * 2's Done button only finishes the intro once the service is listed as enabled. Acceptance is
 * stored as a boolean in the "accessibility_agreement" preferences. The service state is checked
 * again on resume, so the test pauses and resumes after changing secure settings.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppIntroActivityTest {

    /**
     * Runs the work queued on the main looper, so posted dialog and page changes have happened
     * before each assert.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void slidesBlockUntilAgreedAndServiceEnabledThenDoneReturns() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing has enabled the service here, so setting up MainActivity starts the intro as its
        // next activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent introIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(AppIntroActivity.class.getName(), introIntent.getComponent().getClassName());

        // The intro is built from the intent MainActivity sent, not a fresh one.
        ActivityController<AppIntroActivity> controller =
                Robolectric.buildActivity(AppIntroActivity.class, introIntent).setup();
        AppIntroActivity intro = controller.get();
        ViewPager pager = intro.findViewById(R.id.viewpager);
        Button next = intro.findViewById(R.id.button_next);
        Button done = intro.findViewById(R.id.button_done);

        // Declining goes back a slide; the agreement is asked again.
        next.performClick();
        // Moving to slide 1 shows the agreement dialog, which is declined next.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());
        next.performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        // The dialog shown again on this second arrival at slide 1.
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        // Next stays disabled while the agreement is open and unanswered.
        assertFalse(next.isEnabled());
        // A swipe past the agreement slide is turned back.
        pager.setCurrentItem(2);
        // The jump to slide 2 was made without agreeing, so after idling the pager sits on slide 1
        // again.
        idle();
        assertEquals(1, pager.getCurrentItem());

        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting writes true under key_accessibility_agreed in its own preferences file and
        // enables Next.
        assertTrue(app.getSharedPreferences("accessibility_agreement", 0)
                .getBoolean("key_accessibility_agreed", false));
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        assertEquals(2, pager.getCurrentItem());

        // Done is refused while the service is off.
        assertFalse(done.isEnabled());
        // A click on the disabled Done does nothing, so the intro stays open.
        done.performClick();
        assertFalse(intro.isFinishing());

        // Back from the accessibility settings with the service on.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // Lists the app's service id as an enabled accessibility service, as the system settings
        // screen would.
        Settings.Secure.putString(app.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, app.getString(R.string.app_service_id));
        // Pausing and resuming makes the intro re-read the service state before Done is checked
        // again.
        controller.pause().resume();
        idle();
        assertTrue(done.isEnabled());
        done.performClick();
        assertTrue(intro.isFinishing());
    }
}
