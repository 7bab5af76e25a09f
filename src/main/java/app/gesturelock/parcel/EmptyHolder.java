/*
 * An empty class with no members, holding no state or behaviour.
 */
package app.gesturelock.parcel;

public class EmptyHolder {
}
