package com.vivo.card.utils

/**
 * Splits [source] at [separator] and parses each part as a float, e.g. "0;120;360;400" gives
 * [0.0, 120.0, 360.0, 400.0]. A part that is not a number gives null at its place.
 */
fun transformStringToFloatArray(source: String?, separator: String): Array<Float?> {
    if (source.isNullOrEmpty()) {
        return arrayOf()
    }
    return source.split(separator).map { it.trim().toFloatOrNull() }.toTypedArray()
}
