/*
 * Checks pinyin sort keys and name lookup keys for Chinese names, including every reading of a
 * character that has more than one pronunciation.
 */
package com.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnerel.utils.PeopleLocalUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class PinyinTest {

	@Test
	public void namesGetPinyinSortAndLookupKeysWithEveryReading() {
		PeopleLocalUtils utils = PeopleLocalUtils.getIntance();
		// Each Han character is followed by its pinyin and Latin text stays as written: "张三 Li"
		// becomes "zhang 张 san 三 Li".
		assertEquals("zhang 张 san 三 Li", utils.getSortKey("张三 Li", 3));
		HashSet<String> keys = utils.getNameLookupKeys("重庆", 3);
		// 重 reads both zhong and chong, so both full spellings and both initial pairs appear;
		// "qing" is the second character's syllable alone.
		assertTrue(keys.toString(), keys.containsAll(Arrays.asList("重庆", "zhongqing", "chongqing", "zq", "cq", "qing")));
		keys = utils.getNameLookupKeys("重庆★", 3);
		// A trailing non-Han symbol stays in the raw name key but is left out of the pinyin forms.
		assertTrue(keys.toString(), keys.containsAll(Arrays.asList("重庆★", "zhongqing", "chongqing", "zq", "cq")));
		// An empty string gives an empty result rather than an exception.
		assertTrue(PinYinUtils.getHeadByStringPolyphone("").isEmpty());
	}
}
