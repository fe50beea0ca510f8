/*
 * Turns a server reply string into a ZJsonResponse. getResponseFromJson copies the envelope keys,
 * and getData then maps the data value to a model class that ZJsonConstants looks up by objId. The
 * shared ObjectMapper does the field-by-field mapping, and an array yields a List of converted
 * elements.
 */
package com.bu54.teacher.net.zjson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZIJsonFactory {
	
	private static ObjectMapper objectMapper = new ObjectMapper();
	
	/*
     * 解析返回的json字符串，生成 ZJsonResponse
     * */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	public static <T> ZJsonResponse<T> getResponseFromJson(String jsonString) {
    	ZJsonResponse<T> response = ZJsonResponse.getDefault();
    	
        // Empty input gives null rather than the default response built above.
        if (jsonString == null || jsonString.equals("")) {
            return null;
        }

        Object data = null;
        try {
        	JSONObject jsonobj=new JSONObject(jsonString);
        	if(jsonobj.has("objId"))
        		response.setObjId(jsonobj.getString("objId"));
        	if(jsonobj.has("yid"))
        		response.setYid(jsonobj.getString("yid"));
        	if(jsonobj.has("token"))
        		response.setToken(jsonobj.getString("token"));
        	if(jsonobj.has("code"))
        		response.setCode(jsonobj.getInt("code"));
        	if(jsonobj.has("msg"))
        		response.setMsg(jsonobj.getString("msg"));
        	if(jsonobj.has("time"))
        		response.setTime(jsonobj.getLong("time"));
        	// A JSON-null data key comes back from get as JSONObject.NULL, not Java null, so it
        	// still reaches getData.
        	if(jsonobj.has("data"))
        		data = jsonobj.get("data");
    		// 如果没有 data 数据 直接返回
    		if (data == null) {
    			return response;
    		}
    		
    		getData(response, data);

        }  catch (InstantiationException e) {
			// Parse and mapping errors are only printed; the response keeps whatever envelope keys
			// were set before the failure.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

    	return response;
    }

	public static <T> ZJsonResponse<T> getData(ZJsonResponse<T> response,
			Object data) throws JSONException, InstantiationException,
			IllegalAccessException, IllegalArgumentException {
		if (data == null) return response;
		if (response == null) return response;
		
		if (data instanceof JSONArray) {
			JSONArray arr = (JSONArray) data;
			List list = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				Object object = arr.get(i);
				// With no objId from the reply, getObjId returns null because data is still unset.
				// In that case no element is added, and data ends as an empty list.
				if (response.getObjId() != null) {
					// 并且 objid 是否在本地有对应的类
					Class c = ZJsonConstants.getClasz(response.getObjId());
					if (c != null) {
						Object result = objectMapper.convertValue(object, c);
						printResultObjectFields(result);
						list.add(result);
					} else {
						// The list set after the loop replaces this value, so a class that is not
						// found leaves raw org.json elements in that list.
						response.setData((T) data);
						list.add(object);
					}
				}
			}
			response.setData((T) list);
		} else {
			// Without an objId a single data value is never stored, and data stays null.
			if (response.getObjId() != null) {
				// 并且 objid 是否在本地有对应的类
				Class c = ZJsonConstants.getClasz(response.getObjId());
				if (c == null) {
					response.setData((T) data);
					return response;
				} 
				Object result = objectMapper.convertValue(data, c);
				printResultObjectFields(result);
				response.setData((T) result);
			}
		}
		return response;
	}

	public static void printResultObjectFields(final Object result) {
	}
    
}
