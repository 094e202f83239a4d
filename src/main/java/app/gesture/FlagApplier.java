/*
 * Config modifier that copies one boolean, fixed at construction, into the builder's optionFlag
 * and returns the same builder for chaining.
 */
package app.gesture;

import app.config.ConfigBuilder;
import app.config.ConfigModifier;

public final class FlagApplier implements ConfigModifier {
   public final boolean enabled;

   public FlagApplier(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final ConfigBuilder apply(ConfigBuilder builder) {
      builder.optionFlag = this.enabled;
      return builder;
   }
}
