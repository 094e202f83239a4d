/*
 * Bundles several unrelated single-method callbacks into one class, so one object can be handed to
 * config, enrichment, database, synchronization, view and canvas APIs. The target field holds the
 * object the chosen callback works on, and each method casts it to the type it needs, so a target
 * of the wrong type fails with ClassCastException. Only execute and run(Canvas) branch on kind;
 * the other methods ignore it.
 */
package app.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;

import app.config.ConfigBuilder;
import app.config.ConfigModifier;
import app.enrichment.EnrichmentEntry;
import app.enrichment.EnrichmentFilter;
import app.events.EventContext;
import app.logging.Logger;
import app.room.DatabaseCallback;
import app.sqlite.OpenHelper;
import app.sqlite.OpenHelperFactory;
import app.sqlite.impl.DefaultOpenHelper;
import app.storage.ConfigKey;
import app.util.NullChecks;
import app.viewcommand.ViewCommand;
import app.viewcommand.ViewCommandArgs;

public final class DispatchTask implements ConfigModifier, SynchronizationGuard.CriticalSection, ViewCommand, CanvasCompat.CanvasOperation, EnrichmentFilter, OpenHelperFactory {
   // selects which of the implemented callbacks this instance serves
   public final int kind;
   /**
    * Held as Object and cast inside each callback; its real type must match the callback that will
    * be invoked.
    */
   public final Object target;

   public DispatchTask(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public ConfigBuilder apply(ConfigBuilder builder) {
      ConfigKey key = (ConfigKey)this.target;
      boolean matches;
      // Only level 3 turns the flag on; for example, level 2 sets levelFlag to false, overwriting
      // any earlier value.
      if (key.level == 3) {
         matches = true;
      } else {
         matches = false;
      }

      builder.levelFlag = matches;
      return builder;
   }

   @Override
   public EnrichmentEntry filter(EnrichmentEntry entry) {
      AllowedNamespace[] namespaces = (AllowedNamespace[])this.target;
      // The first matching namespace wins; with an empty array no entry passes and every key is
      // dropped.
      for (AllowedNamespace namespace : namespaces) {
         if (namespace.contains(entry)) {
            return entry;
         }
      }
      Logger.debug("dtxEnrichment", "sanitation: key '" + entry.key + "' is outside of allowed namespace and thus dropped");
      return null;
   }

   @Override
   public OpenHelper create(EventContext context) {
      Context appContext = (Context)this.target;
      DatabaseCallback callback = (DatabaseCallback)context.callback;
      NullChecks.checkParameter(callback, "callback");
      String name = (String)context.target;
      // Both null and the empty string are rejected before a helper is built, so only a non-empty
      // name reaches DefaultOpenHelper.
      if (name != null && name.length() != 0) {
         return new DefaultOpenHelper(appContext, name, callback, true, true);
      } else {
         throw new IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.");
      }
   }

   @Override
   public Object execute() {
      int kind = this.kind;
      Object result;
      // Dispatches by kind: 2 cleans up the event store, 3 loads client metrics, 4 goes to the
      // Uploader, and every other value, including 0, falls through to WorkInitializer.
      if (kind != 2) {
         if (kind != 3) {
            if (kind != 4) {
               result = WorkInitializer.a((WorkInitializer)this.target);
            } else {
               result = Uploader.c((Uploader)this.target);
            }
         } else {
            result = ((ClientHealthMetricsStore)this.target).loadClientMetrics();
         }
      } else {
         result = ((EventStore)this.target).cleanUp();
      }
      return result;
   }

   @Override
   public boolean perform(View view, ViewCommandArgs args) {
      return BottomSheetDragHandleView.a((BottomSheetDragHandleView)this.target, view);
   }

   @Override
   public void run(Canvas canvas) {
      int kind = this.kind;
      // Kind 7 selects the MaskableFrameLayout target; any other kind treats target as a
      // NavigationView.
      if (kind != 7) {
         NavigationView.a((NavigationView)this.target, canvas);
      } else {
         MaskableFrameLayout.b((MaskableFrameLayout)this.target, canvas);
      }
   }
}
