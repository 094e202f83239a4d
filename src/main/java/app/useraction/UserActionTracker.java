/*
 * Follows user actions from the interaction that starts them until the events linked to them have
 * been attributed. onUiaArrived parks a pending action behind a validation delay;
 * onSignificantEvent promotes it, or counts into the active action, and schedules max-duration and
 * end-delay jobs on the RequestBuilder. retireActiveUa moves the active action into the retired
 * queue and dispatches its event; releaseRetired later drops the record or, while requests are
 * still pending, buries a time-window entry. incorporateEvent matches each later event against the
 * active action, retired records and buried entries, stamps the instance id and updates counters.
 */
package app.useraction;

import dtx.storage.SessionController;
import dtx.storage.ServerConfiguration;

import Z2.e0_2;
import Z2.z_2;

import clock.Clock;
import event.EventEnvelope;
import app.interaction.InteractionModuleProvider;
import interaction.InteractionType;
import app.interaction.UserInteractionConfig;
import json.JsonUtils;
import logging.Logger;
import app.network.request.RequestBuilder;
import app.actionmode.EntryStore;
import app.actionmode.SessionMonitor;
import signal.AgentConfigProvider;
import timing.UserActionDurations;
import unnamed.ViewCaptureUtils;
import util.RumEventFactory;

import java.util.Iterator;
import java.util.LinkedHashMap;

import kotlin.Pair;
import kotlin.collections.ArrayDeque;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserActionTracker {
    /**
     * Read on every onUiaArrived for validationDelayMs, maxDurationMs and endDelayMs, so a
     * configuration change affects the next pending action but not one already created.
     */
    public final SessionController configurationSource;
    /**
     * Retired queue, an ArrayDeque of UserActionRecord in retirement order, appended by
     * retireActiveUa and consumed from the head by pruning, draining and finalization.
     */
    public final Object graveyard;
    /**
     * BitVector whose entries deque holds a GraveyardEntry for each retired action released while
     * requests were still pending.
     */
    public final Object burialGround;
    public final Object retiredUaStrategy;
    public final Object timeSource;

    public final Object clock;

    /**
     * PendingUserAction awaiting a significant event, or null; set by onUiaArrived and cleared by
     * promotion, backgrounding and disable.
     */
    public Object pendingUa;

    /**
     * Current UserAction or null; a promotion retires any existing one before replacing it, so
     * there is at most one.
     */
    public Object activeUa;

    /**
     * Stores the five arguments in the shared Object fields and fills retiredUaStrategy, pendingUa
     * and activeUa with C2.i_2 objects built from InteractionModuleProvider with the arguments 0
     * to 2; it also builds a map from TOUCH, GESTURE and ROTATION to providers 3 to 5.
     */
    public UserActionTracker(final ViewCaptureUtils viewCaptureUtils, final SessionMonitor sessionMonitor, final EntryStore entryStore, final SessionController serverConfigurationDataSource, final UserInteractionConfig userInteractionConfig) {
        this.timeSource = viewCaptureUtils;
        this.clock = sessionMonitor;
        this.graveyard = entryStore;
        this.configurationSource = serverConfigurationDataSource;
        this.burialGround = userInteractionConfig;
        this.retiredUaStrategy = new C2.i_2(new InteractionModuleProvider(this, 0));
        this.pendingUa = new C2.i_2(new InteractionModuleProvider(this, 1));
        this.activeUa = new C2.i_2(new InteractionModuleProvider(this, 2));
        MapsKt.putAll(new LinkedHashMap(MapsKt.mapCapacity(3)), new Pair[]{new Pair(InteractionType.TOUCH, new InteractionModuleProvider(this, 3)), new Pair(InteractionType.GESTURE, new InteractionModuleProvider(this, 4)), new Pair(InteractionType.ROTATION, new InteractionModuleProvider(this, 5))});
    }

    /**
     * Wires the types the tracker methods cast to: an empty ArrayDeque as the retired queue, a
     * BitVector(0) for buried entries, the EventDispatcher, the RequestBuilder that owns the timer
     * jobs and the Clock; pendingUa and activeUa start null.
     */
    public UserActionTracker(final RequestBuilder requestBuilder, final Clock clock, final SessionController sessionController, final EventDispatcher eventDispatcher) {
        final ArrayDeque actionBuffer = new ArrayDeque();
        final BitVector bitVector = new BitVector(0);
        this.timeSource = requestBuilder;
        this.clock = clock;
        this.configurationSource = sessionController;
        this.graveyard = actionBuffer;
        this.burialGround = bitVector;
        this.retiredUaStrategy = eventDispatcher;
    }

    /**
     * Folds one event into a live or retired action for incorporateEvent: the metrics collect it,
     * a request updates the counters, and a request or navigation pushes lastEventTime forward to
     * the event's end. If both flags are set, both updates apply.
     */
    public static void accumulateEventTiming(final UserAction userAction, final JSONObject jsonObject) {
        userAction.getClass();
        userAction.metrics.collect(jsonObject);
        if (jsonObject.optBoolean("characteristics.has_request")) {
            // An API-reported request adds to the request count; any other finished request lowers
            // the pending count, which is clamped so extra completions leave it at zero rather
            // than negative.
            if (jsonObject.optBoolean("characteristics.is_api_reported")) {
                userAction.errorCount++;
            } else {
                final int clickCount = userAction.clickCount;
                if (clickCount > 0) {
                    userAction.clickCount = clickCount - 1;
                }
            }
            final long requestStart = jsonObject.optLong("start_time");
            final long requestEnd = requestStart + jsonObject.optLong("duration");
            // The end is start_time plus duration and is kept only if it is later: lastEventTime
            // 1000 and a request starting at 1200 that lasts 300 give 1500, while one ending at
            // 900 leaves 1000. Missing keys read as 0 through optLong.
            userAction.lastEventTime = Math.max(userAction.lastEventTime, requestEnd);
        }
        if (jsonObject.optBoolean("characteristics.has_navigation")) {
            final long navigationStart = jsonObject.optLong("start_time");
            final long navigationEnd = navigationStart + jsonObject.optLong("duration");
            userAction.lastEventTime = Math.max(userAction.lastEventTime, navigationEnd);
        }
    }

    /**
     * Stops tracking at once. Timers are cancelled before any state is cleared, a non-significant
     * pending interaction is dispatched on its own while a significant one is dropped, and the
     * active action is discarded without the retirement event that onAppBackground sends. The
     * retired queue and buried entries stay as they are.
     */
    public final void disable() {
        ((RequestBuilder)this.timeSource).cancelTimers();
        final P2.a_2 discardedAction = new PendingDiscardedAction(0);
        final PendingUserAction pendingUserAction = (PendingUserAction)this.pendingUa;
        if (pendingUserAction != null) {
            if (!pendingUserAction.significant) {
                Logger.debug("dtxUserAction", "dispatching pending UIA standalone (startTime=" + pendingUserAction.startTime + ")");
                final EventEnvelope eventEnvelope = new EventEnvelope(new JSONObject(), (JSONObject)pendingUserAction.attributes);
                ((EventDispatcher)this.retiredUaStrategy).dispatch(eventEnvelope);
            }
            this.pendingUa = null;
            discardedAction.b();
        }
        final UserAction userAction = (UserAction)this.activeUa;
        if (userAction != null) {
            this.activeUa = null;
            Logger.debug("dtxUserAction", "uaEnable=false: active UA (instanceId=" + userAction.instanceId + ") discarded");
        }
    }

    /**
     * Attributes one event to a user action and changes the JSON in place. The kind of event
     * decides the search: action events match the head of the retired queue by instance id,
     * requests match by time, named UI interactions match by instance id, and anything else falls
     * back to the retired head and then the active action. Without a match the event is only
     * logged. JSONException from put propagates.
     */
    public final void incorporateEvent(final JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "json");
        final boolean hasUserAction = jsonObject.optBoolean("characteristics.has_user_action");
        final ArrayDeque graveyard = (ArrayDeque)this.graveyard;
        UserActionMatch match;
        matching: {
            // For an action event, an empty instance id is treated as absent, and then nothing
            // matches.
            if (hasUserAction) {
                String eventInstanceId = jsonObject.optString("user_action.instance_id");
                Intrinsics.checkNotNull(eventInstanceId);
                if (eventInstanceId.length() <= 0) {
                    eventInstanceId = null;
                }
                if (eventInstanceId != null) {
                    final long eventStart = jsonObject.optLong("start_time");
                    // Records ahead of the one named are released from the head, but only while
                    // they started before the event. With a queue of A(start 100), B(200) and
                    // C(300), an event for C starting at 300 releases A and B and then matches C,
                    // while an event for X starting at 250 releases A and B and stops at C without
                    // a match.
                    if (!graveyard.isEmpty() && !((UserActionRecord)graveyard.first()).userAction.instanceId.equals(eventInstanceId)) {
                        Logger.debug("dtxUserAction", "match ua to event: head-mismatch - UA event (instanceId=" + eventInstanceId + "), retired head (instanceId=" + ((UserActionRecord)graveyard.first()).userAction.instanceId + "); draining");
                        int i = 0;
                        while (!graveyard.isEmpty() && !((UserActionRecord)graveyard.first()).userAction.instanceId.equals(eventInstanceId) && ((UserActionRecord)graveyard.first()).userAction.startTime < eventStart) {
                            this.releaseRetired((UserActionRecord)graveyard.first());
                            ++i;
                        }
                        if (graveyard.isEmpty() || !((UserActionRecord)graveyard.first()).userAction.instanceId.equals(eventInstanceId)) {
                            Logger.debug("dtxUserAction", "match ua to event: UA event (instanceId=" + eventInstanceId + ") not found in retired queue after draining " + i + " UAs");
                        }
                    }
                    else if (graveyard.isEmpty()) {
                        Logger.debug("dtxUserAction", "match ua to event: UA event (instanceId=" + eventInstanceId + ") arrived but retired queue is empty");
                    }
                    // Only the head is checked, so a record further back with the same id does not
                    // match; a hit becomes a SuppressionHolder, which finalizes the record below.
                    UserActionRecord record = (UserActionRecord)(graveyard.isEmpty() ? null : graveyard.first());
                    if (record != null) {
                        if (!record.userAction.instanceId.equals(eventInstanceId)) {
                            record = null;
                        }
                        if (record != null) {
                            match = new SuppressionHolder(record);
                        }
                        else {
                            match = null;
                        }
                    }
                    else {
                        match = null;
                    }
                }
                else {
                    match = null;
                }
            }
            else {
                final boolean hasRequest = jsonObject.optBoolean("characteristics.has_request");
                final BitVector burialGround = (BitVector)this.burialGround;
                if (hasRequest) {
                    final long requestStart = jsonObject.optLong("start_time");
                    final UserAction userAction = (UserAction)this.activeUa;
                    // A request belongs to the active action only if it starts strictly after the
                    // action; one starting at or before that time is looked up among retired
                    // records and then buried entries.
                    if (userAction != null && requestStart > userAction.startTime) {
                        match = new ActiveUserAction(userAction);
                    }
                    else {
                        final Iterator iterator = graveyard.iterator();
                        Object next;
                        UserActionRecord candidate;
                        do {
                            if (!iterator.hasNext()) {
                                next = null;
                                break;
                            }
                            next = iterator.next();
                            candidate = (UserActionRecord)next;
                        } while (candidate.userAction.startTime > requestStart || requestStart > candidate.timestamp);
                        final UserActionRecord matchedRecord = (UserActionRecord)next;
                        if (matchedRecord != null) {
                            match = new SuppressionStep(matchedRecord);
                        }
                        else {
                            // Applies the same inclusive window test, startTime to endTime, to the
                            // buried entries in the order D2.j_2.e0 yields them.
                            final Iterator entryIterator = D2.j_2.e0((ArrayDeque)burialGround.entries).iterator();
                            Object nextEntry;
                            GraveyardEntry graveyardEntry;
                            do {
                                if (!entryIterator.hasNext()) {
                                    nextEntry = null;
                                    break;
                                }
                                nextEntry = entryIterator.next();
                                graveyardEntry = (GraveyardEntry)nextEntry;
                            } while (graveyardEntry.startTime > requestStart || requestStart > graveyardEntry.endTime);
                            final GraveyardEntry matchedEntry = (GraveyardEntry)nextEntry;
                            if (matchedEntry != null) {
                                match = new GraveyardUserAction(matchedEntry);
                            }
                            else {
                                match = null;
                            }
                        }
                    }
                }
                else {
                    // A UI interaction with a detected responder name is matched only by its own
                    // instance id: first the active action, then retired records, then buried
                    // entries, and with no id it matches nothing. Without a name, control reaches
                    // the fallback below.
                    if (jsonObject.optBoolean("characteristics.has_user_interaction")) {
                        final String responderName = jsonObject.optString("ui_element.responder.detected_name");
                        Intrinsics.checkNotNullExpressionValue(responderName, "optString(...)");
                        if (responderName.length() > 0) {
                            String eventInstanceId = jsonObject.optString("user_action.instance_id");
                            Intrinsics.checkNotNull(eventInstanceId);
                            if (eventInstanceId.length() <= 0) {
                                eventInstanceId = null;
                            }
                            if (eventInstanceId == null) {
                                match = null;
                                break matching;
                            }
                            final UserAction active = (UserAction)this.activeUa;
                            if (active != null && active.instanceId.equals(eventInstanceId)) {
                                match = new ActiveUserAction(active);
                                break matching;
                            }
                            final Iterator recordIterator = graveyard.iterator();
                            Object nextRecord;
                            do {
                                if (!recordIterator.hasNext()) {
                                    nextRecord = null;
                                    break;
                                }
                                nextRecord = recordIterator.next();
                            } while (!((UserActionRecord)nextRecord).userAction.instanceId.equals(eventInstanceId));
                            final UserActionRecord matchedRecord = (UserActionRecord)nextRecord;
                            if (matchedRecord != null) {
                                match = new SuppressionStep(matchedRecord);
                                break matching;
                            }
                            final Iterator entryIterator = D2.j_2.e0((ArrayDeque)burialGround.entries).iterator();
                            Object nextEntry;
                            do {
                                if (!entryIterator.hasNext()) {
                                    nextEntry = null;
                                    break;
                                }
                                nextEntry = entryIterator.next();
                            } while (!((GraveyardEntry)nextEntry).instanceId.equals(eventInstanceId));
                            final GraveyardEntry matchedEntry = (GraveyardEntry)nextEntry;
                            if (matchedEntry != null) {
                                match = new GraveyardUserAction(matchedEntry);
                                break matching;
                            }
                            match = null;
                            break matching;
                        }
                    }
                    // In the fallback the oldest retired record wins over the active action, so
                    // such events go to an action still waiting for finalization before the
                    // current one.
                    final UserActionRecord head = (UserActionRecord)(graveyard.isEmpty() ? null : graveyard.first());
                    if (head != null) {
                        match = new SuppressionStep(head);
                    }
                    else {
                        final UserAction activeUa = (UserAction)this.activeUa;
                        if (activeUa != null) {
                            match = new ActiveUserAction(activeUa);
                        }
                        else {
                            match = null;
                        }
                    }
                }
            }
        }
        if (match == null) {
            Logger.debug("dtxUserAction", "incorporateEvent: event start_time=" + jsonObject.optLong("start_time") + " matched no UA");
            return;
        }
        // Any instance id already in the event is overwritten with the matched one; the class
        // simple name in the log shows the match type.
        final String instanceId = (String)match.instanceId;
        jsonObject.put("user_action.instance_id", instanceId);
        Logger.debug("dtxUserAction", "incorporateEvent: event start_time=" + jsonObject.optLong("start_time") + " attributed to " + Reflection.getOrCreateKotlinClass(match.getClass()).getSimpleName() + " UA with instanceId=" + instanceId);
        final boolean isActive = match instanceof ActiveUserAction;
        if (isActive) {
            accumulateEventTiming(((ActiveUserAction)match).userAction, jsonObject);
        }
        else if (match instanceof SuppressionStep) {
            accumulateEventTiming(((SuppressionStep)match).record.userAction, jsonObject);
        }
        else if (match instanceof SuppressionHolder) {
            // This is the record's own action event: its duration and counters are recomputed from
            // the record and written over the event. The record then leaves the queue head through
            // releaseRetired, which buries it if requests are still pending.
            final UserActionRecord ownRecord = ((SuppressionHolder)match).record;
            final CrashEvent crashEvent = ownRecord.crashEvent;
            final UserAction finishedUa = ownRecord.userAction;
            final long timestamp = ownRecord.timestamp;
            long duration = 0L;
            // The duration depends on the ordinal of the reason stored at retirement: ordinals 1,
            // 3, 4 and 5 use the retirement timestamp minus the start, ordinal 2 uses the
            // configured maximum duration, ordinal 0 is handled below, and any other ordinal
            // throws C2.b_2.
            switch (crashEvent.ordinal()) {
                default: {
                    throw new C2.b_2(0);
                }
                case 5: {
                    duration = timestamp - finishedUa.startTime;
                    break;
                }
                case 4: {
                    duration = timestamp - finishedUa.startTime;
                    break;
                }
                case 3: {
                    duration = timestamp - finishedUa.startTime;
                    break;
                }
                case 2: {
                    duration = finishedUa.config.maxDurationMs;
                    break;
                }
                case 1: {
                    duration = timestamp - finishedUa.startTime;
                    break;
                }
                // Ordinal 0 ends at lastEventTime when that differs from the start, and otherwise
                // at the retirement timestamp: start 1000, lastEventTime 1800 and timestamp 3000
                // give 800, and a lastEventTime still at 1000 gives 2000.
                case 0: {
                    final long lastEventTime = finishedUa.lastEventTime;
                    Long lastEventEnd = lastEventTime;
                    if (lastEventTime == finishedUa.startTime) {
                        lastEventEnd = null;
                    }
                    if (lastEventEnd != null) {
                        duration = lastEventEnd;
                    }
                    else {
                        duration = timestamp;
                    }
                    duration -= finishedUa.startTime;
                    break;
                }
            }
            Logger.debug("dtxUserAction", "UA (instanceId=" + finishedUa.instanceId + ") finalized: reason=" + crashEvent + ", duration=" + duration + "ms, requests=" + finishedUa.errorCount + ", pendingWRs=" + finishedUa.clickCount);
            jsonObject.put("duration", duration);
            jsonObject.put("user_action.requests.count", finishedUa.errorCount);
            jsonObject.put("user_action.requests.pending_request_count", finishedUa.clickCount);
            jsonObject.put("user_action.navigation_count", finishedUa.scrollCount);
            finishedUa.metrics.applyTo(jsonObject);
            this.releaseRetired(ownRecord);
        }
        else if (!(match instanceof GraveyardUserAction)) {
            throw new C2.b_2(0);
        }
        // A request attributed to the active action may have been its last pending one. When the
        // pending count is now zero, the end delay restarts from the request's end, so the time
        // the event took to arrive is deducted.
        if (isActive && jsonObject.optBoolean("characteristics.has_request")) {
            final UserAction currentUa = (UserAction)this.activeUa;
            if (currentUa != null && currentUa.clickCount == 0) {
                Logger.debug("dtxUserAction", "restartEndDelayTimerIfNeeded: active UA (instanceId=" + ((ActiveUserAction)match).userAction.instanceId + ") has no more pending WRs, scheduling end delay");
                final long requestStart = jsonObject.optLong("start_time");
                this.scheduleEndDelay(requestStart + jsonObject.optLong("duration"));
            }
        }
    }

    /**
     * Ends the active action with reason BACKGROUND at the current clock time, so unlike disable
     * it queues the record and sends the retirement event. A non-significant pending interaction
     * is dispatched on its own, a significant one is dropped, and timers are cancelled last.
     */
    public final void onAppBackground() {
        final UserAction userAction = (UserAction)this.activeUa;
        final PendingUserAction pendingUserAction = (PendingUserAction)this.pendingUa;
        final StringBuilder sb = new StringBuilder("background: active=");
        String activeInstanceId;
        if (userAction != null) {
            activeInstanceId = userAction.instanceId;
        }
        else {
            activeInstanceId = null;
        }
        Logger.debug("dtxUserAction", sb.append(activeInstanceId).append(", hasPending=").append(pendingUserAction != null).toString());
        if (userAction != null) {
            this.retireActiveUa(CrashEvent.BACKGROUND, ((Clock)this.clock).now(), null);
        }
        // pendingUa is read again after retirement; retireActiveUa does not touch it, so this is
        // the same pending action.
        final PendingUserAction pendingUa = (PendingUserAction)this.pendingUa;
        if (pendingUa != null) {
            if (!pendingUa.significant) {
                Logger.debug("dtxUserAction", "dispatching pending UIA standalone (startTime=" + pendingUa.startTime + ")");
                final EventEnvelope eventEnvelope = new EventEnvelope(new JSONObject(), (JSONObject)pendingUa.attributes);
                ((EventDispatcher)this.retiredUaStrategy).dispatch(eventEnvelope);
            }
            this.pendingUa = null;
        }
        ((RequestBuilder)this.timeSource).cancelTimers();
    }

    /**
     * Handles a significant event, either a WebRequestMarker or NavigationMarker.INSTANCE; any
     * other provider ends in C2.b_2. A pending action is promoted to a new active action, and any
     * current one is retired as interrupted. Without a pending action the current active action
     * counts the event, and with neither the event is ignored. Checked exceptions pass through
     * sneakyThrow unchanged.
     */
    public final void onSignificantEvent(final AgentConfigProvider agentConfigProvider) {
        try {
            final PendingUserAction pendingUa = (PendingUserAction)this.pendingUa;
            final RequestBuilder requestBuilder = (RequestBuilder)this.timeSource;
            if (pendingUa != null) {
                UserActionType activeState;
                if (agentConfigProvider instanceof NavigationMarker) {
                    activeState = UserActionType.NAVIGATION;
                }
                else {
                    activeState = UserActionType.SAME_VIEW;
                }
                final JSONObject attributes = (JSONObject)pendingUa.attributes;
                final InteractionDetails interactionDetails = new InteractionDetails(JsonUtils.optStringOrNull(attributes, "interaction.type"), JsonUtils.optStringOrNull(attributes, "ui_element.responder.detected_name"), JsonUtils.optStringOrNull(attributes, "ui_element.responder.name_origin"));
                // The new action keeps the interaction's start time rather than the time of this
                // event and gets a fresh id from RumEventFactory.generateId(8). The interaction
                // type, responder name and name origin are copied from the pending attributes, and
                // each may be null.
                final UserAction userAction = new UserAction(RumEventFactory.generateId(8), pendingUa.startTime, activeState, (UserActionConfig)pendingUa.metadata, interactionDetails);
                final UserAction interruptedUa = (UserAction)this.activeUa;
                // On interruption the new action keeps the old id as tag, which retireActiveUa
                // later writes as user_action.interrupted_instance_id. The old action is retired
                // at the new action's start time and names the new id as its interrupter.
                if (interruptedUa != null) {
                    Logger.debug("dtxUserAction", "significant " + agentConfigProvider + " event is promoting pending UA (uaStartTime=" + pendingUa.startTime + ") to active, minting new instanceId=" + userAction.instanceId + ", interrupting already active UA (instanceId=" + interruptedUa.instanceId + ")");
                    userAction.tag = interruptedUa.instanceId;
                    requestBuilder.cancelTimers();
                    this.retireActiveUa(CrashEvent.INTERRUPTED_BY_AUTOMATIC, pendingUa.startTime, userAction.instanceId);
                }
                else {
                    Logger.debug("dtxUserAction", "significant " + agentConfigProvider + " event is promoting pending UA (uaStartTime=" + pendingUa.startTime + ") to active, minting new instanceId=" + userAction.instanceId);
                    requestBuilder.getClass();
                    Logger.debug("dtxUserAction", "cancelling validation delay");
                    // With no action to interrupt, only the validation job is handled: any job is
                    // passed to c(null) and the field is set to null, which onUiaArrived later
                    // reads as no validation in progress.
                    final e0_2 validationJob = (z_2)requestBuilder.validationJob;
                    if (validationJob != null) {
                        validationJob.c(null);
                    }
                    requestBuilder.validationJob = null;
                }
                // The attributes are stamped with the new id before a non-significant interaction
                // is dispatched, so the standalone event carries it; a significant interaction is
                // not dispatched here.
                attributes.put("user_action.instance_id", userAction.instanceId);
                if (!pendingUa.significant) {
                    final EventEnvelope eventEnvelope = new EventEnvelope(new JSONObject(), attributes);
                    ((EventDispatcher)this.retiredUaStrategy).dispatch(eventEnvelope);
                }
                // A request counts both toward requests and as pending; a navigation raises the
                // navigation count and switches a SAME_VIEW action to NAVIGATION.
                if (agentConfigProvider instanceof WebRequestMarker) {
                    userAction.errorCount++;
                    userAction.clickCount++;
                }
                else {
                    if (!agentConfigProvider.equals(NavigationMarker.INSTANCE)) {
                        throw new C2.b_2(0);
                    }
                    userAction.scrollCount++;
                    if (userAction.activeState == UserActionType.SAME_VIEW) {
                        userAction.activeState = UserActionType.NAVIGATION;
                    }
                }
                this.activeUa = userAction;
                this.pendingUa = null;
                final TrackerCallback callback = new TrackerCallback(this, 1);
                requestBuilder.getClass();
                // Every promotion restarts the max-duration countdown from now, using the value
                // captured in the pending action's config at onUiaArrived time rather than the
                // current server configuration.
                final long maxDuration = userAction.config.maxDurationMs;
                Logger.debug("dtxUserAction", "scheduling max duration: " + maxDuration + "ms");
                final e0_2 maxDurationJob = (z_2)requestBuilder.maxDurationJob;
                if (maxDurationJob != null) {
                    maxDurationJob.c(null);
                }
                final DelayedActionTask task = new DelayedActionTask(1, requestBuilder, callback);
                requestBuilder.maxDurationJob = Z2.w_2.m((e3.d_2)requestBuilder.scope, null, new DelayBlock(maxDuration, requestBuilder, task, null), 3);
                // A request promotion has raised the pending count, so the full end delay starts
                // here only when that count is zero; otherwise incorporateEvent restarts it once
                // the last request finishes.
                if (userAction.clickCount == 0) {
                    this.scheduleEndDelay(null);
                }
                return;
            }
            final UserAction activeUa = (UserAction)this.activeUa;
            if (activeUa == null) {
                Logger.debug("dtxUserAction", "ignoring significant " + agentConfigProvider + " event: no pending UA and no active UA");
                return;
            }
            // A new request keeps the active action open: the end-delay job field is cleared and
            // the request is counted as pending.
            if (agentConfigProvider instanceof WebRequestMarker) {
                requestBuilder.getClass();
                Logger.debug("dtxUserAction", "cancelling end delay");
                final e0_2 endDelayJob = (z_2)requestBuilder.endDelayJob;
                if (endDelayJob != null) {
                    endDelayJob.c(null);
                }
                requestBuilder.endDelayJob = null;
                activeUa.errorCount++;
                activeUa.clickCount++;
            }
            else {
                if (!agentConfigProvider.equals(NavigationMarker.INSTANCE)) {
                    throw new C2.b_2(0);
                }
                activeUa.scrollCount++;
                if (activeUa.activeState == UserActionType.SAME_VIEW) {
                    activeUa.activeState = UserActionType.NAVIGATION;
                }
                // A navigation restarts the full end delay only when no request is pending;
                // otherwise the last finishing request restarts it in incorporateEvent.
                if (activeUa.clickCount == 0) {
                    this.scheduleEndDelay(null);
                }
            }
            Logger.debug("dtxUserAction", "significant " + agentConfigProvider + " event applied to active UA (instanceId=" + activeUa.instanceId + ")");
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Registers a new interaction as the pending action. A previous pending interaction is
     * replaced: it is dispatched on its own if non-significant and dropped if significant. The
     * validation job is replaced on every call, so a burst of interactions keeps restarting the
     * delay and only the last interaction stays pending.
     */
    public final void onUiaArrived(final JSONObject jsonObject, final long startTime, final boolean significant) throws JSONException {
        final PendingUserAction previous = (PendingUserAction)this.pendingUa;
        // The stamping comes first, so an interaction arriving while an action is active carries
        // that action's id, both here and in any later standalone dispatch.
        this.stampWithActiveUa(jsonObject);
        if (previous != null) {
            Logger.debug("dtxUserAction", new StringBuilder("UIA arrived: replacing pending UA (startTime=").append(previous.startTime).append("), previous UIA is ").append(previous.significant ? "dropped" : "dispatched standalone").toString());
            if (!previous.significant) {
                final EventDispatcher eventDispatcher = (EventDispatcher)this.retiredUaStrategy;
                final JSONObject emptyEvent = new JSONObject();
                final JSONObject previousAttributes = (JSONObject)previous.attributes;
                eventDispatcher.dispatch(new EventEnvelope(emptyEvent, previousAttributes));
            }
        }
        else {
            Logger.debug("dtxUserAction", "UIA arrived: creating new pending UA (startTime=" + startTime + ")");
        }
        final long activityValidationDelayMs = this.configurationSource.serverConfiguration.validationDelayMs;
        final ServerConfiguration config = this.configurationSource.serverConfiguration;
        Intrinsics.checkNotNullParameter(config, "config");
        // Max duration and end delay are captured now, so later configuration changes do not
        // affect this action.
        this.pendingUa = new PendingUserAction(startTime, jsonObject, new UserActionConfig(config.maxDurationMs, config.endDelayMs), significant);
        final RequestBuilder requestBuilder = (RequestBuilder)this.timeSource;
        final TrackerCallback callback = new TrackerCallback(this, 0);
        requestBuilder.getClass();
        if ((z_2)requestBuilder.validationJob != null) {
            Logger.debug("dtxUserAction", "scheduling validation delay: " + activityValidationDelayMs + "ms (resetting, new UIA arrived during validation period)");
        }
        else {
            Logger.debug("dtxUserAction", "scheduling validation delay: " + activityValidationDelayMs + "ms");
        }
        final e0_2 validationJob = (z_2)requestBuilder.validationJob;
        if (validationJob != null) {
            validationJob.c(null);
        }
        final DelayedActionTask task = new DelayedActionTask(2, requestBuilder, callback);
        requestBuilder.validationJob = Z2.w_2.m((e3.d_2)requestBuilder.scope, null, new DelayBlock(activityValidationDelayMs, requestBuilder, task, null), 3);
    }

    /**
     * Removes a retired record from the queue and decides its fate by the pending request count.
     * At zero the action is done and nothing is kept. Above zero, late requests may still arrive,
     * so a GraveyardEntry with the action start and retirement time is buried for the window and
     * id lookups in incorporateEvent.
     */
    public final void releaseRetired(final UserActionRecord userActionRecord) {
        final ArrayDeque graveyard = (ArrayDeque)this.graveyard;
        graveyard.remove(userActionRecord);
        final UserAction userAction = userActionRecord.userAction;
        final String logTag = "dtxUserAction";
        if (userAction.clickCount > 0) {
            final GraveyardEntry graveyardEntry = new GraveyardEntry(userAction.instanceId, userAction.startTime, userActionRecord.timestamp);
            final BitVector bitVector = (BitVector)this.burialGround;
            bitVector.getClass();
            final ArrayDeque entries = (ArrayDeque)bitVector.entries;
            entries.addLast(graveyardEntry);
            // Entries are appended in release order and only the head is checked, so eviction
            // stops at the first entry that is new enough. With retentionMs 60000 and a new entry
            // ending at 100000, head entries starting before 40000 are removed; the new entry goes
            // too if it reaches the head and started that early.
            final long evictBefore = graveyardEntry.endTime - bitVector.retentionMs;
            int i = 0;
            while (!entries.isEmpty() && ((GraveyardEntry)entries.first()).startTime < evictBefore) {
                entries.removeFirst();
                ++i;
            }
            final String instanceId = graveyardEntry.instanceId;
            if (i > 0) {
                Logger.debug(logTag, "graveyard: buried " + instanceId + ", evicted " + i + " stale entry(s)");
            }
            else {
                Logger.debug(logTag, "graveyard: buried ".concat(instanceId));
            }
            Logger.debug(logTag, "retired UA (instanceId=" + userAction.instanceId + ") released to graveyard (pendingWRs > 0)");
        }
        else {
            Logger.debug(logTag, "retired UA (instanceId=" + userAction.instanceId + ") released to oblivion (UA is done)");
        }
    }

    /**
     * Moves the active action into the retired queue and dispatches its action event; it does
     * nothing when no action is active. timestamp is the retirement time, used for the event
     * duration and later for the record's window, and a non-null interruptingInstanceId names the
     * action that replaced this one.
     */
    public final void retireActiveUa(final CrashEvent crashEvent, final long timestamp, final String interruptingInstanceId) {
        try {
            final UserAction userAction = (UserAction)this.activeUa;
            if (userAction == null) {
                return;
            }
            this.activeUa = null;
            final String instanceId = userAction.instanceId;
            Logger.debug("dtxUserAction", "retiring active UA (instanceId=" + instanceId + "): reason=" + crashEvent);
            // Records whose action started before timestamp minus the retention from Y2.a_2.c are
            // released from the head through releaseRetired, so a pruned action with pending
            // requests is still buried.
            final long pruneBefore = timestamp - Y2.a_2.c(UserActionDurations.retiredRetention);
            int i = 0;
            ArrayDeque graveyard;
            while (true) {
                graveyard = (ArrayDeque)this.graveyard;
                if (graveyard.isEmpty() || ((UserActionRecord)graveyard.first()).userAction.startTime >= pruneBefore) {
                    break;
                }
                this.releaseRetired((UserActionRecord)graveyard.first());
                ++i;
            }
            if (i > 0) {
                Logger.debug("dtxUserAction", "pruned " + i + " stale retired UA(s)");
            }
            // Appended after pruning, so the queue stays in retirement order and the new record is
            // never i by its own call.
            graveyard.addLast(new UserActionRecord(userAction, timestamp, crashEvent));
            final androidx.core.view.e_2 handler = userAction.handler;
            handler.getClass();
            // The action event carries a duration of retirement time minus start, so an action
            // starting at 1000 and retired at 4500 gives 3500, along with the completion reason
            // and the current counters. If incorporateEvent later matches this event to its record
            // at the queue head, the duration and counters are recomputed and overwritten.
            final JSONObject uaEvent = new JSONObject().put("start_time", userAction.startTime).put("duration", timestamp - userAction.startTime).put("characteristics.has_user_action", true).put("user_action.instance_id", instanceId).put("user_action.type", userAction.activeState.value).put("user_action.complete_reason", crashEvent.value).put("user_action.requests.count", userAction.errorCount).put("user_action.requests.pending_request_count", userAction.clickCount).put("user_action.navigation_count", userAction.scrollCount);
            if (interruptingInstanceId != null) {
                uaEvent.put("user_action.interrupted_by_instance_id", interruptingInstanceId);
            }
            // tag is set only when this action interrupted another one on promotion.
            final String tag = userAction.tag;
            if (tag != null) {
                uaEvent.put("user_action.interrupted_instance_id", tag);
            }
            Intrinsics.checkNotNull(uaEvent);
            userAction.metrics.applyTo(uaEvent);
            // Interaction fields are written only when present, and the responder name goes out
            // under ui_element.detected_name, a different key from the one read in
            // onSignificantEvent.
            final InteractionDetails interactionInfo = userAction.interactionInfo;
            final String interactionType = interactionInfo.interactionType;
            if (interactionType != null) {
                uaEvent.put("interaction.type", interactionType);
            }
            final String detectedName = interactionInfo.detectedName;
            if (detectedName != null) {
                uaEvent.put("ui_element.detected_name", detectedName);
            }
            final String nameOrigin = interactionInfo.nameOrigin;
            if (nameOrigin != null) {
                uaEvent.put("ui_element.name_origin", nameOrigin);
            }
            final EventEnvelope eventEnvelope = new EventEnvelope((JSONObject)handler.e, uaEvent);
            ((EventDispatcher)this.retiredUaStrategy).dispatch(eventEnvelope);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Restarts the end-delay job for the active action, or does nothing without one. When
     * eventEndTime is given, the parameter is reused to hold the latency, now minus that end,
     * clamped at zero; null means no latency. The delay is endDelayMs minus the latency, clamped
     * at zero: endDelayMs 1000, an event end of 5000 and now 5300 give 700, while now 6500 gives
     * 0.
     */
    public final void scheduleEndDelay(Long eventEndTime) {
        final UserAction userAction = (UserAction)this.activeUa;
        if (userAction != null) {
            final long configuredDelay = userAction.config.endDelayMs;
            if (eventEndTime != null) {
                eventEndTime = ((Clock)this.clock).now() - eventEndTime;
                if (eventEndTime < 0L) {
                    eventEndTime = 0L;
                }
            }
            else {
                eventEndTime = 0L;
            }
            final long remainingDelay = configuredDelay - eventEndTime;
            long delay;
            if (remainingDelay >= 0L) {
                delay = remainingDelay;
            }
            else {
                delay = 0L;
            }
            Logger.debug("dtxUserAction", "scheduling end delay: " + delay + "ms (configured=" + configuredDelay + "ms, pipelineLatency=" + eventEndTime + "ms)");
            // The task captures the action that is active at scheduling time; it is wrapped in
            // EndDelayAction and replaces any previous end-delay job.
            final DelayedActionTask task = new DelayedActionTask(0, this, this.activeUa);
            final RequestBuilder requestBuilder = (RequestBuilder)this.timeSource;
            requestBuilder.getClass();
            Logger.debug("dtxUserAction", "scheduling end delay: " + delay + "ms");
            final e0_2 endDelayJob = (z_2)requestBuilder.endDelayJob;
            if (endDelayJob != null) {
                endDelayJob.c(null);
            }
            final EndDelayAction endDelayAction = new EndDelayAction(0, task);
            requestBuilder.endDelayJob = Z2.w_2.m((e3.d_2)requestBuilder.scope, null, new DelayBlock(delay, requestBuilder, endDelayAction, null), 3);
        }
    }

    /**
     * Writes the active action's instance id into the JSON and overwrites any existing id; without
     * an active action the JSON is left untouched.
     */
    public final void stampWithActiveUa(final JSONObject jsonObject) throws JSONException {
        final UserAction userAction = (UserAction)this.activeUa;
        if (userAction == null) {
            return;
        }
        final String instanceId = userAction.instanceId;
        Logger.debug("dtxUserAction", "stampWithActiveUa: stamping UIA with active UA (instanceId=" + instanceId + ")");
        jsonObject.put("user_action.instance_id", instanceId);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast never fails and the original throwable propagates as it is; the
        // declared return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
