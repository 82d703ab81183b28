/*
 * Greeter that stores the configuration given to init and reads its greeting on every greet call,
 * so later configuration changes show.
 */
package rw.bootstrap.example;

import rw.bootstrap.ChainConfiguration;

/**
 * Implementation of {@link Greeter}, built from a {@link GreeterConfiguration}.
 */
@ChainConfiguration ( GreeterConfiguration.class )
public class SimpleGreeter implements Greeter {
    private GreeterConfiguration config;

    @Override
    public void init (final GreeterConfiguration config) {
        this.config = config;
    }

    @Override
    public String greet (final String name) {
        // Before init, config is null and this throws NullPointerException.
        return config.getGreeting () + ", " + name + "!";
    }
}
