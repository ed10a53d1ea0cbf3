// Stands in for the Play Core task type that app.review.ReviewLauncher names; tasks.Task is the one that runs.
package com.google.android.play.core.tasks;

public interface Task {
}
