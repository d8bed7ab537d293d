/*
 * Separator strings for nested lists and map entries in text: an unnumbered pair plus one pair for
 * each of the levels L1 to L4, with the level number inside the marker, so "-%2%-" separates list
 * items at level 2.
 */
package cigb.client.impl.r0000.data.constants;

/**
 * Specific level delimiters with their sublevels
 */
public interface Delimiter
{
    public static final String ListItem = "-%%-";
    public static final String MapEntry = "-&&-";

    public interface L1
    {
        public static final String ListItem = "-%1%-";
        public static final String MapEntry = "-&1&-";
    }

    public interface L2
    {
        public static final String ListItem = "-%2%-";
        public static final String MapEntry = "-&2&-";
    }

    public interface L3
    {
        public static final String ListItem = "-%3%-";
        public static final String MapEntry = "-&3&-";
    }

    public interface L4
    {
        public static final String ListItem = "-%4%-";
        public static final String MapEntry = "-&4&-";
    }
}
