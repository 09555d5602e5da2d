package com.quararen.matisse

/**
 * Media types a selection may offer.
 */
enum class MimeType(val mimeTypeName: String) {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    MP4("video/mp4");

    val isVideo: Boolean get() = mimeTypeName.startsWith("video/")
}
