// Stand-in for the JSON mapping library (com.jsonmapper.core.reflect.bind): the type argument a class gives its generic superclass.
package com.jsonmapper.core.reflect.bind;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class TypeResolver {
    private TypeResolver() {
    }

    public static Type getTypeArgument(Class<?> type) {
        Type superType = type.getGenericSuperclass();
        return superType instanceof ParameterizedType ? ((ParameterizedType) superType).getActualTypeArguments()[0]
                : Object.class;
    }
}
