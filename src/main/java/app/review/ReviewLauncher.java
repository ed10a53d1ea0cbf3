/*
 * Abstracts two Play Core calls returning Task objects: requestReviewInfo, and launchReviewFlow,
 * which takes an activity and a ReviewInfo.
 */
package app.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.Task;

public interface ReviewLauncher
{
    Task requestReviewInfo();
    Task launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
