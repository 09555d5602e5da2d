package com.cyrolia.module_areacode

import android.content.Context
import org.json.JSONArray

/**
 * Reads the countries and regions of the area-code picker from the app's assets (area_code.json).
 * A read failure goes to [onError] and gives an empty list.
 */
object CountryManager {
    private const val FILE = "area_code.json"

    fun getAll(context: Context, onError: ((Exception) -> Unit)?): MutableList<Country> {
        val list = ArrayList<Country>()
        try {
            val text = context.assets.open(FILE).bufferedReader(Charsets.UTF_8).use { it.readText() }
            val array = JSONArray(text)
            for (i in 0 until array.length()) {
                val o = array.getJSONObject(i)
                list.add(Country(o.getInt("code"), o.getString("name"), o.getString("englishName"),
                        o.getInt("sort"), o.getString("pinyin"), o.getString("locale")))
            }
        } catch (e: Exception) {
            onError?.invoke(e)
        }
        return list
    }

    fun getAllCountries(context: Context, onError: ((Exception) -> Unit)?): MutableList<Country> = getAll(context, onError)
}
