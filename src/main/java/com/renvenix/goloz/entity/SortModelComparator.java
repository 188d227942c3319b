/*
 * Turns names into SortModels, each tagged with its upper-case first Latin letter, a letter found
 * by range lookup for a two-byte GBK character, or '#' otherwise. As a Comparator it orders models
 * by that letter, with '#' after every letter. filledData keeps the input order, so sorting is a
 * separate step.
 */
package com.renvenix.goloz.entity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Builds SortModels with their index letters and orders them by letter, '#' last.
 */
public class SortModelComparator implements Comparator<SortModel> {

    /** GB2312 codes where each pinyin initial starts among the level-1 hanzi (0xB0A1-0xD7F9). */
    private static final int[] GB_CODES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
            0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
            0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
    /**
     * Letter i covers codes from GB_CODES[i] up to but not including GB_CODES[i+1]. The table has
     * 24 entries against 23 letters, so i+1 never runs past its end.
     */
    private static final String GB_LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

    /**
     * Returns a new list in the same order as names, one model per name, and a null or empty name
     * gets '#'. A null names list throws NullPointerException at size().
     */
    public List<SortModel> filledData(ArrayList<String> names) {
        List<SortModel> list = new ArrayList<SortModel>();
        for (int i = 0; i < names.size(); i++) {
            SortModel model = new SortModel();
            model.setName(names.get(i));
            model.setSortLetters(String.valueOf(getLetter(names.get(i))));
            list.add(model);
        }
        return list;
    }

    /** First letter in upper case, the pinyin initial of a common hanzi, otherwise '#'. */
    private char getLetter(String name) {
        if (name == null || name.length() == 0)
            return '#';
        char c = name.charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            return Character.toUpperCase(c);
        try {
            // Characters that GBK encodes in one byte, such as digits, yield a single byte and
            // fall through to '#'.
            byte[] bytes = String.valueOf(c).getBytes("GBK");
            if (bytes.length == 2) {
                // Java bytes are signed, so & 0xff stops a byte such as 0xB0 from sign-extending
                // to a negative int. Bytes 0xB0 and 0xB0 give 0xB0B0, which lies in [GB_CODES[0],
                // GB_CODES[1]) and so maps to 'A'.
                int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
                for (int i = 0; i < GB_LETTERS.length(); i++) {
                    // Codes below the first bound, or at or above the last, match no range and end
                    // as '#'.
                    if (code >= GB_CODES[i] && code < GB_CODES[i + 1])
                        return GB_LETTERS.charAt(i);
                }
            }
        } catch (UnsupportedEncodingException e) {
            // If GBK is unavailable, the trace is printed and the name falls back to '#'.
            e.printStackTrace();
        }
        return '#';
    }

    @Override
    public int compare(SortModel lhs, SortModel rhs) {
        // Both models need non-empty sortLetters, which filledData always sets.
        char l = lhs.getSortLetters().charAt(0);
        char r = rhs.getSortLetters().charAt(0);
        if (l == r)
            return 0;
        // '#' has a lower char code than 'A', so without these checks it would sort first.
        // Returning 1 for a left-hand '#' pushes it after every letter.
        if (l == '#')
            return 1;
        if (r == '#')
            return -1;
        // Letters compare by char code, so 'B' against 'D' gives -1.
        return l < r ? -1 : 1;
    }
}
