package rw.bootstrap;

/**
 * Base of every API configuration: set it up through its chained setters, then build the API
 * from it.
 *
 * @param <Config> the configuration's own type, returned by its chained setters.
 * @param <Api>    type of API built from this configuration.
 */
public abstract class RWConfiguration<Config extends RWConfiguration<Config, Api>, Api extends RWApi<Config>> {
    /**
     * Creates the API implementation, hands it this configuration and returns it.
     *
     * @return API initialised with this configuration.
     */
    @SuppressWarnings ( "unchecked" )
    public Api build () {
        // Each call creates a new API, so separate builds never share one instance.
        final Api api = create ();
        // The unchecked cast holds only if the subclass names its own type as Config. The API is
        // initialised before it is returned.
        api.init ((Config) this);
        return api;
    }

    /**
     * Creates a new API implementation, not yet initialised.
     *
     * @return new instance of the API implementation.
     */
    protected abstract Api create ();
}
