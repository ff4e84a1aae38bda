// Stand-in for the pickerview library (com.airsaid.pickerviewlibrary), which no registry serves: a dialog
// with province, city and district wheels over the small data file city_data.json shipped beside it;
// 确定 reports the three names.
package com.airsaid.pickerviewlibrary

import android.app.AlertDialog
import android.content.Context
import com.airsaid.pickerviewlibrary.listener.OnSimpleCitySelectListener
import org.json.JSONArray

class CityPickerView(private val context: Context) {

    private class City(val name: String, val districts: List<String>)
    private class Province(val name: String, val cities: List<City>)

    private var listener: OnSimpleCitySelectListener? = null

    fun setOnCitySelectListener(listener: OnSimpleCitySelectListener?) {
        this.listener = listener
    }

    /**
     * The wheels carry the tags "province", "city" and "district" (indexes into the lists they show;
     * setting one refills the wheels after it); 确定 is the dialog's positive button.
     */
    fun show() {
        val data = provinces
        val province = PickerWheel(context, "province")
        val city = PickerWheel(context, "city")
        val district = PickerWheel(context, "district")
        val cityOf = { data[province.value].cities.let { it[city.value.coerceAtMost(it.size - 1)] } }

        province.showItems(data.map { it.name })
        val fillDistricts = { district.showItems(cityOf().districts) }
        val fillCities = {
            city.showItems(data[province.value].cities.map { it.name })
            fillDistricts()
        }
        fillCities()
        province.onPicked = fillCities
        city.onPicked = fillDistricts

        AlertDialog.Builder(context)
            .setTitle("选择地区")
            .setView(wheelRow(context, listOf(province to "", city to "", district to "")))
            .setPositiveButton("确定") { _, _ ->
                val prov = data[province.value].name
                val picked = cityOf()
                val area = picked.districts[district.value.coerceAtMost(picked.districts.size - 1)]
                listener?.onCitySelect(prov, picked.name, area)
                listener?.onCitySelect("$prov-${picked.name}-$area")
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private companion object {
        val provinces: List<Province> by lazy {
            val text = CityPickerView::class.java.getResourceAsStream("city_data.json")!!
                .bufferedReader(Charsets.UTF_8).use { it.readText() }
            val array = JSONArray(text)
            (0 until array.length()).map { p ->
                val prov = array.getJSONObject(p)
                val cities = prov.getJSONArray("cities")
                Province(prov.getString("name"), (0 until cities.length()).map { c ->
                    val city = cities.getJSONObject(c)
                    val districts = city.getJSONArray("districts")
                    City(city.getString("name"), (0 until districts.length()).map { districts.getString(it) })
                })
            }
        }
    }
}
