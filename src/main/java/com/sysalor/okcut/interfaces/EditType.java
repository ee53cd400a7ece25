/*
 * String annotation kept only in source that limits annotated values to the two edit kinds,
 * graffiti and mirror.
 */
package com.sysalor.okcut.interfaces;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@StringDef({
        EditType.GRAFFITI,
        EditType.MIRROR,
})
public @interface EditType
{
    String GRAFFITI = "graffiti";
    String MIRROR = "mirror";
}
