/*
 * Supplies an event marked as API reported: each createEvent call starts a new builder, sets
 * characteristics.is_api_reported to true and builds the event from it.
 */
package app.events;

import app.config.AgentConfigProvider;
import app.sanitation.RumEventFactory;
import rum.events.RumEventSource;

public final class ApiReportedCharacteristicsProvider implements RumEventSource {
    @Override
    public final E2.c_2 createEvent() {
        E2.c_2 builder = RumEventFactory.newBuilder();
        AgentConfigProvider.setAttribute(builder, "characteristics.is_api_reported", Boolean.TRUE);
        return RumEventFactory.buildEvent(builder);
    }
}
