/*
 * Launches MainActivity under Robolectric through setup(), which takes it to resumed and makes its
 * window visible, then prints the title and every shown non-empty text in the window's view tree
 * in depth-first child order. It then draws the decor view into a bitmap and saves it as a PNG.
 */
package com.velterix.buttonremapper;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (see README): launches MainActivity to resumed under Robolectric, the host
 * here, and writes what its window shows: the visible texts, and target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // setup() also makes the window visible, which lays out the decor view, so it has the
        // nonzero width and height that createBitmap below needs; createBitmap throws if either is
        // zero.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Under the native graphics mode set on the class, this draw produces real pixels for the
        // PNG.
        root.draw(new android.graphics.Canvas(bitmap));
        // The target directory must already exist, or the stream cannot be opened and the test
        // fails.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/main-screen.png");
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so returning here also
        // skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
