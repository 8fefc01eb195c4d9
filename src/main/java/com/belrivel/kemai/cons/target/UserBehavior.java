/*
 * Declares three int codes, 0 through 2, for values annotated with UserBehavior.
 */
package com.belrivel.kemai.cons.target;

import androidx.annotation.IntDef;

@IntDef(value = {
        UserBehavior.IGNORE,
        UserBehavior.REGISTER,
        UserBehavior.FORGET,
})
public @interface UserBehavior {

    int IGNORE = 0;
    int REGISTER = 1;
    int FORGET = 2;

}
