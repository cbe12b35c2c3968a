/*
 * Public-field record for one day: text and number strings plus four flags for today, yesterday,
 * tomorrow and surprise. The no-argument constructor leaves the strings null and the flags false,
 * and nothing stops several flags being true at once.
 */
package com.lorvovel.yizhou98.entity;

public class SignDayEntity {

    //状态
    public String text;

    //日期
    public String number;

    //是否是今天
    public boolean isToday;

    //是否是昨天
    public boolean isYesterday;

    //是否是明天
    public boolean isTomorrow;

    //是否是惊喜
    public boolean isSurprise;

    public SignDayEntity(){

    }
    public SignDayEntity( String text, String number, boolean isToday, boolean isYesterday,boolean isTomorrow,boolean isSurprise) {
        this.text = text;
        this.number = number;
        this.isToday = isToday;
        this.isYesterday = isYesterday;
        this.isTomorrow = isTomorrow;
        this.isSurprise = isSurprise;
    }

}
