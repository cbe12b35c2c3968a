/*
 * Parses server answers with Gson into BaseData, then checks its accessors on a successful result
 * and on a refusal that has no result.
 */
package com.zenlenix.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.zenlenix.enums.ApiCodeEnum;
import com.zenlenix.model.entity.CategoryListBean;
import com.zenlenix.model.entity.HomeData;

import org.junit.Test;

import java.util.List;

public class BaseDataTest {

    private static BaseData parse(String json) {
        return new Gson().fromJson(json, BaseData.class);
    }

    @Test
    public void readsListsItemsAndStringsOfTheResult() throws Exception {
        BaseData data = parse("{\"code\":200,\"message\":\"ok\",\"result\":{\"total\":41,\"status\":1,"
                + "\"amount\":12.5,\"list\":[{\"id\":3,\"name\":\"鞋\"}],"
                + "\"categoryList\":[{\"id\":1,\"name\":\"a\"}]}}");
        // The code 200 in the answer matches the success code.
        assertTrue(data.getCode() == ApiCodeEnum.success.getCode());
        assertEquals(41, data.getTotal());
        // Values are read by key from result. The number 1 comes back as the string "1", and an
        // absent key gives an empty string rather than null.
        assertEquals("1", data.getStringData("status"));
        assertEquals("", data.getStringData("absent"));
        // When requested as a String, the number 12.5 keeps its decimal text.
        assertEquals("12.5", data.getItemInfo("amount", String.class));
        assertEquals(1, data.getResultJson().getInt("status"));

        List<CategoryListBean> list = data.getDataList("list", CategoryListBean.class);
        assertEquals("鞋", list.get(0).getName());
        // The returned list accepts additions. An absent key gives an empty list, not null.
        list.add(new CategoryListBean());
        assertEquals(0, data.getDataList("absent", CategoryListBean.class).size());

        HomeData home = data.getResultInfo(HomeData.class);
        // The whole result maps onto HomeData. Its categoryList of one entry is mutable, so
        // inserting one more makes two.
        home.getCategoryList().add(0, new CategoryListBean());
        assertEquals(2, home.getCategoryList().size());
    }

    @Test
    public void refusalCarriesItsMessageAndNoResult() {
        BaseData data = parse("{\"code\":400,\"message\":\"密码错误\"}");
        assertTrue(data.getCode() != ApiCodeEnum.success.getCode());
        assertEquals("密码错误", data.getMessage());
        // Without a result, total is 0 and lists come back empty instead of throwing.
        assertEquals(0, data.getTotal());
        assertEquals(0, data.getDataList("list", CategoryListBean.class).size());
    }
}
