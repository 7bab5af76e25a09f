/*
 * Wraps one Gson instance, made per converter, to turn beans into JSON and parse them back.
 */
package app.json.convert;

import com.google.gson.Gson;

/**
 * Bean 与 JSON 互转（Gson），JSON 的键即字段名。
 */
public class BeanConverter {

    private final Gson gson = new Gson();

    public String toJson(Object bean) {
        return gson.toJson(bean);
    }

    public <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
