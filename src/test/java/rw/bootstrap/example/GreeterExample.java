package rw.bootstrap.example;

import rw.bootstrap.RWBootstrap;

/**
 * Builds the example API in each of the three ways and prints what it returns.
 */
public class GreeterExample {
    /**
     * Runs the example.
     */
    public static void main (final String[] args) {
        System.out.println ("by interface:      " + RWBootstrap.api (Greeter.class).greet ("World"));
        System.out.println ("by implementation: " + RWBootstrap.api (SimpleGreeter.class).greet ("World"));
        // Custom returns a new configuration, so "Hi" stays out of the two api calls, which keep
        // "Hello".
        System.out.println ("custom:            " + RWBootstrap.custom (Greeter.class).setGreeting ("Hi").build ().greet ("World"));
    }
}
