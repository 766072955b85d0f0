/*
 * Turns org.json objects into plain HashMap and ArrayList trees. convertToMap walks each key,
 * recursing into arrays and nested objects, and asks isWrapper whether a value is a scalar to
 * store as a string. parse logs each top-level key and value.
 */
package com.cynevex.uncorked.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONFormator {

	private static String tag = "JSONFormator";
	
	public static Object parse(String jsonString) {

		ArrayList<Object> arrResponse = new ArrayList<Object>();
		try {
			JSONObject jObject =  new JSONObject(jsonString);
			String strClass = null;			

			Iterator iterJsonObj = jObject.keys();
			while(iterJsonObj.hasNext()){
				String strKey = iterJsonObj.next().toString();
				String strValue = jObject.getString(strKey);
				Log.d("TEST", "Key:"+strKey+",Value:"+strValue);
				Object obj = jObject.get(strKey);
				if(obj.getClass().isArray()){
					jObject.getJSONArray(strKey);
				}
				

				Log.d("TEST", "Key:"+strKey + ",strClass:"+ strClass+",Value:"+strValue);
			}




		} catch (Exception e) {
			Log.e(tag, "Exception : "+e);
		}
		return arrResponse;
	}


	/**
	 * Recursive conversion: arrays become lists of maps, nested objects become maps, and scalars
	 * become strings. Example: {"a":1,"b":{"c":true},"d":null} gives {a="1", b={c="true"}, d="null"}.
	 * Any exception returns null instead of a partial map.
	 */
	public static HashMap convertToMap(JSONObject jObject, HashMap resultMap) {

		try {

			Iterator iterJsonObj = jObject.keys();
			while(iterJsonObj.hasNext()){
				String strKey = iterJsonObj.next().toString();
				Object objValueObj = jObject.get(strKey);


				// Each array element must itself be a JSON object; any other element makes
				// getJSONObject throw, and the catch then returns null for this level.
				if(objValueObj instanceof JSONArray){
					JSONArray jArray = jObject.getJSONArray(strKey);			
					ArrayList arrayItemList =  new ArrayList();
					for(int i=0; i<jArray.length();i++ ){
						HashMap arrayItemMap = new HashMap();
						arrayItemMap = convertToMap(jArray.getJSONObject(i), arrayItemMap);
						arrayItemList.add(arrayItemMap);
					}
					resultMap.put(strKey, arrayItemList);

				}else if(objValueObj != JSONObject.NULL && !(isWrapper(objValueObj.getClass()))){
					HashMap innerObjMap = new HashMap();
					innerObjMap = convertToMap((JSONObject)objValueObj,innerObjMap ); 
					resultMap.put(strKey, innerObjMap);
				}else{
					// Scalars and JSONObject.NULL are stored through toString, so numbers and
					// booleans reach callers as strings.
					resultMap.put(strKey, objValueObj.toString());
				}
			}

		} catch (Exception e) {
			Log.e(tag,"Error:"+e, e);
			resultMap = null;
		}

		return resultMap;
	}

	public static boolean isWrapper(Class objClass){
		boolean bStatus = false;
		// Only these six classes count as scalars; a value of any other class, say a Short,
		// returns false here.
		if(objClass == Boolean.class  ||
				objClass == Integer.class  ||
				objClass == String.class  ||
				objClass == Double.class ||
				objClass == Float.class ||
				objClass == Long.class ){
			bStatus = true;
		}
		return bStatus;
	}

}
