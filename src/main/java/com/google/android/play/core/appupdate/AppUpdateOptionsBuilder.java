/*
 * Builder for app update options that records which of its two required properties have been set,
 * and builds the options only when both are present.
 */
package com.google.android.play.core.appupdate;

final class AppUpdateOptionsBuilder extends AppUpdateOptions.Builder {
    private boolean allowAssetPackDeletion;
    private int updateType;
    // Bit 1: update type set, bit 2: asset pack deletion flag set
    private byte setBits;

    AppUpdateOptionsBuilder() {
    }

    @Override
    public final AppUpdateOptions build() {
        // 3 means both bits are set. If only setAppUpdateType was called, setBits is 1 and the
        // exception message ends with " allowAssetPackDeletion"; each missing property is listed
        // after a space.
        if (this.setBits == 3) {
            return new AppUpdateOptionsImpl(this.updateType, this.allowAssetPackDeletion, null);
        }
        StringBuilder sb = new StringBuilder();
        if ((this.setBits & 1) == 0) {
            sb.append(" appUpdateType");
        }
        if ((this.setBits & 2) == 0) {
            sb.append(" allowAssetPackDeletion");
        }
        throw new IllegalStateException("Missing required properties:" + sb.toString());
    }

    @Override
    public final AppUpdateOptions.Builder setAllowAssetPackDeletion(boolean allowAssetPackDeletion) {
        this.allowAssetPackDeletion = allowAssetPackDeletion;
        this.setBits = (byte) (this.setBits | 2);
        return this;
    }

    public final AppUpdateOptions.Builder setAppUpdateType(int updateType) {
        this.updateType = updateType;
        this.setBits = (byte) (this.setBits | 1);
        return this;
    }
}
