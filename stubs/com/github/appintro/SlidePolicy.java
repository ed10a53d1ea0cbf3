// Replaces the intro library's slide policy: a slide that may block moving to the next page.
package com.github.appintro;

public interface SlidePolicy {
    boolean isPolicyRespected();

    void onUserIllegallyRequestedNextPage();
}
