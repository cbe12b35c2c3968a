/*
 * Holds one day cell of the week strip. All four values are set only in the constructor, and the
 * class has no getters or setters.
 */
package com.lorvovel.yizhou98.entity;

/**
 * A day of the week strip: its date, its label, whether it is today and its day of the month.
 */
public class DayBean {
    private String date;
    private String day;
    private boolean isToday;
    private String dayOfMonth;

    public DayBean(String date, String day, boolean isToday, String dayOfMonth) {
        this.date = date;
        this.day = day;
        this.isToday = isToday;
        this.dayOfMonth = dayOfMonth;
    }
}
