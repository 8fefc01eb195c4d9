/*
 * Declares four int codes, 0 through 3, for DataState-annotated values; SOURCE retention drops the
 * annotation after compiling, so only lint checks it.
 */
package com.belrivel.kemai.cons.target;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef(value = {
        DataState.TYPE_EMPTY,
        DataState.TYPE_ERROR,
        DataState.TYPE_NORMAL,
        DataState.TYPE_CUSTOM,
})
@Retention(RetentionPolicy.SOURCE)
public @interface DataState {

    int TYPE_EMPTY = 0;
    int TYPE_ERROR = 1;
    int TYPE_NORMAL = 2;
    int TYPE_CUSTOM = 3;

}
