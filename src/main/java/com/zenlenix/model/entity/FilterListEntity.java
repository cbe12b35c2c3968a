/*
 * Groups four option lists for filtering, each built from a small nested type; a list is null when
 * the response lacks it, so readers must check before iterating.
 */
package com.zenlenix.model.entity;

import java.util.List;

/**
 * The filter options of the search screen: tags, categories, price ranges and brands.
 */
public class FilterListEntity {
    private List<TagListBean> tagList;
    /**
     * Uses the nested CategoryListBean, not the top-level class of the same name in this package.
     */
    private List<CategoryListBean> categoryList;
    private List<PriceListBean> priceList;
    private List<BrandListBean> brandList;

    public List<TagListBean> getTagList() {
        return tagList;
    }

    public List<CategoryListBean> getCategoryList() {
        return categoryList;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public List<BrandListBean> getBrandList() {
        return brandList;
    }

    public static class TagListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Same shape as the package's top-level CategoryListBean but a separate type without setName,
     * so the two are not interchangeable.
     */
    public static class CategoryListBean {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Both bounds are text; an absent bound is null, not zero.
     */
    public static class PriceListBean {
        private String minValue;
        private String maxValue;

        public String getMinValue() {
            return minValue;
        }

        public String getMaxValue() {
            return maxValue;
        }
    }

    /**
     * Brand option; the only nested type with an image link.
     */
    public static class BrandListBean {
        private int id;
        private String name;
        private String imageUrl;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
