/*
 * Models a specification as a tree in which each node has an id, name, image, limit hint, prices,
 * stock and default flag, plus a list of child Specification values. Only the child list has a
 * setter, so callers can attach or replace values after building. An unset specValues is null, so
 * walking the tree must treat null like an empty list.
 */
package com.zenlenix.model.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Specification implements Serializable {
    private Integer id;
    private String sName;
    private String imageUrl;
    private String limiteTag;//限制模块提示语
    private BigDecimal price;//价格
    private BigDecimal marketPrice;//市场价格
    private int stock;//库存
    private boolean isDefault;
    private List<Specification> specValues;

    public List<Specification> getSpecValues() {
        return specValues;
    }

    public void setSpecValues(List<Specification> specValues) {
        this.specValues = specValues;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLimiteTag() {
        return limiteTag;
    }

    public Integer getId() {
        return id;
    }

    public String getsName() {
        return sName;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getMarketPrice() {
        return marketPrice;
    }

    public int getStock() {
        return stock;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
