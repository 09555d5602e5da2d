package com.quararen.frame.mvvm;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Finds the class a subclass gives for a type parameter of a generic base class
 * (e.g. M of FinalVMActivity&lt;M&gt;), following type variables through the class chain.
 */
public final class VMTypeUtil {

    private VMTypeUtil() {
    }

    /**
     * The class bound to the index-th type parameter of genericBase in cls's superclass chain;
     * null when cls (or a class on the way) uses genericBase raw or leaves the parameter open.
     */
    public static Class<?> getTypeArgument(Class<?> cls, Class<?> genericBase, int index) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        Class<?> current = cls;
        while (current != null && current != genericBase) {
            Type superType = current.getGenericSuperclass();
            if (!(superType instanceof ParameterizedType)) {
                bound = new HashMap<>();
                current = superType instanceof Class ? (Class<?>) superType : null;
                continue;
            }
            ParameterizedType parameterized = (ParameterizedType) superType;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            Type[] args = parameterized.getActualTypeArguments();
            TypeVariable<?>[] params = raw.getTypeParameters();
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            for (int i = 0; i < params.length; i++) {
                Type arg = args[i];
                if (arg instanceof TypeVariable && bound.containsKey(arg)) {
                    arg = bound.get(arg);
                }
                next.put(params[i], arg);
            }
            bound = next;
            current = raw;
        }
        if (current == null) {
            return null;
        }
        Type type = bound.get(genericBase.getTypeParameters()[index]);
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        return null;
    }
}
