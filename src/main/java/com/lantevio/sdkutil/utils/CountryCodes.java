/*
 * Canada and the United States both carry +1, so a code maps back to more than one entry. The
 * array is public and not final in its contents, so any caller can change an entry.
 */
package com.lantevio.sdkutil.utils;

/**
 * The country list of the phone spinners: "name +code", the code after the last '+'.
 */
public class CountryCodes {
    public static final String[] countries = {
            "China +86", "Hong Kong +852", "Macau +853", "Taiwan +886", "Japan +81", "South Korea +82",
            "Singapore +65", "Malaysia +60", "Thailand +66", "Vietnam +84", "Philippines +63",
            "Indonesia +62", "India +91", "Australia +61", "New Zealand +64", "United States +1",
            "Canada +1", "Brazil +55", "Mexico +52", "United Kingdom +44", "France +33",
            "Germany +49", "Italy +39", "Spain +34", "Russia +7", "Turkey +90",
            "Saudi Arabia +966", "United Arab Emirates +971"
    };
}
