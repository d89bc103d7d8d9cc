/*
 * Builds sort keys and search lookup keys for person names from HanziToPinyin tokens. The public
 * methods ask get for a per-style helper; getAdjustedStyle maps every style to 3, so get lazily
 * creates and caches one ChinesePeopleUtils in a SparseArray, and the plain PeopleLocaleUtilsBase
 * fallback is only used for styles without a helper. The Chinese helper turns tokens into a spaced
 * sort key and, for lookup, collects every suffix of the original text, the joined pinyin and the
 * initials, expanding all reading combinations when the name holds multi-tone characters.
 */
package com.welnerel.utils;

import android.util.Log;
import android.util.SparseArray;

import com.welnerel.utils.HanziToPinyin.Token;

import java.util.ArrayList;
import java.util.HashSet;

public class PeopleLocalUtils {
    public final static String TAG = "PeopleLocalUtils";
    /**
     * Lazily created by the synchronized getIntance; the public constructor still allows separate
     * instances, each with its own helper cache.
     */
    private static PeopleLocalUtils sSingleton;
    /**
     * Helpers keyed by style; only style 3 ever gets an entry.
     */
    private final SparseArray<PeopleLocaleUtilsBase> mUtils = new SparseArray<PeopleLocaleUtilsBase>();
    private final PeopleLocaleUtilsBase mBase = new PeopleLocaleUtilsBase();

    public static synchronized PeopleLocalUtils getIntance() {
        if (sSingleton == null) {
            sSingleton = new PeopleLocalUtils();
            return sSingleton;
        }
        return sSingleton;
    }

    public PeopleLocalUtils() {
    }

    // for display name
    public String getSortKey(String displayName, int nameStyle) {
        return getForSort(nameStyle).getSortKey(displayName);
    }

    private PeopleLocaleUtilsBase getForSort(Integer nameStyle) {
        return get(getAdjustedStyle(nameStyle));
    }

    // for search
    public HashSet<String> getNameLookupKeys(String name, int nameStyle) {
        return getForNameLookup(nameStyle).getNameLookupKeys(name);
    }

    private PeopleLocaleUtilsBase getForNameLookup(Integer nameStyle) {
        return get(getAdjustedStyle(nameStyle));
    }

    // always uses the Chinese utils (style 3)
    private int getAdjustedStyle(int nameStyle) {
        return 3;
    }

    /**
     * Synchronized so two callers cannot both create and store a helper for the same style; a
     * style with no helper falls back to mBase.
     */
    private synchronized PeopleLocaleUtilsBase get(Integer nameStyle) {
        PeopleLocaleUtilsBase utils = mUtils.get(nameStyle);
        if (utils == null) {
            Log.i(TAG, "utils == null");
            if (nameStyle == 3) {
                utils = new ChinesePeopleUtils();
                mUtils.put(nameStyle, utils);
                Log.i(TAG, "new ChineseContactUtils");
            }

        }
        Log.i(TAG, "get()  nameStyle = " + nameStyle);
        return utils != null ? utils : mBase;
    }

    private class ChinesePeopleUtils extends PeopleLocaleUtilsBase {

        private ChinesePeopleUtils() {
        }

        @Override
        public String getSortKey(final String displayName) {
            Log.i(TAG, "getSortKey Chinese");
            ArrayList<Token> tokens = HanziToPinyin.getInstance().get(displayName);
            String sortKey = null;

            if (tokens != null && tokens.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (Token token : tokens) {
                    // type 2: pinyin token
                    if (Token.PINYIN == token.type) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }

                        sb.append(token.target);
                        sb.append(' ');
                        sb.append(token.source);

                    } else {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }

                        sb.append(token.source);
                    }
                }

                sortKey = sb.toString();

            } else {
                sortKey = super.getSortKey(displayName);
            }

            return sortKey;
        }

        @Override
        public HashSet<String> getNameLookupKeys(String name) {
            Log.i(TAG, "getNameLookupKeys Chinese");
            // Two strategies: with one reading per character a single pinyin builder and a single
            // initials builder suffice; a multi-tone name keeps parallel lists holding every
            // combination of readings.
            boolean hasMultiTone = HanziToPinyin.getInstance().hasMultiToneInName(name);
            Log.i(TAG, "getNameLookupKeys, hasMultiTone = " + hasMultiTone);

            int combinedPinyiNum = 1;
            String tmp;
            HashSet<String> keys = new HashSet<String>();
            ArrayList<Token> tokens = HanziToPinyin.getInstance().get(name);
            int i, k;
            int size;
            Token token;
            if (!hasMultiTone) {
                StringBuilder keyPinyin = new StringBuilder();
                StringBuilder keyInitial = new StringBuilder();
                StringBuilder keyOrignal = new StringBuilder();
                size = tokens.size();
                // Tokens are walked from last to first and each builder is prepended to, so after
                // each step the builders hold the suffix of the name starting at token i; adding
                // them every step makes each suffix searchable, e.g. tokens A B C add keys for C,
                // BC and ABC.
                for (i = size - 1; i >= 0; i--) {
                    token = tokens.get(i);
                    // type 2: pinyin token, type 1: latin token
                    if (Token.PINYIN == token.type) {
                        keyPinyin.insert(0, token.target);
                        // Pinyin targets join with no space and initials never get spaces here, so
                        // two pinyin tokens with targets T1 and T2 give the keys T1T2 and the two
                        // first letters side by side.
                        keyInitial.insert(0, token.target.charAt(0));
                    } else if (Token.LATIN == token.type) {
                        if (keyPinyin.length() > 0) {
                            keyPinyin.insert(0, ' ');
                        }
                        // The original-text key gets a space only before a Latin token's source,
                        // so adjacent Chinese characters stay joined.
                        if (keyOrignal.length() > 0) {
                            keyOrignal.insert(0, ' ');
                        }
                        keyPinyin.insert(0, token.source);
                        keyInitial.insert(0, token.source.charAt(0));
                    }
                    // Tokens of any other type only extend the original-text key.
                    keyOrignal.insert(0, token.source);

                    keys.add(keyOrignal.toString());
                    Log.i(TAG, "getNameLookupKeys Chinese, i = " + i + " keyOrignal = " + keyOrignal.toString());

                    keys.add(keyPinyin.toString());
                    Log.i(TAG, "getNameLookupKeys Chinese, i = " + i + " keyPinyin = " + keyPinyin.toString());

                    keys.add(keyInitial.toString());
                    Log.i(TAG, "getNameLookupKeys Chinese, i = " + i + " keyInitial = " + keyInitial.toString());
                }
            } else {
                ArrayList<StringBuilder> keyPinyinList = new ArrayList<StringBuilder>();
                ArrayList<StringBuilder> keyInitialList = new ArrayList<StringBuilder>();
                StringBuilder keyOrignal = new StringBuilder();
                size = tokens.size();
                for (i = size - 1; i >= 0; i--) {
                    token = tokens.get(i);
                    if (Token.PINYIN == token.type) {
                        // multiToneNum is the number of readings for this token and decides how
                        // far the combination lists grow.
                        int toneNum = token.multiToneNum;
                        // The last Latin or Pinyin token seeds the lists: reading 0 comes from target
                        // and readings 1 and up come from multiTone[k].
                        if (keyPinyinList.isEmpty()) {
                            for (k = 0; k < toneNum; k++) {
                                if(k == 0) {
                                    keyPinyinList.add(new StringBuilder().insert(0, token.target));
                                    keyInitialList.add(new StringBuilder().insert(0, token.target.charAt(0)));
                                } else {
                                    keyPinyinList.add(new StringBuilder().insert(0, token.multiTone[k]));
                                    keyInitialList.add(new StringBuilder().insert(0, token.multiTone[k].charAt(0)));
                                }
                            }
                        } else {
                            // A single-reading token is prepended to each of the first
                            // combinedPinyiNum builders, which are all the combinations so far.
                            if(toneNum == 1) {
                                for (k = 0; k < combinedPinyiNum; k++) {
                                    keyPinyinList.get(k).insert(0, token.target);
                                    keyInitialList.get(k).insert(0, token.target.charAt(0));
                                }
                            } else {
                                // duplicate the existing combinations once per extra tone
                                for (k = 1; k < toneNum; k++) {
                                    // Copies are appended after the existing entries, one full
                                    // block of combinedPinyiNum per extra reading, so block k
                                    // later starts at index combinedPinyiNum * k.
                                    for (int m = 0; m < combinedPinyiNum; m++) {
                                        tmp = keyPinyinList.get(m).toString();
                                        keyPinyinList.add(new StringBuilder().insert(0, tmp));
                                        tmp = keyInitialList.get(m).toString();
                                        keyInitialList.add(new StringBuilder().insert(0, tmp));
                                    }
                                }
                                // Block k gets reading k in front; e.g. 2 combinations and a token
                                // with 3 readings grow each list to 6, where indices 0-1 get
                                // reading 0, 2-3 reading 1 and 4-5 reading 2.
                                for (k = 0; k < toneNum; k++) {
                                    for (int m = 0; m < combinedPinyiNum; m++) {
                                        keyPinyinList.get(combinedPinyiNum * k + m).insert(0, token.multiTone[k]);
                                        keyInitialList.get(combinedPinyiNum * k + m).insert(0, token.multiTone[k].charAt(0));
                                    }
                                }
                            }
                        }
                        // The running count multiplies by each token's readings, e.g. 2 then 3
                        // give 6, keeping it equal to the list size that the block indexing relies
                        // on; a token reporting 0 readings leaves it unchanged.
                        if (toneNum > 0) {
                            combinedPinyiNum *= toneNum;
                        }
                    } else if (Token.LATIN == token.type) {
                        // A Latin token with nothing seeded after it seeds one builder, so the count
                        // stays 1.
                        if (keyPinyinList.isEmpty()) {
                            keyPinyinList.add(new StringBuilder().insert(0, token.source));
                            keyInitialList.add(new StringBuilder().insert(0, token.source.charAt(0)));
                        } else {
                            // A Latin token goes in front of every existing combination, with a
                            // space before non-empty content, in both the pinyin and the initials
                            // lists.
                            for (k = 0; k < keyPinyinList.size(); k++) {
                                if (keyPinyinList.get(k).length() > 0) {
                                    keyPinyinList.get(k).insert(0, ' ');
                                }
                                keyPinyinList.get(k).insert(0, token.source);
                            }
                            for (k = 0; k < keyInitialList.size(); k++) {
                                if (keyInitialList.get(k).length() > 0) {
                                    keyInitialList.get(k).insert(0, ' ');
                                }
                                keyInitialList.get(k).insert(0, token.source.charAt(0));
                            }
                        }
                    }
                    keyOrignal.insert(0, token.source);

                    keys.add(keyOrignal.toString());

                    // Every combination of the current suffix is added after each token; the
                    // HashSet drops keys repeated across steps.
                    for (k = 0; k < keyPinyinList.size(); k++) {
                        keys.add(keyPinyinList.get(k).toString());
                        Log.i(TAG, "getNameLookupKeys Chinese, i = " + i + " keyPinyin = " + keyPinyinList.get(k).toString());
                    }

                    for (k = 0; k < keyInitialList.size(); k++) {
                        keys.add(keyInitialList.get(k).toString());
                        Log.i(TAG, "getNameLookupKeys Chinese, i = " + i + " keyInitial = " + keyInitialList.get(k).toString());
                    }
                }
            }
            return keys;
        }
    }

    /**
     * Class to use for cases where we want do nothing
     */
    public class PeopleLocaleUtilsBase {
        public PeopleLocaleUtilsBase() {
        }

        /**
         * Fallback sort key: the display name unchanged.
         */
        public String getSortKey(final String displayName) {
            Log.i(TAG, "getSortKey , not Chinese");
            return displayName;
        }

        /**
         * Returns null rather than an empty set; this base is reached only for styles without a
         * helper, which getAdjustedStyle never produces.
         */
        public HashSet<String> getNameLookupKeys(String name) {
            Log.i(TAG, "getNameLookupKeys , not Chinese");
            return null;
        }
    }
}
