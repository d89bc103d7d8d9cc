/*
 * Static text helpers: null-or-empty checks based on toString, lenient parsing of text into
 * org.json arrays and objects with empty fallbacks, comma joining of ids, zero padding, reading a
 * whole reader, random codes, substring matching and two-decimal formatting. The JSON parsers and
 * stringContains reuse hasText for their empty check.
 */
package com.welnerel.utils;

import java.io.BufferedReader;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HnStringUtils {
	/**
	* @Description: 判断对象是否为空或 空串（"")
	* @Name:  hasText
	* @param:    @param obj
	* @param:    @return    
	* @return:   boolean     
	*/
	public static boolean hasText (Object obj) {
		
		// Tests the toString text, so any object whose text form is empty, such as an empty
		// StringBuilder, counts as having no text.
		return obj != null && !"".equals(obj.toString());
	}
	
	// 对象为null时返回空串，否则返回toString()
	public static String obj2String (Object obj) {
		return obj == null ? "" : obj.toString();
	}

	// 集合不为null且不为空
	public static boolean hasChildren(Collection collection) {
		
	 	return collection!=null && !collection.isEmpty();
	}
	
	
	// 将一个对象转换成JSONArray,若obj为空或obj未"" 时,则转换为空数组
	public static JSONArray obj2JsonArray (Object obj) {
		JSONArray array;
		if (hasText(obj)) {
			try {
				// Text starting with a double quote loses its first and last characters before
				// parsing, so a quoted array string parses as the array inside it; any parse
				// failure yields an empty array instead of an exception.
				if(obj.toString().startsWith("\"")){
					
					array = new JSONArray(obj.toString().substring(1, obj.toString().length() - 1));
					
				}else{
					array = new JSONArray(obj.toString());
				}
				
			} catch (JSONException e) {
				array = new JSONArray();
			}
		} else {
			array = new JSONArray();
		}
		return array;
	}

	// 将一个JSO对象转换成JSONObject,若obj为空或obj未"" 时,则转换为空JSONOBJECT
	public static JSONObject obj2JsonObject(Object obj) {
		JSONObject object;
		if (hasText(obj)) {
			try {
				// Same quote stripping and empty fallback as obj2JsonArray, applied to a JSON
				// object.
				if (obj.toString().startsWith("\"")) {
					object = new JSONObject(obj.toString().substring(1, obj.toString().length() - 1));

				} else {
					object = new JSONObject(obj.toString());
				}

			} catch (JSONException e) {
				object = new JSONObject();
			}
		} else {
			object = new JSONObject();
		}
		return object;
	}
	
	
	/**
	* @Description: 将id列表转换成逗号分隔的字符串
	* @Name:  convertListToSQLIn
	* @param:    @param ids
	* @param:    @return    
	* @return:   String     例如：[1,2,3,4,5] -> 1,2,3,4,5
	*/
	public static String convertListToSQLIn(List<Integer> ids) {

		StringBuffer sb = new StringBuffer();
		// Only the last id gets no trailing comma, so [1,2,3] gives 1,2,3; an empty list gives an
		// empty string.
		for (int i = 0; i < ids.size(); i++) {
			int id = ids.get(i);
			if (i == ids.size() - 1) {
				sb.append(id + "");
			} else {
				sb.append(id + ",");
			}
		}
		return sb.toString();
	}
	
	
	public static String fixLength(int length, String string) {
		
		// Left-pads with zeros, e.g. fixLength(4, "7") gives 0007; strings already that long or
		// longer come back unchanged.
		while (string.length() < length) {
			string = "0" + string;
		}
		return string;
	}
	
	// 读取reader的全部行并拼接成字符串
	public static String reader2String(BufferedReader in) {
		StringBuffer responseStr = new StringBuffer();
		String line = "";
		try {
			// readLine drops line terminators, so lines are joined with nothing between them;
			// after an exception the text read so far is still returned.
			while ((line = in.readLine()) != null) {
				responseStr.append(line);
			}

			if (responseStr == null || "".equals(responseStr)) {
				responseStr.append("");
			}
			in.close();
			System.out.println(in);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return responseStr.toString();
	}


	
	public static String getRandomString(int length){    
        String  base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";     
        Random random = new Random();     
        StringBuffer sb = new StringBuffer();     
        for (int i = 0; i < length; i++) {     
            // Each character is drawn uniformly from the 36 upper-case letters and digits in base;
            // a length of 0 or less gives an empty string.
            int number = random.nextInt(base.length());     
            sb.append(base.charAt(number));     
        }    
        return sb.toString();     
     }
	 
	 /**
	 * @Description:(1.这个方法是判断valueStr是否为null或者是空串；2.若满足条件1，则获取initStr,否则获取valueStr)
	 * @Name:   defaultIfEmpty
	 * @param:     @param valueStr
	 * @param:     @param initStr
	 * @param:     @return     
	 * @return:    String      
	 */
	 public static String defaultIfEmpty (Object valueStr,String initStr){
		 // Unlike hasText, this compares the object itself with the empty string, so only null or
		 // an empty String picks initStr; an empty StringBuilder returns its own empty text.
		 return (valueStr != null && !"".equals(valueStr)) ? valueStr.toString() : initStr; 
	 }

	/**
	 * 验证输入关键字
	 * @param keys
	 * @param keyword
	 * @return
	 */
	public static boolean verifykey(Set<String> keys,String keyword) {

		Iterator<String> it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next();
			// Case-insensitive substring test that is true as soon as any key contains keyword. An
			// empty keyword matches any non-empty set.
			if (key.toUpperCase().contains(keyword.toUpperCase())) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 判断source是否包含target中的任一字符串
	 * @param source
	 * @param target
	 * @return
	 */
	public static boolean stringContains(String source,String[] target){
		if(HnStringUtils.hasText(source) && target != null){
			for(int i=0;i<target.length;i++){
				// Case-sensitive substring test; null entries in target are skipped, and a null or
				// empty source or a null target gives false.
				if(target[i] != null && source.contains(target[i])){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Shared format with at least one integer digit and exactly two decimals, e.g. 3.456f gives
	 * 3.46 and 0.5f gives 0.50.
	 */
	static DecimalFormat decimalFormat = new DecimalFormat("##0.00");

	public static String float2String(final float f) {
		return decimalFormat.format(f);
	}
}
