package com.melbetra.iptv.data.model

import com.google.gson.annotations.SerializedName as fo0

/**
 * Every field is nullable, so a missing category key becomes null, not an error.
 */
data class Category(
    @fo0("category_id")
    val categoryId: String?,
    @fo0("category_name")
    val categoryName: String?,
    @fo0("parent_id")
    val parentId: Int?
)
