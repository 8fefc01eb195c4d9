/*
 * Declares seven int codes, 0 through 6, for values annotated with MallStyle; any code added here
 * also needs an entry in the IntDef list, or lint rejects it.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        MallStyle.IGNORE,
        MallStyle.HEADER,
        MallStyle.PLATE,
        MallStyle.TITLE,
        MallStyle.SUGGEST,
        MallStyle.SPLIT,
        MallStyle.POPULAR,
})
public @interface MallStyle {

    int IGNORE = 0;
    int HEADER = 1;
    int PLATE = 2;
    int TITLE = 3;
    int SUGGEST = 4;
    int SPLIT = 5;
    int POPULAR = 6;

}
