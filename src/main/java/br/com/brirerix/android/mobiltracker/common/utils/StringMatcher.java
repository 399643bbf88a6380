/*
 * Maps case-insensitive regexes to integer ids and returns the id of the first pattern, in
 * insertion order, found in a text, or NO_MATCH.
 */
package br.com.brirerix.android.mobiltracker.common.utils;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

public class StringMatcher {

    public static final int NO_MATCH = -1;
    private LinkedHashMap<Pattern, Integer> patterns = new LinkedHashMap<Pattern, Integer>();

    public void addPattern(String commandPattern, int commandId) {
        Pattern pattern = Pattern.compile(commandPattern, Pattern.CASE_INSENSITIVE);
        patterns.put(pattern, commandId);
    }

    public int match(String text) {
        for (Pattern pattern : patterns.keySet()) {
            // find() matches a substring, so "stop" matches "please STOP now".
            if (pattern.matcher(text).find()) {
                return patterns.get(pattern);
            }
        }
        
        return NO_MATCH;
    }
}
