// Stand-in for the city picker library's CityBean, which no served package provides in the form this
// app uses: only the members the app calls.
package com.lljjcoder.bean;

/** A city chosen in the city picker. */
public class CityBean {
    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
