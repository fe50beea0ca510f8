package com.baijiahulian.player.utils;

public class Utils {


    /**
     * Splits seconds into hours, minutes and seconds, dropping the hours field when it is zero,
     * e.g. 3725 gives "01:02:05", 125 gives "02:05" and -125 gives "- 02:05".
     */
    public static String formatDuration(int seconds) {
        boolean minus = false;

        if (seconds < 0) {
            minus = true;
            seconds = -seconds;
        }
        int hours = seconds / (60 * 60);
        seconds = seconds % (60 * 60);
        int minutes = seconds / 60;
        seconds = seconds % 60;

        minutes = minutes % 60;
        if (minus) {
            return hours > 0 ? "- " + String.format("%02d:%02d:%02d", hours, minutes, seconds) : "- " + String.format("%02d:%02d", minutes, seconds);
        } else {
            return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
        }
    }

    /**
     * When hour is true the hours field is always shown, e.g. 125 gives "00:02:05".
     */
    public static String formatDuration(int seconds, boolean hour) {
        boolean minus = false;
        if (seconds < 0) {
            minus = true;
            seconds = -seconds;
        }
        int hours = seconds / (60 * 60);
        seconds = seconds % (60 * 60);
        int minutes = seconds / 60;
        seconds = seconds % 60;

        minutes = minutes % 60;
        if (minus) {
            return hours > 0 || hour ? "- " + String.format("%02d:%02d:%02d", hours, minutes, seconds) : "- " + String.format("%02d:%02d", minutes, seconds);
        } else {
            return hours > 0 || hour ? String.format("%02d:%02d:%02d", hours, minutes, seconds) : String.format("%02d:%02d", minutes, seconds);
        }
    }

    /***
     * 解密url
     */
    public static String decodeUrl(String urlStr) {
        // Null input or input without this prefix comes back unchanged.
        final String protocolInfo = "bjcloudvod://";
        if (urlStr != null && urlStr.startsWith(protocolInfo)) {
            String urlHead = urlStr.substring(protocolInfo.length(), urlStr.length());
            try {
                // Decoding as ISO8859-1 maps each decoded byte to exactly one char, which the
                // per-char shift below relies on.
                String urlTail = new String(BASE64.getUrlDecoder().decode(urlHead.getBytes("UTF-8")), "ISO8859-1");
                char[] tail = urlTail.toCharArray();
                StringBuilder sBuilder = new StringBuilder();

                // the first char seeds the key; each following char is shifted back by a position-based offset
                byte key = (byte) (tail[0] % 8);
                for (int i = 0, len = tail.length; i < len - 1; i++) {
                    // Offsets for i = 0..3 are 1, key+2, 2*key+3 and 3*key+1; the result is one
                    // char shorter than tail.
                    char signed = (char) (i % 4 * key + i % 3 + 1);
                    sBuilder.append((char) (tail[i + 1] - signed));
                }

                return sBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return urlStr;
            }
        }
        return urlStr;
    }
}
