// Stands in for the Play Core options of an update flow, built by AppUpdateOptionsBuilder.
package com.google.android.play.core.appupdate;

public abstract class AppUpdateOptions {
    public abstract static class Builder {
        public abstract AppUpdateOptions build();

        public abstract Builder setAllowAssetPackDeletion(boolean allowAssetPackDeletion);
    }
}
