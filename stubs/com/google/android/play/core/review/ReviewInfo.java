// Stands in for the Play in-app review info, which the stand-in always grants.
package com.google.android.play.core.review;

public final class ReviewInfo {
}
