/*
 * Exposes one shared static array whose single element is an integer resource identifier.
 */
package app.resources;

public abstract class ResourceIds {
    public static final int[] resourceIds = {
            2130904092
    };
}
