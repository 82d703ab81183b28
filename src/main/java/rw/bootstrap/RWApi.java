/*
 * Marker contract for APIs that RWBootstrap maps to a configuration class via META-INF
 * descriptors.
 */
package rw.bootstrap;

public interface RWApi<Config extends RWConfiguration> {
    public void init (Config config);
}
