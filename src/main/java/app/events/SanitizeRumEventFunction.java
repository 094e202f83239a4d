/*
 * Cleans a raw event JSON object attribute by attribute and reports what was removed. invoke runs
 * every key through a fixed chain of sanitizers, copies the survivors into a new object and sorts
 * the rejects into plain and custom lists. It then caps the selected custom keys at 50 and adds
 * support flags to the result when anything was dropped. The singleton INSTANCE lets this work be
 * passed around as a one-argument function.
 */
package app.events;

import app.gesture.AttributeFilter;
import app.gesture.DispatchTask;
import app.json.JsonMerger;
import app.logging.Logger;
import app.sanitation.EventAttribute;
import app.sanitation.RumEventFactory;
import app.sanitation.SanitationContext;
import app.sanitation.SanitationRules;
import app.sanitation.Sanitizer;
import app.sanitation.SizeLimitSanitizer;
import dtx.storage.ConfigMapper;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class SanitizeRumEventFunction extends FunctionReferenceImpl implements Function1 {
    /**
     * Shared instance whose reference metadata names RumEventFactory.sanitizeRumEvent as the
     * function it stands for.
     */
    public static final SanitizeRumEventFunction INSTANCE = new SanitizeRumEventFunction(1, RumEventFactory.class, "sanitizeRumEvent", "sanitizeRumEvent(Lorg/json/JSONObject;)Lcom/dynatrace/agent/events/enrichment/sanitation/SanitationContext;", 1);

    public SanitizeRumEventFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            JSONObject event = (JSONObject) argument;
            Intrinsics.checkNotNullParameter(event, "p0");
            AttributeFilter[] filters = {SanitationRules.KEY_FILTER, SanitationRules.NAMESPACE_FILTER};
            DispatchTask filterSanitizer = new DispatchTask(9, filters);
            // The sanitizer chain is rebuilt on every call, including a new size limiter created
            // with the value 5000.
            SizeLimitSanitizer sizeLimitSanitizer = new SizeLimitSanitizer(5000);
            Sanitizer[] sanitizers = {filterSanitizer, SanitationRules.KEY_SANITIZER, SanitationRules.VALUE_SANITIZER, SanitationRules.TYPE_SANITIZER, sizeLimitSanitizer};
            JSONObject sanitizedJson = new JSONObject();
            ArrayList droppedAttributes = new ArrayList<>();
            ArrayList droppedCustomAttributes = new ArrayList<>();
            Iterator<String> keys = event.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Values are normalized before sanitizing, and the attribute built here, before
                // sanitizing, is the one recorded if it is rejected.
                Object value = JsonMerger.normalizeValue(event.get(key));
                EventAttribute attribute = new EventAttribute(key, value);
                EventAttribute sanitized = RumEventFactory.sanitizeAttribute(attribute, sanitizers);
                // A null result means the chain rejected the attribute; any other result is
                // written into the new object.
                if (sanitized != null) {
                    JsonMerger.putAttribute(sanitizedJson, sanitized);
                    continue;
                }
                // Rejected attributes are split into plain and custom (namespaced) ones
                if (!StringsKt.startsWith(key, "event_properties.", false) && !StringsKt.startsWith(key, "session_properties.", false)) {
                    droppedAttributes.add(attribute);
                    continue;
                }
                droppedCustomAttributes.add(attribute);
            }
            // The context wraps the sanitized object and both reject lists; the overflow step
            // below keeps editing sanitizedJson and the custom list after this point.
            SanitationContext context = new SanitationContext(sanitizedJson, droppedAttributes, droppedCustomAttributes);
            Iterator<String> sanitizedKeys = sanitizedJson.keys();
            W2.f_2 keySequence = W2.g.I(sanitizedKeys);
            ConfigMapper keyPredicate = new ConfigMapper(7);
            W2.d_2 selectedKeys = new W2.d_2(keySequence, keyPredicate, 0);
            // customKeys holds the surviving keys accepted by the ConfigMapper(7) predicate, taken
            // from sanitizedJson in its iteration order.
            List customKeys = W2.g.K(new D2.q_2(3, selectedKeys));
            // Only the first 50 attributes of the event_properties namespace are kept
            if (customKeys.size() > 50) {
                ArrayList overflow = new ArrayList<>();
                // The iterator starts at index 50, so with 53 custom keys the entries at indices
                // 50, 51 and 52 are removed from the JSON and kept as dropped attributes along
                // with their removed values.
                ListIterator iterator = customKeys.listIterator(50);
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    Object removed = sanitizedJson.remove(key);
                    overflow.add(new EventAttribute(key, removed));
                }
                Logger.debug("dtxEnrichment",
                        "sanitation: json contains too many attributes in event_properties. namespace : " + customKeys.size()
                        + "; dropped attributes: " + overflow);
                droppedCustomAttributes.addAll(overflow);
            }
            // Plain rejects are read through the context and custom ones through the local list,
            // which also holds any overflow added above.
            boolean empty = context.droppedAttributes.isEmpty();
            JSONObject json = context.sanitizedJson;
            if (!empty) {
                json.put("dt.support.api.has_dropped_properties", true);
            }
            if (!droppedCustomAttributes.isEmpty()) {
                json.put("dt.support.api.has_dropped_custom_properties", true);
            }
            return context;
        } catch (JSONException e) {
            // JSONException is checked but invoke cannot declare it, so it is rethrown unchanged
            // rather than wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception unchanged
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
