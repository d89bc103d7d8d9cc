/*
 * Splits text into tokens for pinyin lookup, using one lazily made shared instance whose format
 * gives lowercase, toneless syllables with ü written as v. get walks the input once. It groups
 * characters below 256, and characters with no pinyin, into runs, and gives each Chinese character
 * its own token carrying all its distinct readings. hasMultiToneInName uses the same reading
 * lookup.
 */
package com.welnerel.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * 汉字转拼音（基于pinyin4j）：连续的拉丁字符为一个LATIN单元，每个汉字为一个PINYIN单元（含全部读音），
 * 其他连续字符为一个UNKNOWN单元，空白只做分隔
 */
public class HanziToPinyin {
	private static HanziToPinyin sInstance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		/** 原文 */
		public String source;
		/** 拼音（小写无声调，多音字为第一个读音）；非汉字同原文 */
		public String target;
		/** 读音个数 */
		public int multiToneNum;
		/** 全部读音，multiTone[0] 即 target */
		public String[] multiTone;

		Token(int type, String source, String[] tones) {
			this.type = type;
			this.source = source;
			this.multiTone = tones;
			this.multiToneNum = tones.length;
			this.target = tones[0];
		}
	}

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	/** 汉字的全部读音（去重），非汉字返回null */
	private String[] tones(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (all == null || all.length == 0) {
				return null;
			}
			// Dropping tones can make readings equal. The LinkedHashSet keeps one of each in
			// first-seen order, so readings that differ only by tone count once.
			return new LinkedHashSet<String>(Arrays.asList(all)).toArray(new String[0]);
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder run = new StringBuilder();
		int runType = Token.UNKNOWN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			// Whitespace gets type 0: it closes the current run and starts nothing, so "ab cd"
			// gives two LATIN tokens.
			String[] tones = Character.isWhitespace(c) || c < 256 ? null : tones(c);
			int type = Character.isWhitespace(c) ? 0 : c < 256 ? Token.LATIN : tones != null ? Token.PINYIN : Token.UNKNOWN;
			// A run ends at a type change and before every Chinese character. For example, "ab中c"
			// yields LATIN "ab", PINYIN "中", LATIN "c".
			if (run.length() > 0 && type != runType || type == Token.PINYIN) {
				addRun(tokens, run, runType);
			}
			if (type == Token.PINYIN) {
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), tones));
			} else if (type != 0) {
				run.append(c);
				runType = type;
			}
		}
		addRun(tokens, run, runType);
		return tokens;
	}

	private void addRun(ArrayList<Token> tokens, StringBuilder run, int type) {
		if (run.length() > 0) {
			// Non-Chinese tokens carry their text as their one reading, so target equals source
			// and multiToneNum is 1.
			tokens.add(new Token(type, run.toString(), new String[] { run.toString() }));
			run.setLength(0);
		}
	}

	/** 名字中是否有多音字 */
	public boolean hasMultiToneInName(String name) {
		for (int i = 0; name != null && i < name.length(); i++) {
			// Characters below 256 are never looked up. The method returns true as soon as one
			// character has two or more distinct toneless readings.
			String[] tones = name.charAt(i) < 256 ? null : tones(name.charAt(i));
			if (tones != null && tones.length > 1) {
				return true;
			}
		}
		return false;
	}
}
