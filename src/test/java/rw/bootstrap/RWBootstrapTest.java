/*
 * Exercises RWBootstrap through the Greeter example, covering building from the interface,
 * building from the implementation class and building from a fresh custom configuration. It also
 * covers falling back when a subinterface cannot be resolved on its own, and the exact messages of
 * three lookup failures. The nested types are fixtures for the fallback and error cases.
 */
package rw.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

import rw.bootstrap.example.Greeter;
import rw.bootstrap.example.GreeterConfiguration;
import rw.bootstrap.example.SimpleGreeter;

/**
 * Tests of {@link RWBootstrap}, through the example API.
 */
public class RWBootstrapTest {
    /** Its own descriptor has no implementation-class. */
    interface BrokenGreeter extends Greeter {}

    /** Has no descriptor of its own. */
    interface OrphanGreeter extends Greeter {}

    /** Neither it nor a supertype has a descriptor. */
    interface OrphanApi extends RWApi<GreeterConfiguration> {}

    /** Concrete, without the annotation. */
    static class UnannotatedGreeter extends SimpleGreeter {}

    @Test
    public void apiByInterfaceUsesDescriptor () {
        final Greeter greeter = RWBootstrap.api (Greeter.class);
        // Checking the exact class, not just the greeting, proves the interface resolved to
        // SimpleGreeter with the default "Hello".
        assertSame (SimpleGreeter.class, greeter.getClass ());
        assertEquals ("Hello, World!", greeter.greet ("World"));
    }

    @Test
    public void apiByImplementationUsesAnnotation () {
        assertEquals ("Hello, World!", RWBootstrap.api (SimpleGreeter.class).greet ("World"));
    }

    @Test
    public void customConfigurationIsFreshAndHandedToApi () {
        // Each call must give a distinct object, so a setGreeting made by one caller cannot leak
        // into another caller's configuration.
        assertNotSame (RWBootstrap.custom (Greeter.class), RWBootstrap.custom (Greeter.class));
        final GreeterConfiguration config = RWBootstrap.custom (Greeter.class).setGreeting ("Hi");
        final Greeter greeter = config.build ();
        assertEquals ("Hi, World!", greeter.greet ("World"));
        // The built greeter keeps a reference to the configuration rather than a copied greeting,
        // so "Hey" set after build yields "Hey, World!".
        config.setGreeting ("Hey");
        assertEquals ("Hey, World!", greeter.greet ("World"));
    }

    @Test
    public void brokenOrMissingDescriptorFallsBackToParentDescriptor () {
        assertEquals ("Hello, World!", RWBootstrap.api (BrokenGreeter.class).greet ("World"));
        assertEquals ("Hello, World!", RWBootstrap.api (OrphanGreeter.class).greet ("World"));
    }

    @Test
    @SuppressWarnings ( { "unchecked", "rawtypes" } )
    public void errors () {
        // Raw casts let non-API classes reach the lookup; each message is compared whole, so
        // rewording an error breaks these lines.
        assertFails ("Incorrect API class", () -> RWBootstrap.api ((Class) String.class));
        assertFails ("Unable to find implementation for " + OrphanApi.class, () -> RWBootstrap.api ((Class) OrphanApi.class));
        assertFails ("Missing ChainConfiguration annotation for " + UnannotatedGreeter.class, () -> RWBootstrap.api (UnannotatedGreeter.class));
    }

    private static void assertFails (final String message, final ThrowingRunnable call) {
        // This fails when nothing is thrown, and the message must match exactly, not merely
        // contain the text.
        assertEquals (message, assertThrows (RuntimeException.class, call).getMessage ());
    }
}
