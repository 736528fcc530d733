/*
 * Joins the arguments' string forms; with two or more arguments nulls are skipped, but a single
 * null yields "null".
 */
package com.vivo.vboostsdk;

public abstract class StringUtils {
    public static String concat(Object... args) {
        int numArgs = args.length;
        if (numArgs == 0) {
            return "";
        }

        if (numArgs == 1) {
            return String.valueOf(args[0]);
        }

        // numArgs is only an initial capacity hint.
        StringBuilder sb = new StringBuilder(numArgs);
        for (Object arg : args) {
            if (arg != null) {
                sb.append(arg);
            }
        }
        return sb.toString();
    }
}
