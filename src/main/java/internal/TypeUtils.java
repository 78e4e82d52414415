/*
 * Pass-throughs to Gson's internal $Gson$Types; each method returns exactly what Gson's version
 * returns.
 */
package internal;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Type helpers of {@code reflect.types.TypeCapture}: Gson's own, so that captured types equal Gson's. */
public final class TypeUtils {
    private TypeUtils() {
    }

    /**
     * Replaces JDK or foreign Type implementations with Gson's, so equals and hashCode compare
     * structure.
     */
    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }

    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    /**
     * Compares by structure, not identity: a reflected List<String> equals one built by
     * newParameterizedTypeWithOwner from List and String.
     */
    public static boolean equals(Type a, Type b) {
        return $Gson$Types.equals(a, b);
    }

    public static String typeToString(Type type) {
        return $Gson$Types.typeToString(type);
    }

    public static ParameterizedType newParameterizedTypeWithOwner(Type owner, Type rawType, Type... typeArguments) {
        return $Gson$Types.newParameterizedTypeWithOwner(owner, rawType, typeArguments);
    }

    public static GenericArrayType arrayOf(Type componentType) {
        return $Gson$Types.arrayOf(componentType);
    }
}
