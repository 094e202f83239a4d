/*
 * As a one-argument Kotlin function, type 0 turns an EventContent into a timed event. If
 * jsonObject is non-empty, it is sanitized, merged with the attributes, checked for duration and
 * start_time, and sent asynchronously on the agent's external scope. If jsonObject is empty, only
 * the attributes go straight to the agent. Any Throwable from the body, including org.json's
 * checked JSONException, leaves invoke unwrapped through rethrow.
 */
package app.useraction;

import app.actionmode.WorkHelper;
import unnamed.ViewCaptureUtils;
import app.core.AgentConfigProvider;
import app.event.EventContent;
import app.events.EventAgent;
import app.events.SanitizeRumEventFunction;
import app.events.SendSanitizedEventCoroutine;
import app.json.JsonMerger;
import app.json.MotionEventMapper;
import app.logging.Logger;
import app.rum.EnrichedEvent;
import app.rum.RumEventFactory;
import app.session.SessionInformationMetrics;
import app.storage.ConfigKey;
import app.time.Clock;
import rum.events.TimeMetrics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.DurationUnit;

import org.json.JSONObject;

// Type 0: sanitises the event JSON, sets "duration" and "start_time" and dispatches it; other types format a collection element
public final class EventDispatcher implements Function1 {
 public final int type;
 public final Object target;

 public EventDispatcher(int type, Object target) {
  this.type= type;
  this.target= target;
 }

 @Override
 public final Object invoke(Object argument) {
  try {
   switch(this.type){
    case 0:{
     EventContent eventContent=(EventContent)argument;
     UserActionManager manager=(UserActionManager)this.target;
     Intrinsics.checkNotNullParameter(eventContent, "eventContent");
     ViewCaptureUtils dispatcher= manager.sink;
     // Session metrics are read once per call and passed to whichever send path runs.
     SessionInformationMetrics sessionInformationMetrics = AgentConfigProvider.get(ConfigKey.SESSION_METRICS);
     if (eventContent.jsonObject.length() > 0){
      EventAgent agent = manager.agent;
      JSONObject jsonObject = eventContent.jsonObject;
      JSONObject attributes = eventContent.attributes;
      Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
      Intrinsics.checkNotNullParameter(sessionInformationMetrics, "sessionInformationMetrics");
      SanitizeRumEventFunction sanitizer = SanitizeRumEventFunction.INSTANCE;
      // When the session is reported null, nothing is sent and no log line is written, and invoke
      // still returns Unit.
      if (!EventAgent.isSessionNull(sessionInformationMetrics)) {
       EnrichedEvent enrichedEvent = (EnrichedEvent) sanitizer.invoke(jsonObject);
       JSONObject enrichedJson = enrichedEvent.jsonObject;
       // The flag is set on the sanitized JSON before the attributes are merged into it.
       if (JsonMerger.hasEventProperties(enrichedJson)) {
        enrichedJson.put("characteristics.has_event_properties", true);
       }
       JsonMerger.merge(enrichedJson, attributes, D2.s_2.b);
       JSONObject eventJson = enrichedEvent.jsonObject;
       TimeMetrics timeMetrics;
       // An invalid duration becomes 0 and the event is marked as having dropped properties, so it
       // is still sent, with zero duration.
       if (MotionEventMapper.hasInvalidValue(eventJson, "duration")) {
        eventJson.put("duration", 0L);
        eventJson.put("dt.support.api.has_dropped_properties", true);
        timeMetrics = new TimeMetrics(((Clock)agent.sessionInformation).now(),0L);
       } else if (eventJson.has("duration")) {
        // The stored duration is read as milliseconds and converted to a Kotlin duration for
        // TimeMetrics.
        timeMetrics = new TimeMetrics(((Clock)agent.sessionInformation).now(), RumEventFactory.toDuration(eventJson.getLong("duration"), DurationUnit.MILLISECONDS));
       } else {
        timeMetrics = new TimeMetrics(((Clock)agent.sessionInformation).now(), 0L);
       }
       if (eventJson.has("duration")) {
        // start_time is the current time minus duration. For example, now 10000 and duration 250
        // give 9750; without a duration it is just now.
        eventJson.put("start_time", timeMetrics.startTime - eventJson.getLong("duration"));
       } else {
        eventJson.put("start_time", timeMetrics.startTime);
       }
       // A start_time that fails validation drops the event with only a log line.
       if (MotionEventMapper.hasInvalidValue(eventJson, "start_time")) {
        Logger.log("dtxDispatchingEvents", "event is dropped because 'start_time' has invalid type or value");
       } else {
        // The send runs on the external scope, so invoke returns before the event is delivered.
        SendSanitizedEventCoroutine coroutine = new SendSanitizedEventCoroutine(agent, enrichedEvent, timeMetrics.startTime, timeMetrics, sessionInformationMetrics, null);
        ((WorkHelper)agent.externalScope).dispatchAsync(coroutine);
       }
      }
     } else{
      // With an empty jsonObject, no sanitizing or timing is applied; the attributes go to
      // dispatchEvent as they are.
      manager.agent.dispatchEvent(eventContent.attributes, sessionInformationMetrics);
     }
     return Unit.INSTANCE;
    }
    default: {
     Object self= argument;
     Object field= this.target;
     // Comparing against target first keeps a collection that contains itself from recursing while
     // it is formatted.
     if(self == field)return "(this Collection)";
     return String.valueOf(self);}
   }
  } catch (Throwable thrown) {
   throw rethrow(thrown);
  }
 }

 // rethrows checked exceptions (JSONException) without declaring them
 @SuppressWarnings("unchecked")
 private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
  // T is inferred as RuntimeException at the call site, and the cast is erased at run time, so any
  // Throwable passes through unchanged. The declared return value is never produced.
  throw (T) thrown;
 }
}
