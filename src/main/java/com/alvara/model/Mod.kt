/*
 * Data classes for the catalog's mods, their images and their downloadable files; Gson fills them
 * from JSON, and Serializable lets them travel as Intent extras.
 */
package com.alvara.model

import java.io.Serializable

data class Mod(
    val id: String,
    val title: String,
    val text: String? = null,
    val images: List<Image>? = null,
    val downloads: List<Download>? = null,
    var fav: Boolean = false,
) : Serializable

data class Image(val url: String) : Serializable

data class Download(
    val title: String,
    val fileName: String,
    val url: String,
    var download: Boolean = false,
) : Serializable
