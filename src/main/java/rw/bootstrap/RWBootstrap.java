package rw.bootstrap;

import java.io.InputStreamReader;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static class for building APIs for certain configurations.
 */
public class RWBootstrap {
    private RWBootstrap () throws IllegalAccessException {
        throw new IllegalAccessException("Cannot create instance of static helper class!");
    }

    private static final Logger                                                             LOGGER      = LoggerFactory.getLogger (RWBootstrap.class);
    /**
     * Cache from requested API class to configuration class; written only under its own lock, read
     * without one.
     */
    private static final Map<Class<? extends RWApi<?>>, Class<? extends RWConfiguration<?, ?>>> API_MAPPINGS = new ConcurrentHashMap<> ();
    /**
     * Resource path keyed by the fully qualified API class name, resolved against the bootstrap
     * class loader.
     */
    private static final String                                                             IMPL_FORMAT = "META-INF/rwBootstrap/%s.properties";

    /**
     * <p>
     * Creates new API for current configuration, built from a fresh configuration instance.
     * </p>
     *
     * @param apiClass class attached to API from which implementation will be lookup.
     * @param <Api>    type of API defined in {@code apiClass} parameter.
     * @param <Config> type of configuration dedicated for passed api type.
     * @return API built from the configuration found for the requested API.
     */
    @SuppressWarnings ( "unchecked" )
    public static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Api api (final Class<? extends Api> apiClass) {
        return RWBootstrap.<Api, Config> custom (apiClass).build ();
    }

    /**
     * Creates and returns new instance of configuration all dedicated to the requested API.
     *
     * @param apiClass class attached to API for which implementation will be lookup.
     * @param <Api>    type of API defined in {@code apiClass} parameter.
     * @param <Config> type of configuration dedicated for passed api type.
     * @return builder which allows custom configuration before final API initialization.
     */
    @SuppressWarnings ( "unchecked" )
    public static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Config custom (final Class<? extends Api> apiClass) {
        // Guards raw or unchecked callers; the generic bound alone does not stop them.
        if (!RWApi.class.isAssignableFrom (apiClass)) {
            LOGGER.error ("{} cannot be casted to {}", apiClass, RWApi.class);
            throw new RuntimeException ("Incorrect API class");
        }
        final Class<? extends Config> config = lookupImplementation (apiClass);
        try {
            // Each call returns a new configuration instance; only the class lookup is cached.
            return config.newInstance ();
        } catch (final Exception e) {
            LOGGER.error ("Error occurred during configuration creation", e);
            throw new RuntimeException (e);
        }
    }

    private static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Class<? extends Config> lookupImplementation (final Class<? extends Api> apiClass) {
        // Unsynchronized first read of a ConcurrentHashMap, rechecked under the lock below before
        // any lookup runs.
        Class<? extends RWConfiguration<?, ?>> implClass = API_MAPPINGS.get (apiClass);
        if (implClass == null) {
            synchronized (API_MAPPINGS) {
                implClass = API_MAPPINGS.get (apiClass);
                if (implClass == null) {
                    implClass = findImplementation (apiClass);
                    // Failed lookups are never cached, so a missing implementation is searched
                    // again on every request.
                    if (implClass == null) throw new RuntimeException ("Unable to find implementation for " + apiClass);
                    API_MAPPINGS.put (apiClass, implClass);
                }
            }
        }
        return (Class<? extends Config>) implClass;
    }

    private static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Class<? extends RWConfiguration<?, ?>> findImplementation (final Class<? extends Api> apiClass) {
        final int modifiers = apiClass.getModifiers ();
        final boolean isInterface = Modifier.isInterface (modifiers);
        final boolean isAbstract = Modifier.isAbstract (modifiers);
        LOGGER.debug ("{} is {}interface and {}abstract class", apiClass, isInterface ? "" : "not ", isAbstract ? "" : "not ");

        // A concrete class is its own implementation, so no descriptor is read; it must carry the
        // annotation itself.
        if (!isAbstract && !isInterface) {
            LOGGER.debug ("{} recognized as direct implementation", apiClass);
            return getConfigurationChain (apiClass);
        }
        return recursiveLookup (RWBootstrap.class.getClassLoader (), apiClass);
    }

    private static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Class<? extends RWConfiguration<?, ?>> recursiveLookup (final ClassLoader classLoader, final Class<?> apiClass) {
        if (apiClass == null || !RWApi.class.isAssignableFrom (apiClass)) return null;
        LOGGER.debug ("Trying to lookup implementation for {}", apiClass);
        try {
            // Only the exact class name is tried here; parent types are reached through the catch
            // block below.
            List<URL> urls = toList (classLoader.getResources (String.format (IMPL_FORMAT, apiClass.getName ())));
            // No descriptor throws too, so the catch block climbs to the supertypes.
            if (urls.size () == 0) throw new RuntimeException ("No descriptor for " + apiClass);
            LOGGER.debug ("Found following implementations descriptors: {}", urls);
            if (urls.size () > 1)
                LOGGER.warn ("{} more than one implementations found, picking first in queue", apiClass);
            // With several descriptors on the class path, the winner depends on class loader
            // resource order.
            final URL url = urls.get (0);
            final Properties properties = new Properties ();
            try (final InputStreamReader reader = new InputStreamReader (url.openStream (), StandardCharsets.UTF_8)) {
                properties.load (reader);
            }
            final String implClassName = properties.getProperty ("implementation-class");
            if (implClassName == null) {
                LOGGER.warn ("Missing implementation-class property in descriptor {}", url);
                throw new RuntimeException ("Missing implementation-class property in descriptor " + url);
            }
            // Loads and initializes the named class, so its static initializers run during lookup.
            final Class<?> implClass = Class.forName (implClassName, true, classLoader);
            return getConfigurationChain (implClass);
        } catch (final Exception e) {
            LOGGER.error ("Error occurred during implementation lookup", e);
            // fall back to descriptors of the superclass and the implemented interfaces
            Class<? extends RWConfiguration<?, ?>> config = recursiveLookup (classLoader, apiClass.getSuperclass ());
            if (config != null) return config;
            for (final Class<?> interfaceClass : apiClass.getInterfaces ()) {
                config = recursiveLookup (classLoader, interfaceClass);
                if (config != null) return config;
            }
            return null;
        }
    }

    private static <Api extends RWApi<Config>, Config extends RWConfiguration<Config, Api>> Class<? extends Config> getConfigurationChain (final Class<?> implClass) {
        final ChainConfiguration config = implClass.getAnnotation (ChainConfiguration.class);
        if (config == null) {
            LOGGER.error ("Found implementation {} with missing ChainConfiguration annotation, fix it!", implClass);
            throw new RuntimeException ("Missing ChainConfiguration annotation for " + implClass);
        }
        // Unchecked cast; a mismatched annotation value surfaces only when the configuration is
        // used.
        return (Class<? extends Config>) config.value ();
    }

    private static <T> List<T> toList (final Enumeration<T> enumeration) {
        final List<T> list = new ArrayList<> ();
        while (enumeration.hasMoreElements ()) list.add (enumeration.nextElement ());
        return list;
    }
}
