/*
 * A singleton event marker passed as an AgentConfigProvider. Its toString supplies "Navigation" to
 * log lines that print the event.
 */
package app.useraction;

import app.core.AgentConfigProvider;

public final class NavigationMarker extends AgentConfigProvider {

    public static final NavigationMarker INSTANCE = new NavigationMarker();

    public NavigationMarker() {
        super(0);
    }

    @Override
    public String toString() {
        return "Navigation";
    }
}
