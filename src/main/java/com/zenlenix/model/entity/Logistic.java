/*
 * Groups one shipment's tracking number, carrier name, image and status with its list of timed
 * entries. The quantity is kept as text, and the status is an int code that reads 0 when unset.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.util.List;

public class Logistic implements Serializable {
    private String imageUrl;
    private String trackingNo;
    private String quantity;
    private String deliveryCorp;//快递公司
    private int status;//状态
    private List<LogisticItem> list;

    public String getTrackingNo() {
        return trackingNo;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getDeliveryCorp() {
        return deliveryCorp;
    }

    public int getStatus() {
        return status;
    }

    public List<LogisticItem> getList() {
        return list;
    }
}
