package reflect.types;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

import crypt.StringDecoder;
import internal.Checks;
import internal.TypeUtils;

/**
 * Represents a generic type {@code T}. Clients create a subclass of this class,
 * which makes the type information available at runtime.
 *
 * <p>For example, to create a type literal for {@code List<String>}, you can
 * create an empty anonymous inner class:
 *
 * <pre>
 * TypeCapture&lt;List&lt;String&gt;&gt; list = new TypeCapture&lt;List&lt;String&gt;&gt;() {};
 * </pre>
 *
 * <p><b>Note:</b> The type is stored in the form returned by
 * {@link TypeUtils#canonicalize(Type)}.
 */
public class TypeCapture<T> {

    final Type type;
    final Class<? super T> rawType;
    final int hashCode;

    /**
     * Constructs a new type literal. Derives represented class from type
     * parameter.
     *
     * <p>Clients create an empty anonymous subclass. Doing so embeds the type
     * parameter in the anonymous class's type hierarchy so we can reconstitute it
     * at runtime despite erasure.
     */
    protected TypeCapture() {
        type = getSuperclassTypeParameter(getClass());
        rawType = (Class<? super T>) TypeUtils.getRawType(type);
        hashCode = type.hashCode();
    }

    /**
     * Constructs a new type capture capturing the type represented in the given type.
     */
    @SuppressWarnings("unchecked")
    TypeCapture(Type type) {
        this.type = TypeUtils.canonicalize(Checks.checkNotNull(type));
        rawType = (Class<? super T>) TypeUtils.getRawType(this.type);
        hashCode = this.type.hashCode();
    }

    /**
     * Returns the type from super class's type parameter in {@link TypeUtils#canonicalize(Type)
     * canonical form}.
     */
    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException(StringDecoder.decode(new byte[] {}, ""));
        }
        // Takes the first type argument of the generic superclass.
        ParameterizedType parameterized = (ParameterizedType) superclass;
        return TypeUtils.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * Gets the raw type. So if you instantiate a {@code Capture<Map<String, Integer>>},
     * this returns {@code Map.class} (whereas {@link #getType()} returns the
     * full parameterized type).
     */
    public final Class<? super T> getRawType() {
        return rawType;
    }

    public final Type getType() {
        return type;
    }

    /**
     * Check if this type is assignable from the raw class.
     *
     * @deprecated Use {@link #isAssignableFrom(Type)} instead.
     */
    @Deprecated
    public boolean isAssignableFrom(Class<?> cls) {
        return isAssignableFrom((Type) cls);
    }

    /**
     * Check if this type literal is more general than another type. Returns true
     * if 'from' is a more specific type.
     */
    @Deprecated
    public boolean isAssignableFrom(Type from) {
        if (from == null) {
            return false;
        }
        // Exactly the same type? Result must be true...
        if (type.equals(from)) {
            return true;
        }
        if (type instanceof Class) {
            // Class target type, just do a simple check
            return rawType.isAssignableFrom(TypeUtils.getRawType(from));
        }
        if (type instanceof ParameterizedType) {
            return matchesParameterized(from, (ParameterizedType) type, new HashMap<String, Type>());
        }
        if (type instanceof GenericArrayType) {
            return rawType.isAssignableFrom(TypeUtils.getRawType(from)) && checkGenericArray(from, (GenericArrayType) type);
        }
        throw typeError(type, new Class<?>[]{Class.class, ParameterizedType.class, GenericArrayType.class});
    }

    /**
     * Check if this type is a supertype of other. The ways the type are related
     * are the same as for the {@link #isAssignableFrom(Type)} method.
     */
    @Deprecated
    public boolean isSupertypeOf(TypeCapture<?> other) {
        return isAssignableFrom(other.getType());
    }

    private static boolean checkGenericArray(Type from, GenericArrayType to) {
        if (to.getGenericComponentType() instanceof ParameterizedType) {
            Type fromComponent = from;
            if (fromComponent instanceof GenericArrayType) {
                fromComponent = ((GenericArrayType) fromComponent).getGenericComponentType();
            } else if (fromComponent instanceof Class<?>) {
                Class<?> componentClass = (Class<?>) fromComponent;
                while (componentClass.isArray()) {
                    componentClass = componentClass.getComponentType();
                }
                fromComponent = componentClass;
            }
            return matchesParameterized(fromComponent, (ParameterizedType) to.getGenericComponentType(), new HashMap<String, Type>());
        }
        return true;
    }

    private static boolean matchesParameterized(Type from, ParameterizedType to, Map<String, Type> context) {
        if (from == null) {
            return false;
        }
        if (to.equals(from)) {
            return true;
        }
        Class<?> fromClass = TypeUtils.getRawType(from);
        ParameterizedType parameterizedType = null;
        if (from instanceof ParameterizedType) {
            parameterizedType = (ParameterizedType) from;
        }
        if (parameterizedType != null) {
            Type[] fArgs = parameterizedType.getActualTypeArguments();
            TypeVariable<?>[] tArgs = fromClass.getTypeParameters();
            for (int i = 0; i < fArgs.length; i++) {
                Type t = fArgs[i];
                TypeVariable<?> var = tArgs[i];
                // Resolve type variables through the bindings collected so far.
                while (t instanceof TypeVariable<?>) {
                    t = context.get(((TypeVariable<?>) t).getName());
                }
                context.put(var.getName(), t);
            }
            if (matchesTypeArgs(parameterizedType, to, context)) {
                return true;
            }
        }
        for (Type sup : fromClass.getGenericInterfaces()) {
            if (matchesParameterized(sup, to, new HashMap<String, Type>(context))) {
                return true;
            }
        }
        return matchesParameterized(fromClass.getGenericSuperclass(), to, new HashMap<String, Type>(context));
    }

    private static boolean matchesTypeArgs(ParameterizedType from, ParameterizedType to, Map<String, Type> context) {
        if (!from.getRawType().equals(to.getRawType())) {
            return false;
        }
        Type[] fromArgs = from.getActualTypeArguments();
        Type[] toArgs = to.getActualTypeArguments();
        for (int i = 0; i < fromArgs.length; i++) {
            if (!typeMatches(fromArgs[i], toArgs[i], context)) {
                return false;
            }
        }
        return true;
    }

    private static AssertionError typeError(Type o, Class<?>... toType) {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(new byte[] {}, ""));
        for (Class<?> argument : toType) {
            sb.append(argument.getName()).append(StringDecoder.decode(new byte[] {}, ""));
        }
        sb.append(StringDecoder.decode(new byte[] {}, "")).append(o.getClass().getName()).append(StringDecoder.decode(new byte[] {}, ""))
                .append(o.toString()).append('.');
        return new AssertionError(sb.toString());
    }

    private static boolean typeMatches(Type from, Type to, Map<String, Type> context) {
        return to.equals(from)
                || (from instanceof TypeVariable
                && to.equals(context.get(((TypeVariable<?>) from).getName())));
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof TypeCapture<?>
                && TypeUtils.equals(type, ((TypeCapture<?>) o).type);
    }

    @Override
    public final String toString() {
        return TypeUtils.typeToString(type);
    }

    /**
     * Gets type capture for the given type.
     */
    public static TypeCapture<?> get(Type type) {
        return new TypeCapture<Object>(type);
    }

    /**
     * Gets type capture for the given class.
     */
    public static <T> TypeCapture<T> fromClass(Class<T> type) {
        return new TypeCapture<T>(type);
    }

    /**
     * Gets type literal from parameterized type and type arguments.
     */
    public static TypeCapture<?> getParameterized(Type rawType, Type... typeArguments) {
        return new TypeCapture<Object>(TypeUtils.newParameterizedTypeWithOwner(null, rawType, typeArguments));
    }

    /**
     * Gets type literal from array type.
     */
    public static TypeCapture<?> getArray(Type componentType) {
        return new TypeCapture<Object>(TypeUtils.arrayOf(componentType));
    }
}
