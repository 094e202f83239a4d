/*
 * Wraps a synchronous call so that each request is tracked through its phases. traceExecute
 * creates a RequestState, passes it to trackRequest before running the call, then records the
 * response or the exception and reports the outcome through finishState, which calls trackRequest
 * again. Across these calls, trackRequest keeps a StoreState per request object in the shared
 * RequestRegistry map. The entry is created only while the state's phase is PRE_EXEC and is
 * removed once StoreState reports itself finished, at which point a result may be built and handed
 * over.
 */
package net.lorrivex.okhttp;

import app.gesture.AgentCore;
import app.gesture.CaptureState;
import app.gesture.EventType;
import app.gesture.LogSwitch;
import app.gesture.Session;
import app.storage.ConfigKey;
import callback.WebContextCallback;
import helper.ToastHelper;
import logging.Logger;
import rum.events.WebContext;
import rum.events.WebContextCollector;

import i3.C_2;
import i3.y_2;
import i3.z_2;

import java.io.IOException;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public abstract class RequestTracing {
    public static final String callbackKey;

    static {
        boolean debug = LogSwitch.debugEnabled;
        callbackKey = "dtxOkCallback";
    }

    public static C_2 traceExecute(m3.h_2 traceRequest) throws IOException {
        // With tracking switched off, the call runs untouched and no state is created.
        if (!LogSwitch.trackingEnabled.get()) {
            return traceRequest.f();
        }
        RequestState requestState = new RequestState(traceRequest.e, CallOperation.execute);
        try {
            trackRequest(requestState);
            C_2 response = traceRequest.f();
            requestState.recordResponse(response);
            String serverTimings = response.i.k("Server-Timing");
            requestState.setServerTiming(serverTimings);
            y_2 protocol = response.e;
            // A status message is passed only for HTTP/1.0 and HTTP/1.1 responses; for any other
            // protocol finishState falls back to a null error message.
            String statusMessage = protocol == y_2.HTTP_1_0 || protocol == y_2.HTTP_1_1 ? response.f : null;
            finishState(requestState, response.g, statusMessage, null, ExecPhase.POST_EXEC_OK);
            return response;
        } catch (Exception e) {
            Logger.info("dtxEventGeneration", "tracked failed 'execute' method call");
            requestState.exception = e;
            // Failures are reported with status 0 and the exception text, then rethrown, so
            // tracking never swallows the caller's exception.
            finishState(requestState, 0, null, e.toString(), ExecPhase.POST_EXEC_ERR);
            throw e;
        }
    }

    public static void trackRequest(RequestState requestState) {
        if (requestState.request == null || !TrackingState.settings.webRequestTiming) {
            return;
        }
        if (LogSwitch.debugEnabled)
            Logger.debug(callbackKey, String.format("%s of %s of %s to %s (%d)",
                    requestState.phase, requestState.operation, z_2.class.getName(),
                    requestState.getUrlString(), requestState.request.hashCode()));

        // Every access to this shared map is done inside a block synchronized on the map, because
        // calls on different threads read and write it.
        WeakHashMap trackedRequests = RequestRegistry.requests;
        StoreState storeState;
        synchronized (trackedRequests) {
            storeState = (StoreState) trackedRequests.get(requestState.request);
        }
        WebContext result = null;
        // A new entry is considered only when none exists for this request and the phase is
        // PRE_EXEC; later phases reuse the stored entry or do nothing if none was created.
        if (storeState == null && ExecPhase.PRE_EXEC == requestState.phase && requestState.request != null) {
            boolean useRequest = true;
            if (!TrackingState.initialized.get()) {
                useRequest = false;
                if (LogSwitch.debugEnabled)
                    Logger.debug(RequestRegistry.TAG, "OneAgent not correctly initialized");
            } else if (!(CaptureState.isCaptureEnabled() && ConfigKey.getInstance().privacySettings.isAllowed(EventType.WEB_REQUEST))) {
                useRequest = false;
            } else if (requestState.request.c.b("x-dynatrace") != null) {
                useRequest = false;
                if (LogSwitch.debugEnabled)
                    Logger.debug(RequestRegistry.TAG,
                            String.format("Ignore WR %s to %s (hc=%d)", z_2.class.getName(), requestState.getUrlString(), requestState.request.hashCode()));
            } else {
                String dtcHeader = requestState.request.c.b("x-dtc");
                if (dtcHeader != null) {
                    useRequest = false;
                    if (LogSwitch.debugEnabled)
                        Logger.debug(RequestRegistry.TAG, "Ignore WR, request already tagged with x-dtc: " + dtcHeader);
                } else if (TrackingState.isUrlFiltered(requestState.request.a_3.h)) {
                    useRequest = false;
                    if (LogSwitch.debugEnabled)
                        Logger.debug(RequestRegistry.TAG, "Skip WR (URL filtered): " + requestState.request.a_3);
                }
            }
            if (useRequest) {
                if (LogSwitch.debugEnabled)
                    Logger.debug(RequestRegistry.TAG,
                            String.format("Add WR %s to %s (hc=%d)", z_2.class.getName(), requestState.getUrlString(), requestState.request.hashCode()));
                if (TrackingState.settings.webRequestTiming) {
                    AgentCore core = AgentCore.instance;
                    Session session;
                    // Falls back to ToastHelper's session when there is no core or the core has no
                    // session; without any session no entry is stored.
                    if (core == null || (session = core.getSession()) == null) {
                        session = ToastHelper.getSession();
                    }
                    if (session != null) {
                        storeState = new StoreState(core, session.configuration);
                        storeState.requestState = requestState;
                        storeState.session = session;
                        synchronized (trackedRequests) {
                            trackedRequests.put(requestState.request, storeState);
                        }
                    }
                }
            }
        }

        if (storeState != null) {
            storeState.update(requestState);
            // Once StoreState reports finished, the entry is dropped first, so a repeated call for
            // the same request finds nothing and cannot finish it twice.
            if (storeState.finished) {
                synchronized (trackedRequests) {
                    trackedRequests.remove(requestState.request);
                }
                if (requestState.response != null) {
                    // A result is built only when at least one enricher is queued; otherwise
                    // result stays null.
                    ConcurrentLinkedQueue enrichers = WebContextCollector.enrichers;
                    if (!enrichers.isEmpty()) {
                        result = WebContextCollector.buildContext(new WebContextCallback(5));
                    }
                } else if (requestState.exception != null) {
                    ConcurrentLinkedQueue enrichers = WebContextCollector.enrichers;
                    z_2 request = requestState.request;
                    Exception e = requestState.exception;
                    if (!enrichers.isEmpty()) {
                        result = WebContextCollector.buildContext(new WebContextCallback(request, e));
                    }
                } else if (LogSwitch.debugEnabled) {
                    Logger.debug(callbackKey, "Both response and exception are null");
                }
                requestState.result = result;
                storeState.finish(requestState);
            }
        }
    }

    /**
     * A non-null status message fills both message fields; otherwise only responseMessage gets the
     * error text. Setting the phase before trackRequest lets the stored entry see the final phase.
     */
    public static void finishState(RequestState state, int statusCode, String statusMessage, String errorMessage, ExecPhase execPhase) {
        if (state != null) {
            state.statusCode = statusCode;
            if (statusMessage != null) {
                state.responseMessage = statusMessage;
                state.statusMessage = statusMessage;
            } else {
                state.responseMessage = errorMessage;
            }
            state.phase = execPhase;
            trackRequest(state);
        }
    }
}
