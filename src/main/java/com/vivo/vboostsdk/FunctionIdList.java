/*
 * An ArrayList filled at construction with 100 to 107 at indices 0 to 7.
 */
package com.vivo.vboostsdk;

import java.util.ArrayList;

public final class FunctionIdList extends ArrayList<Integer> {
    {
        add(0, 100);
        add(1, 101);
        add(2, 102);
        add(3, 103);
        add(4, 104);
        add(5, 105);
        add(6, 106);
        add(7, 107);
    }
}
