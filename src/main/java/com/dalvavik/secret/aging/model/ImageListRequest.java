/*
 * Gson request body with a list of base64 images and a random UUID token made for each new
 * instance.
 */
package com.dalvavik.secret.aging.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.UUID;

public class ImageListRequest {
    @SerializedName("imageBase64List")
    public List<String> imageBase64List;

    @SerializedName("token")
    public String token = UUID.randomUUID().toString();
}
