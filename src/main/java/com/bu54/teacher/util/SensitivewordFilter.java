package com.bu54.teacher.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Masks sensitive words in chat text. The words (one per line, UTF-8) are read once from the
 * asset WORDS_ASSET into a character tree, so a text is checked in one pass.
 */
public class SensitivewordFilter {
    public static final String WORDS_ASSET = "sensitive_words.txt";
    /** Stop at the shortest word that matches at a position. */
    public static final int MIN_MATCH_TYPE = 1;
    /** Take the longest word that matches at a position. */
    public static final int MAX_MATCH_TYPE = 2;

    private static final String END = "isEnd";
    private static Map<Object, Object> sWordTree;

    public SensitivewordFilter(Context context) {
        synchronized (SensitivewordFilter.class) {
            if (sWordTree == null) {
                sWordTree = buildTree(context.getApplicationContext());
            }
        }
    }

    /**
     * The text with every character of each sensitive word replaced by replaceChar.
     */
    public String replaceSensitiveWord(String text, int matchType, String replaceChar) {
        if (text == null || sWordTree.isEmpty()) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int length = checkWord(text, i, matchType);
            if (length > 0) {
                for (int k = 0; k < length; k++) {
                    result.append(replaceChar);
                }
                i += length;
            } else {
                result.append(text.charAt(i));
                i++;
            }
        }
        return result.toString();
    }

    /** Length of the sensitive word starting at begin, 0 when none starts there. */
    @SuppressWarnings("unchecked")
    private int checkWord(String text, int begin, int matchType) {
        Map<Object, Object> node = sWordTree;
        int matched = 0;
        for (int i = begin; i < text.length(); i++) {
            node = (Map<Object, Object>) node.get(text.charAt(i));
            if (node == null) {
                break;
            }
            if (node.containsKey(END)) {
                matched = i - begin + 1;
                if (matchType == MIN_MATCH_TYPE) {
                    break;
                }
            }
        }
        return matched;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> buildTree(Context context) {
        Map<Object, Object> root = new HashMap<Object, Object>();
        InputStream is = null;
        try {
            is = context.getAssets().open(WORDS_ASSET);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String word = line.trim();
                if (word.length() == 0) {
                    continue;
                }
                Map<Object, Object> node = root;
                for (int i = 0; i < word.length(); i++) {
                    Character c = word.charAt(i);
                    Map<Object, Object> next = (Map<Object, Object>) node.get(c);
                    if (next == null) {
                        next = new HashMap<Object, Object>();
                        node.put(c, next);
                    }
                    node = next;
                }
                node.put(END, Boolean.TRUE);
            }
        } catch (Exception e) {
            LogUtil.e("SensitivewordFilter: no word list (" + e.getMessage() + ")");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
        return root;
    }
}
