/*
 * Declares four int codes, 0 through 3, that Android lint accepts wherever a value is annotated
 * with CartStyle.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        CartStyle.GOODS,
        CartStyle.TOTAL,
        CartStyle.EMPTY,
        CartStyle.GUESS,
})
public @interface CartStyle {

    int GOODS = 0;
    int TOTAL = 1;
    int EMPTY = 2;
    int GUESS = 3;

}
