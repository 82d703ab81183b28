package rw.bootstrap.example;

import rw.bootstrap.RWConfiguration;

/**
 * Configuration of {@link Greeter}: the greeting, "Hello" by default.
 */
public class GreeterConfiguration extends RWConfiguration<GreeterConfiguration, Greeter> {
    /**
     * This default is used when setGreeting is never called, as through RWBootstrap.api.
     */
    private String greeting = "Hello";

    /**
     * Sets the greeting and returns this configuration for chaining.
     */
    public GreeterConfiguration setGreeting (final String greeting) {
        // Null is accepted, and greet then prints "null, World!".
        this.greeting = greeting;
        return this;
    }

    /**
     * Returns the greeting.
     */
    public String getGreeting () {
        return greeting;
    }

    @Override
    protected Greeter create () {
        // Every build gets its own SimpleGreeter.
        return new SimpleGreeter ();
    }
}
