/*
 * Declares six int codes, 0 through 5, for SMSBehavior-annotated values; AccountContract passes
 * the SMS behavior as an unannotated String, so these ints are not checked there.
 */
package com.belrivel.kemai.cons.target;

import androidx.annotation.IntDef;

@IntDef(value = {
        SMSBehavior.IGNORE,
        SMSBehavior.PWD_RETRIEVE,
        SMSBehavior.PWD_FORGET,
        SMSBehavior.PHONE_CHANGE,
        SMSBehavior.PWD_SET,
        SMSBehavior.PWD_MODIFY,
})
public @interface SMSBehavior {

    int IGNORE = 0;
    int PWD_RETRIEVE = 1;
    int PWD_FORGET = 2;
    int PHONE_CHANGE = 3;
    int PWD_SET = 4;
    int PWD_MODIFY = 5;

}
