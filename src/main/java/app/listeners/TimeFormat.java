package app.listeners;

/**
 * Time text as the screens show it: ASCII digits become Persian digits, the rest stays.
 */
public final class TimeFormat {

    public static String format(String time) {
        StringBuilder text = new StringBuilder(time.length());
        for (int i = 0; i < time.length(); i++) {
            char ch = time.charAt(i);
            text.append(ch >= '0' && ch <= '9' ? (char) ('\u06F0' + (ch - '0')) : ch);
        }
        return text.toString();
    }

    public static String toDisplayText(String time) {
        return format(time);
    }
}
