package com.cyrolia.module_areacode

/**
 * A country or region of the area-code list: its calling code, names, the list order, the
 * pinyin of its name (the list is grouped by its first letter) and its region code (e.g. "TW").
 */
class Country(
    val code: Int,
    val name: String,
    val englishName: String,
    val sort: Int,
    val pinyin: String,
    val locale: String = ""
) {
    val areaCode: Int get() = code
}
