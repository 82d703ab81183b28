package rw.bootstrap.example;

import rw.bootstrap.RWApi;

/**
 * Example API: greets by name.
 */
public interface Greeter extends RWApi<GreeterConfiguration> {
    /**
     * Greets the given name with the configured greeting.
     */
    public String greet (final String name);
}
