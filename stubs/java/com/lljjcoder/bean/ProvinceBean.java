// Stand-in for the city picker library's ProvinceBean, which no served package provides in the form this
// app uses: only the members the app calls.
package com.lljjcoder.bean;

/** A province chosen in the city picker. */
public class ProvinceBean {
    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
