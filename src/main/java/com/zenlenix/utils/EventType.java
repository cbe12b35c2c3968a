/*
 * Holds the strings that tag event Bundles: INTENT_KEY_EVENT_TYPE is the key, and each other
 * constant is a value stored under it, naming events such as logout, cart and home updates, coupon
 * updates, message arrival and payment outcomes.
 */
package com.zenlenix.utils;

public class EventType {
    /**
     * event
     */
    public static final String INTENT_KEY_EVENT_TYPE = "intent_key_event_type";
    public static final String BUS_LOG_OUT = "bus_log_out";
    public static final String BUS_HX_LOG_OUT = "bus_hx_log_out";
    public static final String BUS_HOME_CEILING = "bus_home_ceiling";
    public static final String BUS_CATEGORY = "bus_category";
    /**
     * This value keeps the "bus_" prefix even though the constant's name lacks the BUS_ prefix, so
     * code comparing values must use the string as written.
     */
    public static final String GO_TO_CART = "bus_go_to_cart";
    public static final String BUS_UPDATE_HOME = "bus_update_home";
    public static final String BUS_UPDATE_CAR = "bus_update_car";
    public static final String BUS_UPDATE_MYCOUPON = "bus_update_mycoupon";
    public static final String BUS_RECEIVE_MSG = "bus_receive_msg";
    public static final String BUS_RECEIVE_MSG_NOTIFY = "bus_receive_msg_notify";
    /**
     * Showing and hiding are separate constants, not one event with a flag.
     */
    public static final String BUS_RECEIVE_MSG_SHOW_RED = "bus_receive_msg_show_red";
    public static final String BUS_RECEIVE_MSG_HIDE_RED = "bus_receive_msg_hide_red";
    public static final String BUS_WX_PAY_SUCCESS = "bus_wx_pay_success";
    public static final String BUS_WX_PAY_CANCEL = "bus_wx_pay_cancel";
    public static final String BUS_WX_PAY_FAILED = "bus_wx_pay_failed";
    public static final String BUS_ADVISORY = "bus_advisory";
    public static final String BUS_VIDEO = "bus_video";
}
