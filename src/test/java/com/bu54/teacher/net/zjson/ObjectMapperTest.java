/*
 * Checks ObjectMapper.convertValue, which fills a class's fields from a JSONObject: present keys
 * set the matching fields, a null or absent key leaves the default the class already holds, and an
 * unknown key such as "other" is ignored. The second test shows that JSON numbers are turned into
 * each field's declared type.
 */
package com.bu54.teacher.net.zjson;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bu54.teacher.net.vo.UserAccountInfoResponse;

@RunWith(RobolectricTestRunner.class)
public class ObjectMapperTest {

    @Test
    public void mapsPresentKeysAndKeepsDefaultsForAbsentOrNull() throws Exception {
        JSONObject json = new JSONObject("{\"user_id\":\"42\",\"amount\":\"12.5\",\"ranking\":null,\"other\":1}");
        UserAccountInfoResponse vo = new ObjectMapper().convertValue(json, UserAccountInfoResponse.class);
        assertEquals("42", vo.getUser_id());
        assertEquals("12.5", vo.getAmount());
        // ranking is null in the JSON, so the default text stays; gross_wages is absent and keeps
        // "0".
        assertEquals("暂无排名", vo.getRanking());
        assertEquals("0", vo.getGross_wages());
    }

    /**
     * The fields are private and have no setters, so the values can only arrive by writing the
     * fields themselves.
     */
    public static class Amounts {
        private Long count;
        private Double price;
        private float rate;
    }

    /** A small or whole number reaches a Long, Double or float field as that type. */
    @Test
    public void numbersTakeTheirFieldsTypes() throws Exception {
        // 3 goes to a Long, the whole number 20 to a Double and 0.5 to a primitive float.
        Amounts a = new ObjectMapper().convertValue(new JSONObject("{\"count\":3,\"price\":20,\"rate\":0.5}"), Amounts.class);
        assertEquals(Long.valueOf(3), a.count);
        assertEquals(Double.valueOf(20), a.price);
        assertEquals(0.5f, a.rate, 0f);
    }
}
