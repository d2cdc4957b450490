/*
 * Builds a search key: uppercases, splits accents off with NFD and drops them, then removes all
 * but A to Z, 0 to 9 and spaces, so "Gare de l'Est" becomes "GARE DE LEST"; null stays null.
 */
package com.sylara.velibici.ui.marker;

import java.text.Normalizer;
import java.util.regex.Pattern;

public class SearchTextNormalizer {

    private static final Pattern diacriticsPattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    private static final Pattern nonAlphanumericPattern = Pattern.compile("[^A-Z0-9 ]");

    public static String normalize(String text) {
        if (text == null) {
            return null;
        }
        text = Normalizer.normalize(text.toUpperCase(), Normalizer.Form.NFD);
        text = diacriticsPattern.matcher(text).replaceAll("");
        return nonAlphanumericPattern.matcher(text).replaceAll("");
    }

}
