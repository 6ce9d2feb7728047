// Stand-in for the JSON mapping library (com.jsonmapper.core.reflect.bind): names the JSON key of a field.
package com.jsonmapper.core.reflect.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonKey {
    String name();
}
