package com.quararen.ut;

public class EmojiUtil {

    /**
     * True when any code point is an emoji, an emoji joiner/selector or a keycap mark.
     */
    public static boolean containsEmoji(CharSequence source) {
        if (source == null) {
            return false;
        }
        String s = source.toString();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // pictographs, emoticons, transport, flags
                || (cp >= 0x2600 && cp <= 0x27BF) // misc symbols, dingbats
                || (cp >= 0x2300 && cp <= 0x23FF) // misc technical (watch, hourglass...)
                || (cp >= 0x2B00 && cp <= 0x2BFF) // arrows, stars
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3
                || cp == 0x3030 || cp == 0x303D || cp == 0x00A9 || cp == 0x00AE;
    }
}
