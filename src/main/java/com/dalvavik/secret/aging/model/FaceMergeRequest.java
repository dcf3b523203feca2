/*
 * Request body serialized by Gson for a face merge call, with a baby file name, two base64 images,
 * optional sex and color codes and a new random UUID token per instance.
 */
package com.dalvavik.secret.aging.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class FaceMergeRequest {
    @SerializedName("babyFileName")
    public String babyFileName;

    @SerializedName("templateImageBase64")
    public String templateImageBase64;

    @SerializedName("mergeImageBase64")
    public String mergeImageBase64;

    @SerializedName("token")
    public String token = UUID.randomUUID().toString();

    /**
     * Boxed so the no-argument constructor leaves sex and color null, and Gson leaves null fields
     * out by default.
     */
    @SerializedName("sex")
    public Integer sex;

    @SerializedName("color")
    public Integer color;

    public FaceMergeRequest() {
    }

    public FaceMergeRequest(int sex, int color) {
        this.sex = sex;
        this.color = color;
    }
}
