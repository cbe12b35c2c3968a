// Stand-in for the city picker library's OnCityItemClickListener, which no served package provides
// in the form this app uses: only the members the app calls.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

/** Told what the user confirmed in the city picker, or that the picker was cancelled. */
public interface OnCityItemClickListener {
    /** district is null when the chosen city has no districts. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    void onCancel();
}
