/*
 * Tests the activity that takes a screenshot. On start, the activity asks for screen-capture
 * consent with request code 11. The test then calls the private saveBitmap and showNotification by
 * reflection with a 4x4 red bitmap. It checks that exactly one PNG is written to
 * Pictures/Screenshots with a timestamped name, and that notification 1 carries Delete and Share
 * actions. Sending Share starts a view of the file's content URI and finishes the activity.
 * Sending Delete removes the file.
 */
package com.velterix.buttonremapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.velterix.button.remapper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The screenshot path below Android 9. At SDK 35 the service takes the global screenshot
 * instead, and Robolectric yields no projection frame, so after the consent request the steps the
 * frame listener takes (save, notify) run on a bitmap of our own.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenshotIsSavedAndNotifiedWithShareAndDelete() throws Exception {
        // As on a device, the public Pictures folder lies in external storage (the provider's root).
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ShadowEnvironment.setExternalStorageDirectory(pictures.getParentFile().toPath());
        // Storage permissions are granted before the activity is built, so the write in saveBitmap
        // is not blocked.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ScreenshotActivity activity = Robolectric.buildActivity(ScreenshotActivity.class).setup().get();
        ShadowActivity.IntentForResult consent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, consent.requestCode);
        // filterEquals compares action, data, type, component and categories, but not extras. So
        // this checks the request matches the system's capture intent in those fields.
        assertTrue(app.getSystemService(MediaProjectionManager.class).createScreenCaptureIntent().filterEquals(consent.intent));

        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The private methods are called by name and parameter type, so renaming them breaks this
        // test.
        ReflectionHelpers.callInstanceMethod(activity, "saveBitmap", ClassParameter.from(Bitmap.class, bitmap));
        ReflectionHelpers.callInstanceMethod(activity, "showNotification", ClassParameter.from(Bitmap.class, bitmap));
        File[] files = new File(pictures, "Screenshots").listFiles();
        assertEquals(1, files.length);
        // The name must be Screenshot_, then eight digits, a dash, six digits, and .png.
        assertTrue(files[0].getName().matches("Screenshot_\\d{8}-\\d{6}\\.png"));
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes 1 to 3
        // are read.
        assertEquals("PNG", new String(Files.readAllBytes(files[0].toPath()), 1, 3, StandardCharsets.US_ASCII));

        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertEquals(app.getString(R.string.notification_screenshot_title), n.extras.getString(Notification.EXTRA_TITLE));
        // Delete is the first action and Share the second; the sends below depend on this order.
        assertEquals(app.getString(R.string.delete), n.actions[0].title.toString());
        assertEquals(app.getString(R.string.share), n.actions[1].title.toString());
        // Sending the share PendingIntent posts work, so the looper is idled before checking what
        // started.
        n.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent wraps the view intent in EXTRA_INTENT rather than being the view
        // intent itself.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI is the file provider authority, the screenshots path, and the file name.
        assertEquals(Uri.parse("content://com.example.button.remapper.fileprovider/screenshots/" + files[0].getName()), view.getData());
        assertTrue(activity.isFinishing());
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Sending Delete removes the saved file from disk.
        assertFalse(files[0].exists());
    }
}
