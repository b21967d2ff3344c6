package org.lordaro.util;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class StringUtil
{

	public StringUtil()
	{
	}

	public static boolean contains(String key, String compare)
	{
		int index = compare.indexOf(key);
		if (index < 0) return false;
		else return true;
	}

	public static boolean checkExistenceLikeKeyInList(String key, List<String> patternList)
	{
		String compare;
		for (Iterator it = patternList.iterator(); it.hasNext(); )
		{
			compare = (String) it.next(); 
			if (contains(compare, key)) return true;
		}

		return false;
	}

	/**
	 * IF THE STRING IS NOT VALID E.G IN THE SENSE OF THE isValid()
	 * method, DONT TRY TO TRIM IT.
	 */
	public static String trim(String str)
	{
		if (!isValid(str)) return str;
		else return str.trim();
	}

	public static String floatToString(float f)
	{
		String str = f + "";
		int i = str.indexOf(".");
		if (i < 0) return str;

		String str1 = str.substring(i + 1);
		if (str1.length() > 1) return str;
		else if (str1.length() > 0) return str + "0";
		else return str + "00";
	}

	/**
	 * THIS METHOD RETURNS THE STRING AFTER THE LAST "." E.G. "v1.v2.StatusPlan" GIVES BACK ONLY
	 * StatusPlan
	 */
	public static String getChildString(String str)
	{
		if (str.indexOf('.') == -1) return str;
		else
		{
			return str.substring(str.lastIndexOf('.') + 1);
		}
	}

	public static String getParentString(String viewName)
	{
		if (viewName.indexOf('.') == -1) return viewName;
		else
		{
			return viewName.substring(0, viewName.lastIndexOf('.'));
		}
	}

	public static boolean isValid(String str)
	{
		if (str == null) return false;
		if (str.trim().equals("")) return false;
		return true;
	}

	/**
	 * choose string1 is it is valid,other string2 for selection
	 */
	public static String chooseFromString(String str1, String str2)
	{
		if (!isValid(str1))
		{
			if (!isValid(str2)) return "NA";
			else return str2;
		} else return str1;
	}

	/*
	 * THIS METHOD TAKES A STRING CONTAINING THE ATTRIBUTES ARE VALUES SEPARATED BY A DELIMITER E.G. NAME1=VALUE1,NAME2=VALUE2 ETC AND PUTS THE
	 * NAME VALUE PAIR IN A MAP...
	 */
	public static Map parseStringIntoMap(String str, String delimiter)
	{
		StringTokenizer st = new StringTokenizer(str, delimiter);
		TreeMap map = new TreeMap();
		while (st.hasMoreTokens())
		{
			String pair = (String) st.nextElement();
			String key = pair.substring(0, pair.indexOf("="));
			String value = pair.substring(pair.indexOf("=") + 1);
			map.put(key, value);
		}
		return map;
	}

	/**
	 * In case we have a string which can be null; gives back "" then.
	 */
	public static String getSomeString(String str)
	{
		if (str == null) return "";
		return str.trim();
	}

	/**
	 * THIS DIFFERED FROM THE ISVALID CHECK WHERE IT RETURNS THE TRIMMED // STRING IF VALID
	 */
	public static String getValidStringObject(String str)
	{
		if (str == null) return null;
		str = str.trim();
		if (str.equals("")) return null;
		return str;
	}
}
