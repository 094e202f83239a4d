/*
 * Holds one event's segments, start time, multiplicity, event and app identifiers, and a payload.
 */
package app.events;

import O1.ConfigKey;

public final class EventRecord {

  public ConfigKey payload;
  public long sessionStart;
  public String basicSegment;
  public String eventSegment;
  public String appId;
  public int eventId;
  public int multiplicity;
}
