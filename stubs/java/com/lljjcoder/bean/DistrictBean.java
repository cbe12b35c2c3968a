// Stand-in for the city picker library's DistrictBean, which no served package provides in the form this
// app uses: only the members the app calls.
package com.lljjcoder.bean;

/** A district chosen in the city picker. */
public class DistrictBean {
    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
