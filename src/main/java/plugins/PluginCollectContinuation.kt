package plugins

import B0.o_2
import androidx.core.view.e_2
import c3.A_2
import c3.F
import c3.g
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow

suspend fun collectPlugins(pluginHost: e_2, config: o_2, callback: x0.e_2) {
  // Keep only the plugins that apply to this configuration
  val supported = (pluginHost.e as List<*>).filter { (it as y0.d_2).b(config) }
  // Plugins that fail the filter get no flow, so the merged array can be empty.
  val flows: List<g> =
      supported.map { plugin ->
        c3.c_2(y0.c_2(plugin as y0.d_2, null), EmptyCoroutineContext, -2, BufferOverflow.SUSPEND)
      }
  // Merge the plugin flows and forward each combined value to the callback
  val combined = F.d(A_2(flows.toTypedArray()))
  combined.b(B1.p_2(4, callback, config))
}
