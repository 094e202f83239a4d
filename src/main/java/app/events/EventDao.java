/*
 * Stores, batches and prunes events in a local SQLite table named Events, with every writing
 * method synchronized on one shared database helper. The constructor compiles three delete
 * statements and stores them on that helper before exposing it. fetchEvents reads rows in visitor,
 * session, sequence and server order and packs consecutive rows with the same key into one batch
 * until a length cap is reached. deleteEvents removes given records and, when one of them has
 * event id 50, trims stored rows to a configured limit.
 */
package app.events;

import B0.ActionModeHelper;

import J1.LogSwitch;

import M1.ServerConfigurationProvider;

import W1.Logger;

import android.app.Application;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedList;

import unnamed.ViewCaptureUtils;

public final class EventDao {
  public static final String TAG = "dtxDataAccessObject";
  public final EventDatabase database;

  public EventDao(final Application application) {
    // Opens the helper with database name DTXDb and schema version 10; the statements are compiled
    // before the field is assigned, so the helper is fully set up once visible.
    EventDatabase eventDatabase = new EventDatabase(application, "DTXDb", null, 10);
    // Removes rows whose absolute start time, session start plus event offset, lies before the
    // bound parameter.
    eventDatabase.deleteOlderThanStatement = eventDatabase.getWritableDatabase()
        .compileStatement("DELETE FROM Events WHERE session_start + event_start < ?");
    // Same age cut, but rows with event_id 50 are kept.
    eventDatabase.deleteOlderThanKeepingEvent50Statement = eventDatabase.getWritableDatabase()
        .compileStatement("DELETE FROM Events WHERE session_start + event_start < ? AND event_id <> 50");
    // For one event id, keeps only the newest LIMIT rows by absolute start time and deletes the
    // rest; the event id is bound twice.
    eventDatabase.trimEventsStatement = eventDatabase.getWritableDatabase()
        .compileStatement("DELETE FROM Events WHERE event_id= ? AND id NOT IN (SELECT id FROM Events WHERE event_id= ? ORDER BY (session_start + event_start) DESC LIMIT ?)");
    database = eventDatabase;
  }

  public final synchronized void deleteOlderThan(long currentSession, boolean includeServerConfiguration) {
    // The cut-off is 540000 before the given time, e.g. 1,000,000 gives 460,000; errors are logged
    // only when logging is enabled and are otherwise swallowed.
    long timeWaterline = currentSession - 540000L;
    try {
      database.deleteOlderThan(timeWaterline, includeServerConfiguration);
    } catch (final Exception e) {
      if (LogSwitch.enabled) {
        Logger.severe(TAG, "Database error.", e);
      }
    }
  }

  public final synchronized void insertEvent(EventBatch event) {
    try {
      // Failures are logged, not rethrown, so the caller continues without an exception.
      database.insertEvent(event.visitorId, event.sessionId, event.sequenceNumber, event.lastRecordId, event.serverId);
    } catch (final Exception e) {
      if (LogSwitch.enabled) {
        Logger.error(TAG, "Database error.", e);
      }
    }
  }

  /**
   * Unlike the writers, this method is not synchronized. The distinct query's ordering keeps rows
   * of the same visitor, session, sequence number and server adjacent, which the loop relies on to
   * stop at the first key change.
   */
  public final EventBatch fetchEvents(long maxLength,
                                        ViewCaptureUtils packer) {
    Cursor cursor = database
        .getReadableDatabase()
        .query(
            true,
            "Events",
            new String[] {
                "id",
                "visitor_id",
                "session_id",
                "sequence_nr",
                "basic_segment",
                "event_segment",
                "event_id",
                "session_start",
                "event_start",
                "multiplicity",
                "server_id",
                "app_id",
                "sr_param"
            },
            "id >= 0",
            null,
            null,
            null,
            "visitor_id ASC, session_id ASC, sequence_nr ASC, server_id ASC, id ASC",
            null);

    // Returns null both for a null cursor and for an empty result, so callers must handle null.
    if (cursor == null) {
      if (LogSwitch.enabled) {
        Logger.warning(TAG, "null cursor for fetchEvents");
      }
      return null;
    }

    if (!cursor.moveToFirst()) {
      cursor.close();
      // cursor is empty
      return null;
    }else{
      int id_col = cursor.getColumnIndexOrThrow("id");
      int visitor_id_col = cursor.getColumnIndexOrThrow("visitor_id");
      int session_id_col = cursor.getColumnIndexOrThrow("session_id");
      int sequence_nr_col = cursor.getColumnIndexOrThrow("sequence_nr");
      int basic_segment_col = cursor.getColumnIndexOrThrow("basic_segment");
      int event_segment_col = cursor.getColumnIndexOrThrow("event_segment");
      cursor.getColumnIndexOrThrow("event_id");
      int session_start_col = cursor.getColumnIndexOrThrow("session_start");
      cursor.getColumnIndexOrThrow("event_start");
      int multiplicity_col = cursor.getColumnIndexOrThrow("multiplicity");
      int server_id_col = cursor.getColumnIndexOrThrow("server_id");
      int srparam_col = cursor.getColumnIndexOrThrow("sr_param");

      // Segments collected into the batch; their count and total length feed the size estimate.
      ArrayList<String> eventSegments = new ArrayList<>();
      // values of the previous row, used when the current row starts a new batch
      String basicSegment = null;
      int previousMultiplicity = 0;
      long previousSessionStart = 0;

      long currentVisitorId = 0;
      boolean firstRecord = true;
      int currentSequenceNumber = 0;
      int eventSegmentsLength = 0;
      // Id of the last row taken; it stays -1 only until the first row is read.
      long lastRecordId = -1;
      String srRawParamString = null;
      int currentSessionId = 0;
      int serverId = 0;

      int baseSegmentMultiplicity;
      boolean allEventsFetched;
      String newBasicSegment;
      long baseSegmentSessionStart;

      while (true) {
        long visitorId = cursor.getLong(visitor_id_col);
        int sessionId = cursor.getInt(session_id_col);
        int sequenceNumber = cursor.getInt(sequence_nr_col);
        String currentEventSegment = cursor.getString(event_segment_col);
        int rowServerId = cursor.getInt(server_id_col);

        newBasicSegment = cursor.getString(basic_segment_col);
        baseSegmentSessionStart = cursor.getLong(session_start_col);
        baseSegmentMultiplicity = cursor.getInt(multiplicity_col);

        String newSrRawParam;
        if (cursor.isNull(srparam_col)) {
          newSrRawParam = null;
        } else {
          newSrRawParam = cursor.getString(srparam_col);
        }

        // compute length of BeaconSegment
        int completeLength = newBasicSegment.length() +
            ViewCaptureUtils.buildParams(newSrRawParam,
                baseSegmentMultiplicity,
                baseSegmentSessionStart).length();

        // The first row is always taken even if it alone exceeds maxLength, so each non-null batch
        // has at least one segment.
        if (firstRecord) {
          // first record to beacon
          eventSegments.add(currentEventSegment);
          eventSegmentsLength = currentEventSegment.length();
          lastRecordId = cursor.getLong(id_col);
          currentSessionId = sessionId;
          currentSequenceNumber = sequenceNumber;
          firstRecord = false;
          currentVisitorId = visitorId;
          serverId = rowServerId;
        } else {
          // add one to account for & sign
          completeLength += 1;

          // add one & per event segment already taken, plus their lengths
          completeLength += eventSegments.size() + eventSegmentsLength;

          // Example: a header of 20 and two segments already taken totalling 30, with this segment
          // 10, gives 20+1+2+30+10 = 63, which exceeds a maxLength of 60 and ends the batch.
          completeLength += currentEventSegment.length();

          if (currentVisitorId != visitorId || currentSessionId != sessionId ||
              currentSequenceNumber != sequenceNumber || serverId != rowServerId ||
              completeLength > maxLength) {
            // start of new record, the batch ends with the previous row
            allEventsFetched = false;
            // The stopping row is not part of the batch, so its header values are replaced with
            // those saved from the previous row, the last one included.
            baseSegmentSessionStart = previousSessionStart;
            newBasicSegment = basicSegment;
            baseSegmentMultiplicity = previousMultiplicity;
            break;
          }
          eventSegments.add(currentEventSegment);
          eventSegmentsLength += currentEventSegment.length();
          lastRecordId = cursor.getLong(id_col);
        }

        if (!cursor.moveToNext()) {
          // The cursor is exhausted and the current row was included, so its own header values
          // stand and the batch is marked complete.
          srRawParamString = newSrRawParam;
          allEventsFetched = true;
          break;
        }

        // These are saved only after a successful move, so they describe the most recent included
        // row when the next row triggers a break.
        previousMultiplicity = baseSegmentMultiplicity;
        srRawParamString = newSrRawParam;
        basicSegment = newBasicSegment;
        previousSessionStart = baseSegmentSessionStart;
      }

      cursor.close();
      // The header is built from the last included row's basic segment and parameters.
      String segment = newBasicSegment + ViewCaptureUtils.buildParams(
          srRawParamString, baseSegmentMultiplicity, baseSegmentSessionStart);

      ActionModeHelper beaconSegment = new ActionModeHelper(segment, eventSegments);

      return new EventBatch(currentVisitorId, currentSessionId, currentSequenceNumber, serverId, lastRecordId, beaconSegment, allEventsFetched);
    }
  }

  /**
   * Deletes the given records, then trims stored rows to the limit only if a positive limit is set
   * and at least one record has event id 50; an empty list skips the trim.
   */
  public final synchronized void deleteEvents(LinkedList<EventRecord> records, ServerConfigurationProvider serverConfiguration) {
    database.deleteEvents(records);

    if(serverConfiguration.limit > 0) {
      boolean userEventsAffected = false;

      for (int i = 0; i < records.size(); i++) {
        if (records.get(i).eventId == 50) {
          userEventsAffected = true;
          break;
        }
      }

      if (userEventsAffected) {
        try {
          // Trim failures are logged only when logging is enabled and are otherwise swallowed.
          database.trimEvents(serverConfiguration.limit);
        } catch (final Exception e) {
          if (LogSwitch.enabled) {
            Logger.error(TAG, "Database error.", e);
          }
        }
      }
    }
  }
}
