/*
 * Declares six int codes, 0 through 5, for values annotated with MemberStyle; there is no IGNORE
 * code, so an unset int field reads 0, which is CARD.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        MemberStyle.CARD,
        MemberStyle.BENEFIT,
        MemberStyle.BANNER,
        MemberStyle.TITLE,
        MemberStyle.PRODUCT,
        MemberStyle.DISCOUNT,
})
public @interface MemberStyle {

    int CARD = 0;
    int BENEFIT = 1;
    int BANNER = 2;
    int TITLE = 3;
    int PRODUCT = 4;
    int DISCOUNT = 5;

}
