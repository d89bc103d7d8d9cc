/*
 * Converts Chinese text to pinyin through pinyin4j, both as full lowercase toneless syllables and
 * as initial letters. For initials, each character is mapped to every distinct initial of its
 * readings. combination then joins these per-character options into every possible string. For
 * example, "ab" gives ["ab"], and a character with readings starting with c and z, followed by
 * "a", gives ["ca", "za"].
 */
package com.common;

import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
	/**
	 * 汉子转拼音
	 * 
	 * @param srcStr
	 *            原汉字信息
	 * @return 拼音信息
	 * */
	public static String hanziToPinyin(String srcStr) {
		return PinYinUtils.hanziToPinyin(srcStr, "");
	}

	public static String hanziToPinyin(String srcStr, String separator) {
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// If the format combination is rejected, the stack trace is printed and the empty string
		// is returned.
		String pinyingStr = "";
		try {
			pinyingStr = PinyinHelper.toHanyuPinyinString(srcStr, defaultFormat,
					separator);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return pinyingStr;
	}

	/**
	 * 汉子获取对应的拼音字符，对于多音字，取出所有可能的首字母
	 * 
	 * @param src
	 *            汉字字符信息
	 * @param isCapital
	 *            true表示默认为大写字母，false 默认为小写字母
	 * @return 获取的字母数组
	 */
	public static String[] getHeadStrByChar(char src, boolean isCapital) {
		String[] tempStr;
		// 如果字符是中文,则将中文转为汉语拼音，并取第一个字母
		if (src <= 128) {
			// Characters up to 128 skip the lookup and always become a one-element array holding
			// their lowercase form.
			tempStr = new String[] { Character.toLowerCase(src) + "" };
		} else {
			LogMi.e("PinYinUtils", "src::" + src);
			String[] pinyingStr = PinyinHelper.toHanyuPinyinStringArray(src); // 将单个汉字解释为拼音
			// 取出该汉字全部拼音的首字母
			if (pinyingStr == null) {
				// Non-ASCII characters that have no pinyin reading yield a single empty string, so
				// they add nothing when joined.
				tempStr = new String[] { "" };
			} else {
				LogMi.e("PinYinUtils", "pinyingStr::" + pinyingStr);
				List<String> tmpCharacters = new ArrayList<String>();
				char headChar;
				for (String str : pinyingStr) {
					headChar = isCapital ? Character.toUpperCase(str.charAt(0)) : Character.toLowerCase(str.charAt(0));
					// Readings sharing an initial are kept once; for example, two readings both
					// starting with z give just ["z"].
					if (!containChar(headChar + "", tmpCharacters))
						if (isCapital)
							tmpCharacters.add(Character.toUpperCase(headChar)
									+ "");
						else
							tmpCharacters.add(Character.toLowerCase(headChar)
									+ "");
				}
				tempStr = new String[tmpCharacters.size()];
				tmpCharacters.toArray(tempStr);
				tmpCharacters.clear();
			}
		}
		return tempStr;
	}

	/**
	 * 查找指定的字符是否和集合中的任意一个字符相同
	 * */
	private static boolean containChar(String headChar,
			List<String> characters) {
		for (String tmp : characters) {
			if (tmp.equals(headChar))
				return true;
		}
		return false;
		
	}

	/**
	 * 根据源字符序列，得到对应的汉子拼音首字母(对于多音字，将得到所有可能的)
	 * 
	 * @param src
	 *            源字符序列
	 * */
	public static List<String> getHeadByStringPolyphone(String src) {
		char[] chars = src.toCharArray();
		List<String[]> headStrings = new ArrayList<String[]>();
		String[] headStrs;
		for (char ch : chars) {
			headStrs = getHeadStrByChar(ch, false);
			headStrings.add(headStrs);
		}
		return combination(headStrings);
	}

	/**
	 * 获取所有多音字的加和数据，可以通过递归降低为二维数据重复求解
	 * */
	public static List<String> combination(List<String[]> stringList) {
		
		// Folds the list pairwise: the first two option arrays are replaced by their cross product
		// and the call recurses. For example, [[a],[c,z],[b]] becomes [[ac,az],[b]] and then
		// [[acb,azb]]. The caller's list is changed in place.
		if (stringList.size() >= 2) {
			String[] str1 = stringList.get(0);
			String[] str2 = stringList.get(1);
			stringList.remove(str1);
			stringList.remove(str2);
			stringList.add(0, combination(str1, str2));
			return combination(stringList);
		} else {
			// The single remaining array is wrapped by Arrays.asList, so the returned list is
			// fixed-size; an empty input returns a new empty list.
			return stringList.isEmpty() ? new ArrayList<String>() : Arrays.asList(stringList.get(0));
		}
	}

	public static String[] combination(String[] char1, String[] char2) {
		// Sized for every pair; empty joins are skipped, and copyOf then trims to the count
		// actually filled.
		String[] result = new String[char1.length * char2.length];
		int count = 0;
		StringBuffer sb = new StringBuffer();
		for (String str1 : char1) {
			for (String str2 : char2) {
				sb.delete(0, sb.length());
				sb.append(str1);
				sb.append(str2);
				// Drops pairs whose join is empty, which happens when both sides are empty strings
				// from characters without pinyin.
				if (StringUtils.hasText(sb))
					result[count++] = sb.toString();
			}
		}
		return Arrays.copyOf(result, count);
	}
}
