/*
 * Turns a ViewContext into an event carrying its contextId and detectedName. The kind passed to
 * the constructor decides the key names. Kind 0 writes view.source.instance_id and
 * view.source.detected_name, and any other kind writes view.instance_id and view.detected_name.
 */
package rum.events;

import E2.c_2;

import app.agent.ViewContext;

import attributes.AgentConfigProvider;

import builders.RumEventFactory;

import Q2.h_2;

public final class ViewEventSource implements RumEventSource {
    public final int kind;
    public final ViewContext viewContext;

    /**
     * Every branch stores the context unchanged, but only kind 1 passes it through h_2.e first, so
     * kind 0 and all other kinds accept it without that call.
     */
    public ViewEventSource(ViewContext viewContext, int kind) {
        this.kind = kind;
        switch(kind) {
            case 0: {
                this.viewContext = viewContext;
                break;
            }
            case 1: {
                h_2.e(viewContext, "viewContext");
                this.viewContext = viewContext;
                break;
            }
            default: {
                this.viewContext = viewContext;
                break;
            }
        }
    }

    @Override
    public c_2 createEvent() {
        // Values other than 0 and 1 reach the default branch, which writes the same keys as kind
        // 1.
        switch(kind) {
            case 0: {
                c_2 eventBuilder = RumEventFactory.q();
                ViewContext viewContext = this.viewContext;
                AgentConfigProvider.b(eventBuilder, "view.source.instance_id", viewContext.contextId);
                AgentConfigProvider.b(eventBuilder, "view.source.detected_name", viewContext.detectedName);
                return RumEventFactory.g(eventBuilder);
            }
            case 1: {
                c_2 eventBuilder = RumEventFactory.q();
                ViewContext viewContext = this.viewContext;
                AgentConfigProvider.b(eventBuilder, "view.instance_id", viewContext.contextId);
                AgentConfigProvider.b(eventBuilder, "view.detected_name", viewContext.detectedName);
                return RumEventFactory.g(eventBuilder);
            }
            default: {
                c_2 eventBuilder = RumEventFactory.q();
                ViewContext viewContext = this.viewContext;
                AgentConfigProvider.b(eventBuilder, "view.instance_id", viewContext.contextId);
                AgentConfigProvider.b(eventBuilder, "view.detected_name", viewContext.detectedName);
                return RumEventFactory.g(eventBuilder);
            }
        }
    }
}
