// Stands in for the Play in-app review manager: review info is granted and the review flow completes at once.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import app.review.ReviewLauncher;

public class ReviewManager implements ReviewLauncher {
    private static int launchedFlows;

    /**
     * Test hook: how many review flows have been launched.
     */
    public static int getTestLaunchedFlows() {
        return launchedFlows;
    }

    @Override
    public Task<ReviewInfo> requestReviewInfo() {
        return new Task<>(new ReviewInfo());
    }

    @Override
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        launchedFlows++;
        return new Task<>(null);
    }
}
