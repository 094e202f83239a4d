/*
 * A singleton event marker passed as an AgentConfigProvider. Its toString supplies "WebRequest" to
 * log lines that print the event.
 */
package app.useraction;

import app.core.AgentConfigProvider;

public final class WebRequestMarker extends AgentConfigProvider {

    public static final WebRequestMarker INSTANCE = new WebRequestMarker();

    public WebRequestMarker() {
        super(0);
    }

    @Override
    public String toString() {
        return "WebRequest";
    }
}
