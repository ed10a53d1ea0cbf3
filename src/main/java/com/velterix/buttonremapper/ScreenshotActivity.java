/*
 * Takes one screenshot through MediaProjection, saves it as a PNG and posts a notification with
 * Delete and Share actions. onCreate asks for capture consent with request code 11, and
 * onActivityResult then builds a half-size ImageReader with a mirroring virtual display feeding
 * it. A frame goes through captureBitmap, which copies the pixels and stops the projection. It
 * then goes to saveBitmap, which sets savedPath, and to showNotification, which registers
 * ActionReceiver. A notification action finishes the activity, and onDestroy unregisters the
 * receiver, cancels notifications and releases the capture objects.
 */
package com.velterix.buttonremapper;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.FileUriExposedException;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.velterix.button.remapper.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotActivity extends AppCompatActivity {

    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    /**
     * Assigned only in showNotification, so cancelNotifications does nothing before the first
     * notification.
     */
    private NotificationManager notificationManager;
    /**
     * Registered in showNotification and unregistered in onDestroy.
     */
    private ActionReceiver actionReceiver;
    /**
     * Path of the last PNG written, or null when nothing was saved. Share and Delete both act on
     * it.
     */
    private String savedPath;

    private class ActionReceiver
                  extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // Delete and Share both close the activity afterwards, which runs the cleanup in
            // onDestroy.
            if ("click_delete_button_notification".equals(action)) {
                deleteScreenshot();
                finish();
            }
            else if ("click_share_button_notification".equals(action)) {
                shareScreenshot();
                finish();
            }
        }
    }

    private void cancelNotifications() {
        if (notificationManager == null) {
            return;
        }
        try {
            // cancelAll removes every notification this app has posted, not just the screenshot
            // one.
            notificationManager.cancelAll();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance keeps the capture notification quiet. Creating a channel whose id
            // already exists does not add a second one, so this runs on each screenshot.
            NotificationChannel channel = new NotificationChannel("notification_channel_capture", "Capture", NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void deleteScreenshot() {
        // Without the permission, the request is started and nothing is deleted. The receiver
        // still finishes the activity.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionsNeeded = new String[] { Manifest.permission.READ_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions(this, permissionsNeeded, 0);
            return;
        }
        if (savedPath != null) {
            File file = new File(savedPath);
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        }
    }
    /**
     * The stamp has one-second resolution, so two captures in the same second get the same file
     * name.
     */
    public static String getTimestamp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }
    /**
     * Returns null when no reader exists, the display or its surface is invalid, or no frame is
     * ready. The caller then does nothing.
     */
    private Bitmap captureBitmap() {
        if (imageReader == null) {
            return null;
        }
        if (!virtualDisplay.getSurface().isValid()) {
            return null;
        }
        if (!virtualDisplay.getDisplay().isValid()) {
            return null;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Image image;
        try {
            image = imageReader.acquireLatestImage();
        }
        catch (UnsupportedOperationException e) {
            e.printStackTrace();
            return null;
        }
        if (image == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            final Image.Plane[] planes = image.getPlanes();
            if (planes[0].getBuffer() == null) {
                return null;
            }
            final int width = image.getWidth();
            final int height = image.getHeight();
            final int pixelStride = planes[0].getPixelStride();
            final int rowStride = planes[0].getRowStride();
            // Counts the bytes at the end of each row beyond the pixels. For example, width 540
            // with pixelStride 4 and rowStride 2176 gives 2176 - 2160 = 16 bytes skipped per row.
            final int rowPadding = rowStride - pixelStride * width;
            bitmap = Bitmap.createBitmap(metrics, width, height, Bitmap.Config.ARGB_8888);
            int r, g, b, a, offset = 0;
            ByteBuffer buffer = planes[0].getBuffer();
            for (int h = 0; h < height; h++) {
                for (int w = 0; w < width; w++) {
                    // Buffer bytes come in R, G, B, A order, matching RGBA_8888, and are repacked
                    // into the ARGB int that setPixel takes. The & 0xff removes sign extension
                    // from each byte.
                    r = buffer.get(offset) & 0xff;
                    g = buffer.get(offset + 1) & 0xff;
                    b = buffer.get(offset + 2) & 0xff;
                    a = buffer.get(offset + 3) & 0xff;
                    bitmap.setPixel(w, h, (a << 24) | (r << 16) | (g << 8) | b);
                    offset += pixelStride;
                }
                offset += rowPadding;
            }
            // Stopping the display and projection after the copied frame ends the capture, so
            // later frames do not start another save.
            releaseDisplay();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            // The image goes back to the reader on every path, including the early null return,
            // because the reader holds only two images at once.
            image.close();
        }
        return bitmap;
    }
    /**
     * Returns true if the path already exists or mkdirs creates it. Returns false if mkdirs fails
     * or building the File throws SecurityException.
     */
    public static boolean ensureDirectory(String directoryPath) {
        File file;
        try {
            file = new File(directoryPath);
        }
        catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }
    private void releaseDisplay() {
        if (virtualDisplay == null) {
            return;
        }
        // The display, and with it the capture session, is released on every supported API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplay.release();
            mediaProjection.stop();
        }
    }
    private void saveBitmap(final Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Without write permission, the request is shown and this returns without saving.
        // savedPath stays as it was, so a first capture posts no notification.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            String[] permissionsNeeded = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
            ActivityCompat.requestPermissions(this, permissionsNeeded, 0);
            return;
        }
        // Files go to Pictures/Screenshots on shared external storage. The result of
        // ensureDirectory is not checked, so a missing folder shows up as an IOException below.
        String pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots/";
        ensureDirectory(pictureDir);
        savedPath = pictureDir + "Screenshot_" + getTimestamp() + ".png";
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        try {
            FileOutputStream outputStream = new FileOutputStream(savedPath);
            // The quality value of 100 is ignored for lossless PNG. A false result clears
            // savedPath.
            boolean written = bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            outputStream.close();
            if (!written) {
                savedPath = null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Nothing was saved, so Share and Delete have no file to act on.
            savedPath = null;
        }
    }

    private void shareScreenshot() {
        if (savedPath == null) {
            return;
        }
        File file = new File(savedPath);
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when no FileProvider is configured for
            // this authority or the file lies outside its paths.
            uri = FileProvider.getUriForFile(this, "com.example.button.remapper.fileprovider", file);
        }
        catch (IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            return;
        }
        try {
            Intent intent = new Intent();
            // A view action wrapped in a chooser titled share lets the user pick an image viewer,
            // with read access to the content URI granted.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "image/png");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
        catch (ActivityNotFoundException | FileUriExposedException e) {
            e.printStackTrace();
        }
    }
    private void showNotification(Bitmap screenImage) {
        // On the first call notificationManager is still null, so this cancel is skipped.
        cancelNotifications();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "notification_channel_capture")
                                         .setTicker(getString(R.string.notification_screenshot_message))
                                         .setSmallIcon(R.drawable.screenshot64x64)                       // notification small icon
                                         .setLargeIcon(screenImage)
                                         .setContentTitle(getString(R.string.notification_screenshot_title))
                                         .setContentText(getString(R.string.notification_screenshot_message))
                                         .setWhen(System.currentTimeMillis())
                                         .setAutoCancel(true);              // clear upon tap
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(builder);
        bigPictureStyle.bigPicture(screenImage);
        bigPictureStyle.setBigContentTitle(getString(R.string.notification_screenshot_title));
        bigPictureStyle.setSummaryText(getString(R.string.notification_screenshot_message));
        Intent deleteIntent = new Intent();
        deleteIntent.setAction("click_delete_button_notification");
        deleteIntent.setPackage(getPackageName());
        // Both PendingIntents use request code 12345 but carry different actions, so they stay
        // separate instead of one updating the other.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this, 12345, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.delete64x64, getString(R.string.delete), pendingDeleteIntent);
        Intent shareIntent = new Intent();
        shareIntent.setAction("click_share_button_notification");
        shareIntent.setPackage(getPackageName());
        PendingIntent pendingShareIntent = PendingIntent.getBroadcast(this, 12345, shareIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(R.drawable.share64x64, getString(R.string.share), pendingShareIntent);
        // Tapping the notification body acts like the Share button.
        builder.setContentIntent(pendingShareIntent);  // click action

        actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("click_delete_button_notification");
        intentFilter.addAction("click_share_button_notification");
        // Not exported, so broadcasts from other apps are not delivered to it.
        ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        try {
            // The id is always 1, so a new screenshot notification replaces the previous one.
            notificationManager.notify(1, builder.build());
        }
        catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Denied consent or missing data leaves the activity open with nothing captured.
        if (resultCode != Activity.RESULT_OK ||
            data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == 11) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            // Example: a 1080x2400 screen gives a 540x1200 capture, while the virtual display
            // still uses the full-screen density.
            int width = (int) (0.5 * metrics.widthPixels);  // make the screeshot be half the size of the screen
            int height = (int) (0.5 * metrics.heightPixels);
            mediaProjection = projectionManager.getMediaProjection(resultCode, data);
            // maxImages 2 caps how many images can be held at once, which is why captureBitmap
            // closes each one.
            imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Bitmap bitmap = captureBitmap();
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                        // Only a saved screenshot is reported.
                        if (savedPath != null) {
                            showNotification(bitmap);
                        }
                        bitmap.recycle();
                    }
                }
            }, null);
            // AUTO_MIRROR copies the default display into the reader's surface, and each frame
            // triggers onImageAvailable.
            virtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display",
                             width, height, metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                             imageReader.getSurface(), null, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectionManager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        if (projectionManager == null) {
            return;
        }
        // Request code 11 is the one onActivityResult checks.
        startActivityForResult(projectionManager.createScreenCaptureIntent(), 11);
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy, and each step skips objects that were never
        // created.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        cancelNotifications();
        releaseDisplay();
        if (imageReader != null) {
            imageReader.close();
        }
        super.onDestroy();
    }

}
