// Stand-in for RongCloud IMLib's io.rong.imlib.statistics.UserData: only the static username field.
package io.rong.imlib.statistics;

public class UserData {
    public static String username;
}
