/*
 * Builds objects from JSON by reflection. parse creates an instance through the no-argument
 * constructor and, for each declared field whose name is a key, stores what convert makes of the
 * value. convert calls back into parse for nested objects and for each element of an object array.
 */
package com.cynevex.uncorked.util;

import android.util.Log;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills a new instance of a response class from a JSON object, field by field name. A String field
 * takes the value's text, an array field takes a JSON array (of texts or of objects), and a field
 * of another class takes a nested object. Keys with no field of that name, and JSON nulls, are
 * skipped.
 */
public class JSonParser {

	private static final String tag = "JSonParser";

	public static Object parse(Class<?> classType, JSONObject jObject) {
		try {
			Object result = classType.newInstance();
			for (Field field : classType.getDeclaredFields()) {
				// A missing key or a JSON null leaves the field at whatever the constructor gave
				// it.
				if (!jObject.has(field.getName()) || jObject.isNull(field.getName())) {
					continue;
				}
				field.setAccessible(true);
				field.set(result, convert(field.getType(), jObject.get(field.getName())));
			}
			return result;
		} catch (Exception e) {
			Log.e(tag, "parse " + classType.getName() + ": " + e, e);
			return null;
		}
	}

	private static Object convert(Class<?> type, Object value) throws Exception {
		if (type == String.class) {
			return value.toString();
		}
		if (type.isArray()) {
			JSONArray jArray = (JSONArray) value;
			Object array = Array.newInstance(type.getComponentType(), jArray.length());
			for (int i = 0; i < jArray.length(); i++) {
				Array.set(array, i, convert(type.getComponentType(), jArray.get(i)));
			}
			return array;
		}
		return parse(type, (JSONObject) value);
	}
}
