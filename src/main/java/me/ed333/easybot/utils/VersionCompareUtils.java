/*
 * Decides whether oldV is at least as new as newV by comparing dot-separated numeric parts from
 * the left. The first differing part decides, and when all shared parts match the result is true.
 * e.g. "1.2.3" against "1.10.0" gives false, and "1.2" against "1.2.1" gives true.
 */
package me.ed333.easybot.utils;

import org.jetbrains.annotations.NotNull;

public class VersionCompareUtils {

    private boolean isLatest;

    public VersionCompareUtils(@NotNull String oldV, String newV) {

        if (oldV.equals(newV)) {
            isLatest = true;
        }

        String[] oldV_Split = oldV.split("\\.");
        String[] newV_Split = newV.split("\\.");

        for (int i = 0; i < Math.min(oldV_Split.length, newV_Split.length); i++) {
            // Each part goes through Integer.parseInt, so a non-numeric part, as in "1.0-beta",
            // throws NumberFormatException.
            if (Integer.parseInt(oldV_Split[i]) > Integer.parseInt(newV_Split[i])) {
                isLatest = true;
                return;
            }
            if (Integer.parseInt(oldV_Split[i]) < Integer.parseInt(newV_Split[i])) {
                isLatest = false;
                return;
            }
        }
        //程序到这里时共有的各位都相同，默认旧版本就是latest
        isLatest = true;
    }

    public boolean isLatest() {
        return isLatest;
    }
}
