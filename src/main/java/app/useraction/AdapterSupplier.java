/*
 * A no-argument Kotlin function whose type field, fixed at construction, decides what each call
 * returns. Case 1 and the default branch run the same code, so any type other than 0 returns a new
 * MapAdapter on every invocation rather than a shared one.
 */
package app.useraction;

import app.common.JsonAnyValueAdapter;
import app.common.ValueAdapters;
import app.logging.Logger;
import app.serialization.Adapters;
import app.serialization.MapAdapter;
import app.serialization.StringAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Supplies a {@link MapAdapter}.
 * Wiring: StringAdapter (keys) × JsonAnyValueAdapter (values).
 * Type 0 only logs the discarded pending UA.
 */
public final class AdapterSupplier implements Function0 {
	public final int type;

	public AdapterSupplier(int type) {
		this.type=type;
	}

	@Override
	public final Object invoke() {
		switch (type){
			case 0:
			Logger.log("dtxUserAction", "uaEnable=false: discarded pending UA, dispatched UIA standalone");
			return Unit.INSTANCE;
			case 1: {
				StringAdapter keyAdapter = Adapters.KEY;
				JsonAnyValueAdapter valueAdapter = ValueAdapters.VALUE;
				// Both checks throw before the adapter is built if either static field is still
				// null at the time of the call.
				Intrinsics.checkNotNullParameter(keyAdapter, "keyAdapter");
				Intrinsics.checkNotNullParameter(valueAdapter, "valueAdapter");
				return new MapAdapter(keyAdapter, valueAdapter);
			}
			default: StringAdapter keyAdapter = Adapters.KEY;
				JsonAnyValueAdapter valueAdapter = ValueAdapters.VALUE;
				Intrinsics.checkNotNullParameter(keyAdapter, "keyAdapter");
				Intrinsics.checkNotNullParameter(valueAdapter, "valueAdapter");
			    return new MapAdapter(keyAdapter, valueAdapter);
		}
	}
}
