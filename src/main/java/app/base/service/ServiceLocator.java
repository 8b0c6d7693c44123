package app.base.service;

import java.util.HashMap;
import java.util.Map;

/**
 * One shared instance per service class (configs, stores, providers), made on first use with
 * the class's no-argument constructor.
 */
public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private final Map<Class<?>, Object> services = new HashMap<>();

    private ServiceLocator() {
    }

    /** The service of that class. */
    public synchronized <T> T get(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                java.lang.reflect.Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                service = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No service " + type.getName() + " registered and none can be made", e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }
}
