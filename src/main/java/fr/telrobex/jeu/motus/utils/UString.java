/*
 * String helpers for null-or-empty checks, case-insensitive equality and null defaults, plus
 * accent stripping that decomposes text and deletes combining marks.
 */
package fr.telrobex.jeu.motus.utils;

import java.text.Normalizer;

public class UString {

	public static boolean stringExists(String str){
		return str != null && !str.isEmpty();
	}
	
	/**
	 * Returns false at the first null or empty argument; an empty argument list returns true.
	 */
	public static boolean stringsExist(String ... strArray){
		boolean result = false;
		for(String s : strArray){
			if(s == null || s.isEmpty()){
				return result;
			}
		}
		result = true;
		return result;
	}
	
	/**
	 * Two nulls count as equal, and one null against a non-null string as unequal.
	 */
	public static boolean stringsEqual(String str1, String str2){
		boolean result = true;
		if(str1 == null && str2 == null){
			return result;
		}else if(str1 != null && str2 != null){
			result = str1.compareToIgnoreCase(str2) == 0;
		}else{
			result = false;
		}
		return result;
	}	
	
	public static String getString(String str){
		return str == null ? "" : str;
	}

	public static String getString(String str, String defaultStr){
		return str != null ? str : defaultStr;
	}

	public static String removeDiacriticalMarks(String string) {
		if(stringExists(string)){
			// NFD splits "é" into "e" plus a combining acute accent, which the regex then removes,
			// giving "e".
			return Normalizer.normalize(string, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
		}
		// Null input gives "" rather than null.
		return "";
	}

}
