/*
 * Gson-mapped remote placement setting read through two getters: only the @Expose fields "tagId"
 * and "adPosition" are bound, and either stays null when the JSON lacks that key.
 */
package com.zeus.gmc.sdk.mobileads.columbus.remote;

import com.zeus.gmc.sdk.mobileads.columbus.ad.enity.GsonEntityBase;
import com.zeus.gmc.sdk.mobileads.columbus.gson.annotations.Expose;
import com.zeus.gmc.sdk.mobileads.columbus.gson.annotations.SerializedName;

import java.util.List;

public class PositionConfig extends GsonEntityBase {
    private static final String TAG = "PositionConfig";
    private static final double GSON_CONTENT_VERSION = 1.0D;

    @Expose
    @SerializedName("tagId")
    private String tagId;
    @Expose
    @SerializedName("adPosition")
    private List<Integer> adPosition;

    public PositionConfig() {
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    public List<Integer> getAdPosition() {
        return this.adPosition;
    }

    public String getTagId() {
        return this.tagId;
    }
}
