/*
 * Builds a country list grouped by the first letter of each pinyin, shows it in the RecyclerView
 * and returns the picked area code to the caller. setViewData fills two structures: data, a flat
 * list of header and country rows, and letterPositions, which maps each letter to its first row.
 * The click, SideBar and scroll listeners all read both structures. Picking a country row sets
 * RESULT_OK with an "areacode" extra and finishes the activity.
 */
package com.cyrolia.module_areacode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.galmeto.base.BaseActivity
import com.galmeto.base.widget.SideBar
import com.galmeto.biz.login.area.AreaCodeAdapter
import com.galmeto.biz.login.area.SectionCountry

import kotlinx.android.synthetic.main.activity_area_code.*

@Route(path = "/areacode/chooseareacode")
class AreaCodeActivity : BaseActivity<AreaCodeModel>() {
    override fun requestLayoutId(): Int = R.layout.activity_area_code
    override fun setViewData(savedInstanceState: Bundle?) {
        setTitle(getString(R.string.choose_area))
        val countryList = CountryManager.getAll(this, null)
        val data = ArrayList<SectionCountry>()
        // s holds the letter of the current group; "A" is pre-mapped to row 0 with no header, so
        // countries starting with A are added without a header row.
        var s = "A"
        // first letter -> position of its first row in data
        val letterPositions = HashMap<String, Int>()
        letterPositions.put(s, 0)
        if (countryList.size > 1) {
            // sortBy is stable and keys only on the first character, so order within one letter
            // stays as CountryManager returned it.
            countryList.sortBy { it.pinyin.first().toString() }
        }
        for ((count, country) in countryList.withIndex()) {
            if (s == country.pinyin.first().toString()) {
                data.add(SectionCountry(Country(country.areaCode, country.name, country.englishName, country.sort, country.pinyin)))
            } else {
                // A new letter is mapped to data.size before its header is added, so the map
                // points at the header row; e.g. "Aodaliya" then "Baxi" gives data [Aodaliya, B
                // header, Baxi] and letterPositions {A=0, B=1}.
                s = country.pinyin.first().toString()
                letterPositions.put(s, data.size)
                data.add(SectionCountry(true, country.pinyin.first().toString(), false))
                data.add(SectionCountry(Country(country.areaCode, country.name, country.englishName, country.sort, country.pinyin)))
            }
        }
        val adapter = AreaCodeAdapter(R.layout.area_item, R.layout.item_section, data)
        val layoutManager = LinearLayoutManager(this)
        recyclerview.layoutManager = layoutManager
        recyclerview.adapter = adapter
        // position indexes data directly because the adapter was built on the same list; header
        // clicks do nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            val entity = data[position]
            if (!entity.isHeader) {
                val intent = Intent()
                intent.putExtra("areacode", entity.t.areaCode.toString())
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        side.setOnLetterChangeListener(object : SideBar.OnLetterChangeListener {
            override fun onReset() {
                tv_letter.visibility = View.GONE
            }

            override fun onLetterChange(letter: String?) {
                tv_letter.visibility = View.VISIBLE
                tv_letter.setText(letter)
                // post stays -1 when no map key equals letter, and then nothing scrolls and the
                // index title keeps its text.
                var post = -1
                for ((key, value) in letterPositions) {
                    for (entity in data.indices) {
                        if (letter != null && key.equals(letter)) {
                            post = value
                            break
                        }
                    }
                }
                if (post != -1) {
                    layoutManager.scrollToPositionWithOffset(post, 0)
                    tv_index_title.setText(letter)
                }
            }

        })
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Runs on every scroll state change; a first visible row whose t is null leaves
                // tv_index_title unchanged.
                val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val entity: SectionCountry = data.get(findFirstVisibleItemPosition)
                val pinyin = entity.t?.pinyin
                if (pinyin != null) tv_index_title.setText(pinyin.first().toString())
            }

        })

    }

    override fun observeLiveData() {

    }
}
