/*
 * Declares seven int codes, 0 through 6, that lint accepts for values annotated with
 * ExclusiveStyle; with no Retention given, the annotation keeps Java's default CLASS retention.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        ExclusiveStyle.IGNORE,
        ExclusiveStyle.BANNER,
        ExclusiveStyle.TITLE,
        ExclusiveStyle.TICKET,
        ExclusiveStyle.DISCOUNT,
        ExclusiveStyle.PRODUCT,
        ExclusiveStyle.EXP,
})
public @interface ExclusiveStyle {

    int IGNORE = 0;
    int BANNER = 1;
    int TITLE = 2;
    int TICKET = 3;
    int DISCOUNT = 4;
    int PRODUCT = 5;
    int EXP = 6;

}
