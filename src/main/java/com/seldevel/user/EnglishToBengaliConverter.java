/*
 * Returns text as given when it is null or the first locale's language is not "bn". Otherwise it
 * swaps each english_phrases entry for the bengali_phrases entry at the same index, in array
 * order, then turns ASCII digits into Bengali digits.
 */
package com.seldevel.user;

import android.content.Context;
import android.content.res.Resources;

import com.mtatelecom01.user.R;

// Shows English text in Bengali when the app runs in Bengali.
public class EnglishToBengaliConverter {
    public static String convert(Context context, String text) {
        Resources res = context.getResources();
        if (text == null || !res.getConfiguration().getLocales().get(0).getLanguage().equals("bn")) {
            return text;
        }
        String[] english = res.getStringArray(R.array.english_phrases);
        String[] bengali = res.getStringArray(R.array.bengali_phrases);
        for (int i = 0; i < english.length; i++) {
            text = text.replace(english[i], bengali[i]);
        }
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            // For example, '7' becomes '০' plus seven.
            out.append(c >= '0' && c <= '9' ? (char) ('০' + c - '0') : c);
        }
        return out.toString();
    }
}
