/*
 * Gson request body with one base64 image and a random UUID token made for each new instance.
 */
package com.dalvavik.secret.aging.model;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class ImageRequest {
    @SerializedName("imageBase64")
    public String imageBase64;

    @SerializedName("token")
    public String token = UUID.randomUUID().toString();
}
