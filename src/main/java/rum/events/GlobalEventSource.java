/*
 * Builds one of three global event kinds from a single payload, and which constructor ran decides
 * the kind. Each constructor sets kind and payload. createEvent switches on kind, casts the
 * payload back to its type and writes its fields under fixed dt.rum or timing keys into an object
 * from RumEventFactory. RumEventFactory then produces the returned c_2.
 */
package rum.events;

import E2.c_2;

import app.session.SessionInformationMetrics;

import attributes.AgentConfigProvider;

import builders.RumEventFactory;

import Y2.a_2;

import Q2.h_2;

public final class GlobalEventSource implements RumEventSource {
    /**
     * 0 means an application id string, 1 means session metrics and 2 means time metrics;
     * createEvent treats every value other than 0 and 1 as time metrics.
     */
    public final int kind;
    public final Object payload;

    public GlobalEventSource(TimeMetrics timeMetrics) {
        kind = 2;
        payload = timeMetrics;
    }

    public GlobalEventSource(SessionInformationMetrics sessionInformationMetrics) {
        kind = 1;
        h_2.e(sessionInformationMetrics, "sessionInformationMetrics");
        payload = sessionInformationMetrics;
    }

    public GlobalEventSource(String applicationId) {
        kind = 0;
        h_2.e(applicationId, "applicationId");
        payload = applicationId;
    }

    @Override
    public c_2 createEvent() {
        switch(kind) {
            case 0: {
                c_2 eventBuilder = RumEventFactory.q();
                AgentConfigProvider.b(eventBuilder, "dt.rum.schema_version", "0.24.0");
                AgentConfigProvider.b(eventBuilder, "dt.rum.agent.version", "8.345.1.1003");
                AgentConfigProvider.b(eventBuilder, "dt.rum.agent.type", "android");
                // The application id goes through AgentConfigProvider.c, while the constant keys
                // go through b.
                AgentConfigProvider.c(eventBuilder, "dt.rum.application.id", (String)payload);
                return RumEventFactory.g(eventBuilder);
            }
            case 1: {
                c_2 eventBuilder = RumEventFactory.q();
                SessionInformationMetrics sessionInformationMetrics = (SessionInformationMetrics)payload;
                AgentConfigProvider.b(eventBuilder, "dt.rum.instance.id", sessionInformationMetrics.instanceId);
                AgentConfigProvider.b(eventBuilder, "dt.rum.sid", sessionInformationMetrics.sessionId);
                return RumEventFactory.g(eventBuilder);
            }
            default: {
                c_2 eventBuilder = RumEventFactory.q();
                TimeMetrics timeMetrics = (TimeMetrics)payload;
                // start_time is boxed as a Long, while duration is converted through a_2.c first.
                AgentConfigProvider.b(eventBuilder, "start_time", Long.valueOf(timeMetrics.startTime));
                AgentConfigProvider.b(eventBuilder, "duration", a_2.c(timeMetrics.duration));
                return RumEventFactory.g(eventBuilder);
            }
        }
    }
}
