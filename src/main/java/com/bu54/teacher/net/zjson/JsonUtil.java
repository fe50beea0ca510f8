/*
 * Static helpers that turn objects into JSON text and JSON object text back into objects, all
 * through one shared ObjectMapper. valueToString and getJsonFromObject wrap writeValueAsString and
 * give null on failure; listToJson serializes a list and then reparses it with org.json to keep
 * only the named fields; getObjectFromJson parses the text and hands it to convertValue.
 * object2json is a separate recursive writer that quotes field names, unlike writeValueAsString.
 */
package com.bu54.teacher.net.zjson;

import android.text.TextUtils;

import com.bu54.teacher.util.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	private static ObjectMapper objectMapper = new ObjectMapper();

	public static String valueToString(Object obj) {
		try {
			// A null obj throws at getClass inside writeValueAsString, and the catch turns that
			// into null.
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			return null;
		}
	}

	public static String listToJson(Object obj, String jsonfields) {
		String result = null;
		try {
			result = objectMapper.writeValueAsString(obj);
			if (jsonfields == null || jsonfields.isEmpty())
				return result;
			// Names are split without trimming, so "id, name" looks up a key that starts with a
			// space.
			String[] fields = jsonfields.split(",");
			JSONArray json2 = new JSONArray();
			// Reparsing works because org.json accepts the unquoted keys writeValueAsString emits.
			// A non-list obj makes this constructor throw, and the catch then returns the
			// unfiltered text.
			JSONArray jsonarray = new JSONArray(result);
			for (int i = 0; i < jsonarray.length(); i++) {
				JSONObject object = (JSONObject) jsonarray.get(i);
				JSONObject json = new JSONObject();
				for (int j = 0; j < fields.length; j++) {
					// Missing and JSON-null keys both become "", so with fields "id,name" an
					// element {id:7} comes out with an empty name.
					if (!object.isNull(fields[j]))
						json.put(fields[j], object.getString(fields[j]));
					else
						json.put(fields[j], "");
				}
				json2.put(json);
			}
			return json2.toString();
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return result;
		}
	}

	public static String getJsonFromObject(Object obj) {
		try {
			return objectMapper.writeValueAsString(obj);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public static <T> T getObjectFromJson(String jsonString, Class clazz) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		try {
			JSONObject object = new JSONObject(jsonString);
			return objectMapper.convertValue(object, clazz);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return null;
		}
	}

	/**
	 * 把对象转换成json字符串
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static String object2json(Object jsonObject) {
		// 基本类型直接转换，列表类型逐个递归，其他对象按字段递归
		if (ObjectMapper.isBasicType(jsonObject.getClass()))
			return objectMapper.getBasicTypeJsonValue(jsonObject);
		if (objectMapper.isArrayType(jsonObject.getClass())) {
			StringBuilder result = new StringBuilder();
			result.append("[");
			List jsonList = (List) jsonObject;
			for (int i = 0; i < jsonList.size(); i++) {
				result.append(object2json(jsonList.get(i)));
				if (i < jsonList.size() - 1) {
					result.append(",");
				}
			}
			result.append("]");
			return result.toString();
		}
		Field[] fields = jsonObject.getClass().getDeclaredFields();// 得到对象的所有属性
		if (fields != null && fields.length > 0) {
			StringBuilder result = new StringBuilder();
			result.append("{");
			for (int i = 0; i < fields.length; i++) {
				Field field = fields[i];
				field.setAccessible(true);
				Object valueObj = null;
				try {
					// A failed read leaves valueObj null, so that field is dropped just like a
					// null value.
					valueObj = field.get(jsonObject);
				} catch (Exception e) {
					LogUtil.e(e.getMessage());
				}
				String value = "\"\"";
				String name = field.getName();
				if (valueObj != null) {
					if (!"serialVersionUID".equalsIgnoreCase(name)) {
						value = object2json(valueObj);
						// Null fields and serialVersionUID are left out entirely. The "\"\""
						// placeholder is never written.
						result.append("\"" + name + "\":" + value);
						result.append(",");
					}
				}
				System.out.println("name:" + name);
			}
			// Every written field is followed by a comma, so the last comma is the trailing one.
			// With no field written the buffer is just "{" and the result is "{}".
			int index = result.lastIndexOf(",");
			if (index > 0)
				result.deleteCharAt(index);
			result.append("}");
			return result.toString();
		}
		return "";
	}

}
