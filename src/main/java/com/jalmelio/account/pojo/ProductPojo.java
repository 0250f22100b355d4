/*
 * Gson model of one product: JSON "url" maps to iconUrl, and "name" to name.
 */
package com.jalmelio.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductPojo implements Serializable {
    @SerializedName("url")
    public String iconUrl;

    @SerializedName("name")
    public String name;
}
