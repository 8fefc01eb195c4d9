/*
 * Declares three int codes, 0 through 2, that lint accepts for values annotated with OrderStyle.
 */
package com.belrivel.kemai.cons.style;

import androidx.annotation.IntDef;

@IntDef(value = {
        OrderStyle.HEADER,
        OrderStyle.CONTENT,
        OrderStyle.FOOTER,
})
public @interface OrderStyle {

    int HEADER = 0;
    int CONTENT = 1;
    int FOOTER = 2;

}
