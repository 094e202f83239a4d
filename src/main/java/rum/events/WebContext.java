/*
 * Wraps one JSON object as a value whose equality and hash follow that object.
 */
package rum.events;

import org.json.JSONObject;

public final class WebContext {

    public final JSONObject fields;

    public WebContext(JSONObject fields) {
        this.fields = fields;
    }

    @Override
    public final boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj instanceof WebContext) {
            WebContext other = (WebContext)obj;
            return fields.equals(other.fields);
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        // Boolean.hashCode(false) is 1237, so the hash is 31 times the fields hash plus 1237, and
        // toString below likewise always reports hasException as false.
        return Boolean.hashCode(false) + fields.hashCode() * 31;
    }

    @Override
    public final String toString()
    {
        return (new StringBuilder("WebContext(fields=")).append(fields).append(", hasException=").append(false).append(')').toString();
    }
}
