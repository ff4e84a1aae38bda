// Stand-in for the pickerview library (com.airsaid.pickerviewlibrary), which no registry serves: what
// CityPickerView reports when the user confirms; a listener overrides the forms it needs.
package com.airsaid.pickerviewlibrary.listener;

public abstract class OnSimpleCitySelectListener {

    /** The chosen province, city and district names. */
    public void onCitySelect(String prov, String city, String area) {
    }

    /** The same choice as one text, "province-city-district". */
    public void onCitySelect(String str) {
    }
}
