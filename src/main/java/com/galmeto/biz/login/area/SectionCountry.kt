/*
 * Holds one list row: either a wrapped Country or a header with a title and an isMore flag, which
 * item rows leave false.
 */
package com.galmeto.biz.login.area

import com.chad.library.adapter.base.entity.SectionEntity
import com.cyrolia.module_areacode.Country

class SectionCountry : SectionEntity<Country> {
    var isMore = false

    constructor(isHeader: Boolean, header: String, isMroe: Boolean) : super(isHeader, header) {
        isMore = isMroe
    }

    constructor(t: Country) : super(t)
}
