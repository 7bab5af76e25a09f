/*
 * Marker interface shared by the cache classes; it declares no methods.
 */
package app.gather.cache;

public interface Cache {
}
