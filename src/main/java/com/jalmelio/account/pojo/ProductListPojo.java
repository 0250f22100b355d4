/*
 * Gson model of the product-list response, whose JSON "list" array fills products.
 */
package com.jalmelio.account.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListPojo implements Serializable {
    @SerializedName("list")
    public List<ProductPojo> products;
}
