package nomad.topbar;

import java.lang.reflect.Method;

/** Reaches methods the game's API does not expose, by name, on the game's own classes. */
public final class NomadCoreReflect {
    private NomadCoreReflect() {}

    /** The method of that name and number of parameters on the class or a superclass, made callable; null if none. */
    public static Method methodNamed(Class<?> cls, String name, int paramCount) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == paramCount) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }

    public static Object invokeMethod(Object method, Object target, Object[] args) throws Exception {
        return ((Method) method).invoke(target, args);
    }
}
