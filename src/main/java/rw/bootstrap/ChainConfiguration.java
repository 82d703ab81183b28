/*
 * Runtime type annotation that RWBootstrap reads from an API implementation class to find its
 * configuration class.
 */
package rw.bootstrap;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target ( ElementType.TYPE )
@Retention ( RetentionPolicy.RUNTIME )
public @interface ChainConfiguration {
    // RWBootstrap.custom creates this class through newInstance, so it needs an accessible
    // no-argument constructor.
    Class<? extends RWConfiguration<?,?>> value();
}
