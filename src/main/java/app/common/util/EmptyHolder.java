/*
 * Holds no state and declares only an empty public no-argument constructor.
 */
package app.common.util;

/**
 * 空持有类
 *
 */
public class EmptyHolder {

    public EmptyHolder() {
    }
}
