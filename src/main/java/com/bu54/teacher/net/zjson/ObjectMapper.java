/*
 * Reflection-based converter between plain objects and org.json values. convertValue walks a
 * target class's declared fields and pulls same-named keys from a JSONObject. It coerces scalars
 * through getBasicValue and recurses into nested objects and generic lists. writeValueAsString
 * walks the other way and emits scalars through getBasicTypeJsonValue. isBasicType and isArrayType
 * decide by class name which path a type takes in both directions, and getListAjaxString is a
 * separate getter-based writer that makes one object string per list element.
 */
package com.bu54.teacher.net.zjson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectMapper {

	/**
	 * clazz needs a no-argument constructor. Each field is handled in its own try, so a bad field
	 * is printed and left at its constructor default while the rest still fill.
	 */
	public <T> T convertValue(Object jsonObject, Class clazz)
			throws InstantiationException, IllegalAccessException,
			IllegalArgumentException, JSONException {
		// Basic targets get the JSON value back as is, with no getBasicValue coercion, so a
		// List<Long> read from [1,2] holds Integer elements.
		if (isBasicType(clazz))
			return (T) jsonObject;
		Object object = clazz.newInstance();
		JSONObject jobj = (JSONObject) jsonObject;
		Field[] fields = clazz.getDeclaredFields();// 得到对象的所有属性
		for (int i = 0; i < fields.length; i++) {
			try {
				Field field = fields[i];
				field.setAccessible(true);
				String fieldname = field.getName();
				if (!jobj.has(fieldname) || jobj.isNull(fieldname)) {
					continue;
				}
				Object value = jobj.get(fieldname);
				if (value == null)
					continue;
				Class fieldType = field.getType();
				if (isBasicType(fieldType)) {
					// field.set unwraps wrappers into primitives but rejects a mismatched wrapper,
					// such as a Double for an Integer field, and that throw is caught below.
					field.set(object, getBasicValue(fieldType, value));
				} else if (isArrayType(fieldType)) {
					Type t = field.getGenericType();
					// A raw List field has no type argument, so this cast fails and the field is
					// skipped.
					ParameterizedType pt = (ParameterizedType) t;
					Class modelcla = (Class) pt.getActualTypeArguments()[0];
					JSONArray jsonarry = jobj.getJSONArray(fieldname);
					ArrayList<Object> arrayobj = new ArrayList<Object>();
					for (int j = 0; j < jsonarry.length(); j++) {
						Object modeldata = convertValue(jsonarry.get(j),
								modelcla);
						arrayobj.add(modeldata);
					}
					field.set(object, arrayobj);
				} else {
					// The JSON value must itself be an object here; any other value fails the cast
					// in the recursive call, and the field is skipped.
					field.set(object, convertValue(value, fieldType));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return (T) object;
	}

	/**
	 * 把对象转换成json字符串
	 * 
	 * @param jsonObject
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 */
	public String writeValueAsString(Object jsonObject)
			throws IllegalAccessException, IllegalArgumentException {
		// 基本类型直接转换，列表类型逐个递归，其他对象按字段递归
		if (isBasicType(jsonObject.getClass()))
			return getBasicTypeJsonValue(jsonObject);
		if (this.isArrayType(jsonObject.getClass())) {
			StringBuilder result = new StringBuilder();
			result.append("[");
			List jsonList = (List) jsonObject;
			for (int i = 0; i < jsonList.size(); i++) {
				result.append(writeValueAsString(jsonList.get(i)));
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
				// Unlike object2json, a reflection failure here propagates to the caller instead
				// of dropping the field.
				Object valueObj = field.get(jsonObject);
				String value = "\"\"";
				String name = field.getName();
				if (valueObj != null) {
					if (!"serialVersionUID".equalsIgnoreCase(name)) {
						value = writeValueAsString(valueObj);
						// Keys are written without quotes, as in id:7, which org.json's lenient
						// parser accepts but strict JSON parsers reject.
						result.append(name + ":" + value);
						result.append(",");
					}
				}
				System.out.println("name:" + name);
			}
			int index = result.lastIndexOf(",");
			if (index > 0)
				result.deleteCharAt(index);
			result.append("}");
			return result.toString();
		}
		return "";
	}

	/**
	 * 判断该class是不是基本类型
	 * 
	 * @param cla
	 * @return
	 */
	public static boolean isBasicType(Class cla) {
		String classname = cla.getName();
		// Names are compared ignoring case. short, byte, char and their wrappers are not listed,
		// so they take the nested-object path.
		return "java.lang.String".equalsIgnoreCase(classname)
				|| "java.lang.Integer".equalsIgnoreCase(classname)
				|| "java.lang.Long".equalsIgnoreCase(classname)
				|| "java.lang.Float".equalsIgnoreCase(classname)
				|| "java.lang.Double".equalsIgnoreCase(classname)
				|| "java.lang.Boolean".equalsIgnoreCase(classname)
				|| "int".equalsIgnoreCase(classname)
				|| "long".equalsIgnoreCase(classname)
				|| "float".equalsIgnoreCase(classname)
				|| "double".equalsIgnoreCase(classname)
				|| "boolean".equalsIgnoreCase(classname)
				|| "java.util.Date".equalsIgnoreCase(classname)
				|| "java.math.BigDecimal".equalsIgnoreCase(classname);

	}

	/**
	 * 把json中的值转换成字段对应的基本类型
	 * 
	 * @param clsz
	 * @param obj
	 * @return
	 */
	public Object getBasicValue(Class clsz, Object obj) {
		// Strings, wrappers and primitives pass through unchanged, except that a number goes to a
		// long, double or float field as that type (org.json parses 5 as Integer, 5.0 as Double).
		// Date is read only from a Long millisecond value, and any other form gives null.
		// BigDecimal is built from the value's text, so a parsed 12.5 becomes BigDecimal 12.5.
		String classname = clsz.getName();
		if (obj instanceof Number) {
			if ("java.lang.Long".equals(classname) || "long".equals(classname))
				return ((Number) obj).longValue();
			if ("java.lang.Double".equals(classname) || "double".equals(classname))
				return ((Number) obj).doubleValue();
			if ("java.lang.Float".equals(classname) || "float".equals(classname))
				return ((Number) obj).floatValue();
		}
		if ("java.lang.String".equalsIgnoreCase(classname)
				|| "java.lang.Integer".equalsIgnoreCase(classname)
				|| "java.lang.Long".equalsIgnoreCase(classname)
				|| "java.lang.Float".equalsIgnoreCase(classname)
				|| "java.lang.Double".equalsIgnoreCase(classname)
				|| "java.lang.Boolean".equalsIgnoreCase(classname)
				|| "int".equalsIgnoreCase(classname)
				|| "long".equalsIgnoreCase(classname)
				|| "float".equalsIgnoreCase(classname)
				|| "double".equalsIgnoreCase(classname)
				|| "boolean".equalsIgnoreCase(classname)) {
			// A value of another type, such as a String for an int field, passes through unchanged
			// and is rejected later by field.set.
			return obj;
		} else if ("java.util.Date".equalsIgnoreCase(classname)) {
			// 日期以long毫秒数传递
			if (obj instanceof Long)
				return new Date(((Long) obj).longValue());
		} else if ("java.math.BigDecimal".equalsIgnoreCase(classname)) {
			return new BigDecimal(obj.toString());
		}
		return null;
	}

	public static boolean isArrayType(Class cla) {
		String classname = cla.getName();
		// getClass never names an interface, so among runtime objects only an ArrayList matches.
		// Declared field types of List or ArrayList match through getType, while LinkedList and
		// Arrays.asList instances do not.
		return "java.util.ArrayList".equalsIgnoreCase(classname)
				|| "java.util.List".equalsIgnoreCase(classname);

	}

	public String getBasicTypeJsonValue(Object basicObject) {
		if (basicObject instanceof String) {// 如果是字符串，那么需要在字符前后加上""
			return "\"" + escapeText(basicObject.toString()) + "\"";
		} else if (basicObject instanceof Integer
				|| basicObject instanceof Long
				|| basicObject instanceof Float
				|| basicObject instanceof Double
				|| basicObject instanceof Boolean) {
			return basicObject.toString();
		} else if (basicObject instanceof Date) {
			return "" + ((Date) basicObject).getTime();
		} else if (basicObject instanceof BigDecimal) {
			return ((BigDecimal) basicObject).toString();
		} else
			return basicObject.toString();
	}

	/**
	 * In the replacement text, \\\\ yields one backslash, so a"b becomes a\"b.
	 */
	private String escapeText(String text) {
		// 只转义双引号
		if (text.contains("\""))
			return text.replaceAll("\"", "\\\\\"");
		else
			return text;
	}

	/**
	 * 对list中每个对象调用所有字段的get方法，每个对象生成一个字符串
	 * */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List getListAjaxString(List list) {
		// Every value is wrapped in quotes without escaping, numbers included, and a null getter
		// result is written as "null" in quotes.
		List strList = new ArrayList();

		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				StringBuffer tempStrBuf = new StringBuffer("{");

				Class c = list.get(i).getClass();
				// 获取当前类对象的所有字段
				Field[] fs = c.getDeclaredFields();
				String elementJson = null;

				for (Field f : fs) {
					try {
						// A field with no getter declared on the element's own class throws before
						// anything is appended, so it is left out. Inherited getters and boolean
						// isX getters are not found.
						tempStrBuf.append("\"" + f.getName() + "\":\""
								+ invokeGetMethod(c, f.getName(), list.get(i)) + "\",");
						// The snapshot drops the trailing comma and closes the object. It is
						// retaken after each field that succeeds, so if none succeeds the element
						// adds null.
						elementJson = tempStrBuf.toString().substring(0,
								tempStrBuf.length() - 1)
								+ "}";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				strList.add(elementJson);
			}
		}

		return strList;
	}
	
	private static Method assembleGetMethod(Class<?> clazz,String propertyName)
            throws SecurityException, NoSuchMethodException{
        String getMethodName="get"+upperFirst(propertyName);
        // getDeclaredMethod searches only the class itself, and the method is not made accessible,
        // so a private getter fails at invoke.
        return clazz.getDeclaredMethod(getMethodName);
    }
	
    private static Object invokeGetMethod(Class<?> clazz,String propertyName ,Object object)  
            throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
        Method method = assembleGetMethod(clazz,propertyName);
        return method.invoke(object);

    }
    
    private static String upperFirst(String originStr){
        int firstUpperLocation=0;
        // Upper-cases the whole string and keeps its first character, so name becomes Name; an
        // empty name would throw here.
        String firstUppercaseStr=originStr.toUpperCase().substring(firstUpperLocation,firstUpperLocation+1);
        String subStr=originStr.substring(firstUpperLocation+1);
        return firstUppercaseStr+subStr;
    }
}
