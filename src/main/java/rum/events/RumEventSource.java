/*
 * GlobalEventSource and ViewEventSource both implement this, and createEvent turns the source's
 * state into a c_2.
 */
package rum.events;

import E2.c_2;

public interface RumEventSource {
    c_2 createEvent();
}
