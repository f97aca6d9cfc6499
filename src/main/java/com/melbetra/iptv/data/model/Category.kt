/*
 * Gson model for one category from JSON; any field may be null when its key is absent.
 */
package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("category_id")
    val categoryId: String?,
    @SerializedName("category_name")
    val categoryName: String?,
    @SerializedName("parent_id")
    val parentId: Int?
)
