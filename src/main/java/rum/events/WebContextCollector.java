/*
 * Builds a WebContext from the shared static enrichers queue. For each entry, in queue order, a
 * caller-supplied callback returns a JSON object, and JsonMerger.u merges each result into one
 * object.
 */
package rum.events;

import D2.s_2;

import P2.l_2;

import Q2.h_2;

import json.JsonMerger;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public abstract class WebContextCollector {

    public static final ConcurrentLinkedQueue enrichers = new ConcurrentLinkedQueue();

    public static final WebContext buildContext(l_2 callback) {
        JSONObject webContext = new JSONObject();
        Iterator iterator = enrichers.iterator();
        h_2.d(iterator, "iterator(...)");
        while(iterator.hasNext()) {
            // only null entries are expected; anything else fails the cast
            Void enricher = (Void)iterator.next();
            try {
                h_2.b(enricher);
                JSONObject jsonObject = (JSONObject)callback.d(enricher);
                if(jsonObject == null) {
                    throw new NullPointerException();
                }
                JsonMerger.u(webContext, jsonObject, s_2.b);
            }
            catch(Exception e) {
                // Any failure, including a null callback result, surfaces as a bare
                // NullPointerException and stops the loop.
                throw new NullPointerException();
            }
        }
        // An empty queue yields a WebContext around an empty JSONObject.
        return new WebContext(webContext);
    }

    public WebContextCollector() {
    }
}
