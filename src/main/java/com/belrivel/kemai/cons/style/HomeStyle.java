/*
 * Declares eight int codes, 0 through 7, that lint accepts for values annotated with HomeStyle; an
 * int field left unset reads 0, which is IGNORE.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        HomeStyle.IGNORE,
        HomeStyle.HEADER,
        HomeStyle.TITLE,
        HomeStyle.HEARTS,
        HomeStyle.BOOTH,
        HomeStyle.AD,
        HomeStyle.SUGGEST,
        HomeStyle.GUESS,
})
public @interface HomeStyle {

    int IGNORE = 0;
    int HEADER = 1;
    int TITLE = 2;
    int HEARTS = 3;
    int BOOTH = 4;
    int AD = 5;
    int SUGGEST = 6;
    int GUESS = 7;

}
