/*
 * Provides one class whose three untyped fields, source, target and holder, are filled by a
 * constructor or set directly, then cast by each method to the type it needs. The methods cover
 * separate jobs. They track whether any network offers internet and fetch or create ViewModel
 * instances from a store. They build a trace header, scan text for emoji sequences through a
 * metadata trie, and replay or drop buffered touch actions. They also measure constraint widgets
 * and gate the end of a user interaction on the agent configuration. A method works only on an
 * instance whose fields hold the types it casts to; any other combination fails at the cast.
 */
package app.actionmode

import emoji.ClickableSpanMarker
import emoji.EmojiCompatHelper
import emoji.EmojiMatchCallback
import emoji.EmojiMatcher
import emoji.EmojiMetadataNode
import emoji.SpannedInput
import compat.GlyphConstants
import network.ActionSource
import network.NetworkCallbackListener
import callbacks.NetworkState
import timing.Clock
import logging.Logger
import config.AgentConfigProvider
import viewmodel.CreationExtras
import viewmodel.CreationExtrasWrapper
import viewmodel.EmptyCreationExtras
import androidx.constraintlayout.widget.f_2
import androidx.core.view.e_2
import androidx.dynamicanimation.animation.a_2
import androidx.fragment.app.h_2
import androidx.lifecycle.M_2
import androidx.lifecycle.P
import androidx.lifecycle.T_2
import androidx.lifecycle.V_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.n_2
import androidx.lifecycle.w_2
import app.storage.ConfigKey
import app.useraction.UserActionManager
import widgets.ConstraintLayoutRoot
import widgets.ConstraintWidget
import measure.MeasureResult
import touch.gesture.GestureType
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.text.Editable
import android.text.Selection
import android.util.SparseArray
import android.view.Choreographer
import android.view.KeyEvent
import java.nio.ByteBuffer
import org.json.JSONObject

/**
 * Implements ActionSource through the network constructor's state: shutdown and hasValidNetwork
 * assume source holds a ConnectivityManager.
 */
class SessionMonitor : ActionSource {
    /**
     * Set by the constructors to the ConnectivityManager, the ViewModelStore, the parent instance
     * or the e_2 owner. Other methods read it as a String trace id, a Clock, a widget list or a
     * w_2.
     */
    @JvmField
    var source: Any? = null

    /**
     * Set by the constructors to the NetworkState, the ViewModel factory, the first string or the
     * Choreographer. Methods also read it as a String span id, an emoji metadata holder, a lock
     * object, a MeasureResult or a Handler.
     */
    @JvmField
    var target: Any? = null

    /**
     * Holds the registered network callback, the default creation extras, the second string or
     * a_2(this) after construction. Methods also read it as an EmojiCompatHelper, a Runnable
     * buffer, a pending h_2 or a ConstraintLayoutRoot, and postFrameCallback replaces it.
     */
    @JvmField
    var holder: Any? = null

    constructor(connectivityManager: ConnectivityManager, networkState: NetworkState) {
        source = connectivityManager
        target = networkState
        // The callback is kept in holder so shutdown can unregister this same instance. source and
        // target are assigned first, so both are in place once the callback is registered.
        val callback = NetworkCallbackListener(0, this)
        holder = callback
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(),
            callback
        )
    }

    /**
     * Unregisters the callback stored by the network constructor. A second call throws, since
     * ConnectivityManager rejects a callback that is not registered with IllegalArgumentException.
     */
    override fun shutdown() {
        (source as ConnectivityManager).unregisterNetworkCallback((holder as NetworkCallbackListener))
    }

    override fun hasValidNetwork(): Boolean {
        val connectivityManager = source as ConnectivityManager
        val allNetworks = connectivityManager.getAllNetworks()
        var flag = false
        var i = 0
        while (true) {
            if (i >= allNetworks.size) {
                break
            }

            // getNetworkCapabilities returns null for a network the system no longer knows, which
            // counts as no internet here.
            val networkCapabilities = connectivityManager.getNetworkCapabilities(allNetworks[i])
            // True as soon as any network reports the internet capability. No networks gives false.
            if (networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                flag = true
                break
            } else {
                i++
            }
        }
        return flag
    }

    /**
     * Sets the instance up for getOrCreateViewModel: source is the store, target the factory, and
     * holder the default extras used for each creation.
     */
    constructor(store: ViewModelStore, factory: V_2, defaultCreationExtras: CreationExtras) {
        source = store
        target = factory
        holder = defaultCreationExtras
    }

    /**
     * Uses EmptyCreationExtras.INSTANCE when no default extras are given.
     */
    constructor(store: ViewModelStore, factory: V_2) : this(
        store,
        factory,
        EmptyCreationExtras.INSTANCE
    ) {
    }

    /**
     * Returns the ViewModel stored under key when it is already an instance of viewModelClass.
     * Otherwise it creates one through the factory and stores it, replacing whatever held that
     * key. A null entry fails isInstance, so a missing key also leads to creation.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> getOrCreateViewModel(viewModelClass: Class<T>, key: String): T {
        val store = source as ViewModelStore
        val viewModels = store.a
        var viewModel = viewModels.get(key) as ViewModel?
        val instance: Boolean = viewModelClass.isInstance(viewModel)
        val factory: V_2 = target as V_2
        if (instance) {
            // Only a factory of type P gets the extra step on reuse, and only when its g is
            // non-null; its h must then be non-null too, or the !! throws.
            val savedStateFactory: P? = if (factory is P) factory else null
            if (savedStateFactory != null) {
                val lifecycle = savedStateFactory.g
                if (lifecycle != null) {
                    val registry = savedStateFactory.h
                    registry!!
                    M_2.a(viewModel as ViewModel, registry, lifecycle)
                }
            }
        } else {
            // On the creation path a new wrapper over holder receives the requested key under
            // T_2.b, so the factory sees the key it is creating for.
            val extras: CreationExtrasWrapper = CreationExtrasWrapper(holder as CreationExtras?)
            val viewModelKey = T_2.b
            extras.map.put(viewModelKey, key)
            // A factory class with no implementation of d throws AbstractMethodError at this call,
            // and then the single-argument a is used instead.
            viewModel = try {
                factory.d(viewModelClass, extras)
            } catch (e: AbstractMethodError) {
                factory.a(viewModelClass)
            }
            // put returns what the key held before. For example, a key holding a ViewModel of
            // another class is replaced, and that old instance gets b() called.
            val previous = viewModels.put(key, viewModel) as ViewModel?
            if (previous != null) {
                previous.b()
            }
        }
        return viewModel as T
    }

    companion object {
        @JvmField
        var instance: SessionMonitor? = null

        /**
         * Recomputes online status when a network changes: true if the given network is available,
         * or if any other network reports internet. For example, with networks X and Y, network X
         * and available false, the result depends only on whether Y reports
         * NET_CAPABILITY_INTERNET.
         */
        fun updateNetworkFlag(monitor: SessionMonitor, network: Network?, available: Boolean) {
            val allNetworks: Array<Network?> =
                (monitor.source as ConnectivityManager).getAllNetworks() as Array<Network?>
            var anyConnected = false
            var i = 0

            while (true) {
                if (i >= allNetworks.size) {
                    break
                }

                val connected: Boolean
                // The network passed in takes its state from available instead of being queried. Any
                // other network counts only if it reports NET_CAPABILITY_INTERNET.
                if (allNetworks[i] == network) {
                    connected = available
                } else {
                    val networkCapabilities: NetworkCapabilities? =
                        (monitor.source as ConnectivityManager).getNetworkCapabilities(
                            allNetworks[i]
                        )
                    connected = if (networkCapabilities != null) {
                        networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    } else {
                        false
                    }
                }

                if (connected) {
                    anyConnected = true
                    break
                }

                ++i
            }

            // The write happens under the state's monitor. Once ownerRef no longer yields an
            // owner, the flag is left as it is.
            val networkState: NetworkState? = monitor.target as NetworkState?
            synchronized(networkState as Any) {
                val result: Unit?
                if ((networkState as NetworkState).ownerRef.get() != null) {
                    (networkState as NetworkState).online = anyConnected
                    result = Unit
                } else {
                    result = null
                }

                // The owner is gone, so stop listening.
                if (result == null) {
                    (networkState as NetworkState).shutdown()
                }
            }
        }

        /**
         * Deletes a whole ClickableSpanMarker span on a delete key press and returns true. It
         * returns false when nothing was deleted.
         */
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, isBackward: Boolean): Boolean {
            // Any modifier key, such as Shift or Alt, skips span deletion.
            if (KeyEvent.metaStateHasNoModifiers(event.getMetaState())) {
                val start: Int = Selection.getSelectionStart(editable)
                val end: Int = Selection.getSelectionEnd(editable)
                // Requires a collapsed cursor; -1 means no selection and start != end means a
                // range, and both are left alone. Example: a span over 5..9 with the cursor at 9
                // and isBackward true deletes 5..9.
                if (start != -1 && end != -1 && start == end) {
                    val spans: Array<ClickableSpanMarker> =
                        editable.getSpans(start, end, ClickableSpanMarker::class.java) as Array<ClickableSpanMarker>
                    if (spans != null && spans.size > 0) {
                        for (span in spans) {
                            val spanStart = editable.getSpanStart(span)
                            val spanEnd = editable.getSpanEnd(span)
                            // Deletes the whole span in one step. Backward deletion matches a span
                            // ending at the cursor, forward deletion a span starting there, and a
                            // cursor strictly inside matches either way. Only the first matching
                            // span is removed.
                            if ((isBackward && spanEnd == start) || (!isBackward && spanStart == start) || start > spanStart && start < spanEnd) {
                                editable.delete(spanStart, spanEnd)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }
    }

    /**
     * Builds a W3C trace context traceparent value with version 00 and flags 01 (sampled), taking
     * source as the trace id and target as the span id. For example, ids abc and def give
     * 00-abc-def-01. Returns null when either id is null.
     */
    fun buildTraceparent(): String? {
        val traceId = source as String?
        val spanId = target as String?
        var header: String? = null
        if (traceId != null && spanId != null) {
            header = "00-$traceId-$spanId-01"
            Logger.debug("dtxWebRequestHeader", "Traceparent header is generated $header")
        }
        return header
    }

    /**
     * Stores the parent in source and the two strings in target and holder.
     */
    constructor(parent: SessionMonitor, first: String, second: String) {
        source = parent
        target = first
        holder = second
    }

    /**
     * Leaves all three fields null; they are public, so they can be set afterwards.
     */
    constructor() {
    }

    /**
     * Stores the owner, the calling thread's Choreographer and an a_2 built with this instance.
     * Choreographer.getInstance requires the calling thread to have a Looper.
     */
    constructor(owner: e_2) {
        source = owner
        target = Choreographer.getInstance()
        holder = a_2(this)
    }

    /**
     * Reports whether paint can draw the text from start until end, measuring only while the
     * cached bits are 0. Bit value 4 survives the update, so flags 4 with a drawable glyph becomes
     * 6, and later calls return true without calling hasGlyph.
     */
    fun isGlyphAvailable(sequence: CharSequence, start: Int, end: Int, metadata: SpannedInput): Boolean {
        // The low two bits cache the result: 1 = no glyph, 2 = glyph present.
        if ((metadata.flags and 3) == 0) {
            val glyphChecker = holder as EmojiCompatHelper
            val table = metadata.metadataTable()
            val offset = table.offset(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }
            // The builder in the shared cache is created on first use and cleared before each use,
            // so calls do not allocate a new builder.
            val cache = EmojiCompatHelper.stringBuilderCache
            if (cache.get() == null) {
                cache.set(StringBuilder())
            }
            val stringBuilder = cache.get() as StringBuilder
            stringBuilder.setLength(0)

            // Copies UTF-16 units one by one, so a surrogate pair is copied whole only when start
            // and end fall on code point boundaries.
            for (i in start until end) {
                stringBuilder.append(sequence[i])
            }
            val paint: Paint = glyphChecker.paint
            val text: String = stringBuilder.toString()
            val apiLevel = GlyphConstants.apiLevel
            val hasGlyph = paint.hasGlyph(text)
            val preserved = metadata.flags and 4
            metadata.flags = if (hasGlyph) preserved or 2 else preserved or 1
        }
        return (metadata.flags and 3) == 2
    }

    /**
     * Walks sequence from start to end through the emoji metadata trie and calls callback.onEmoji
     * for each complete match, at most maxEmojis times. It returns callback.result(). Unless
     * replaceAll is set, a match the font can already draw, per isGlyphAvailable, is skipped and
     * not counted.
     */
    fun searchEmojiSequence(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxEmojis: Int,
        replaceAll: Boolean,
        callback: EmojiMatchCallback
    ): Any? {
        // A fresh matcher over the trie root is made per call, so no matching state carries over
        // between calls.
        val matcher: EmojiMatcher = EmojiMatcher((this.target as EmojiMetadataHolder).root as EmojiMetadataNode)
        var codePoint = Character.codePointAt(sequence, start)
        var lastMatchEnd = start // match start position
        var matchEnd = start // match end position
        var matchCount = 0
        var keepGoing = true

        // Stops at end, after maxEmojis counted matches, or once onEmoji returns false. For
        // example, maxEmojis 1 ends the loop right after the first counted match.
        while (matchEnd < end && matchCount < maxEmojis && keepGoing) {
            val action: Int // 1 = reset and restart, 2 = advance, 3 = emit match
            val children: SparseArray<EmojiMetadataNode?>? = matcher.currentNode.children
            // A null children array and a missing child both give a null node.
            val node: EmojiMetadataNode? = if (children == null) null else children.get(codePoint)

            // Outside a sequence, only a code point with a child under the current node starts
            // one. Depth counts trie steps taken; an emoji variation selector advances the
            // position without changing node or depth.
            if (matcher.state != 2) {
                if (node == null) {
                    matcher.reset()
                    action = 1
                } else {
                    matcher.state = 2
                    matcher.currentNode = node
                    matcher.currentDepth = 1
                    action = 2
                }
            } else { // Processing a sequence
                if (node != null) {
                    matcher.currentNode = node
                    matcher.currentDepth++
                    action = 2
                } else if (codePoint == 65038) { // text variation selector
                    matcher.reset()
                    action = 1
                } else if (codePoint == 65039) { // emoji variation selector
                    action = 2
                } else if (matcher.currentNode.data != null) {
                    action = if (matcher.currentDepth == 1) { // Check single candidate
                        if (matcher.acceptsSingleCodepoint()) {
                            matcher.flushNode = matcher.currentNode // Accept single emoji
                            matcher.reset()
                            3
                        } else {
                            matcher.reset()
                            1
                        }
                    } else {
                        matcher.flushNode = matcher.currentNode // Accept valid emoji sequence
                        matcher.reset()
                        3
                    }
                } else {
                    matcher.reset()
                    action = 1
                }
            }

            matcher.lastCodepoint = codePoint

            when (action) {
                // Restarts one code point after where the failed attempt began, so a failed
                // multi-code-point attempt retries from its second code point. For example, a
                // failure at A B C that began at A resumes at B.
                1 -> { // Start new sequence
                    matchEnd = lastMatchEnd + Character.charCount(Character.codePointAt(sequence, lastMatchEnd))
                    if (matchEnd < end) {
                        codePoint = Character.codePointAt(sequence, matchEnd)
                    }
                    lastMatchEnd = matchEnd // Move start to end
                }
                2 -> { // Advance in current sequence
                    matchEnd += Character.charCount(codePoint)
                    if (matchEnd < end) {
                        codePoint = Character.codePointAt(sequence, matchEnd)
                    }
                }
                // The current code point is not consumed here: after the reset it is looked up
                // again from the root, so it can begin the next emoji. Example: A matches alone
                // and B does not extend it, so A is reported from lastMatchEnd to matchEnd and B
                // is read again.
                3 -> { // Process result (Found emoji)
                    if (replaceAll || !isGlyphAvailable(sequence, lastMatchEnd, matchEnd, matcher.flushNode.data)) {
                        keepGoing = callback.onEmoji(sequence, lastMatchEnd, matchEnd, matcher.flushNode.data)
                        matchCount++
                    }
                    lastMatchEnd = matchEnd // Move start to end
                }
            }
        }

        // Check Pending Match at End of String
        if (matcher.state == 2 && matcher.currentNode.data != null) {
            // A sequence still open at end is reported under the same length rules. Here onEmoji's
            // return value is ignored and the count is not raised, since scanning is over.
            if (matcher.currentDepth > 1 || matcher.acceptsSingleCodepoint()) {
                if (matchCount < maxEmojis && keepGoing) {
                    if (replaceAll || !isGlyphAvailable(sequence, lastMatchEnd, matchEnd, matcher.currentNode.data)) {
                        callback.onEmoji(sequence, lastMatchEnd, matchEnd, matcher.currentNode.data)
                    }
                }
            }
        }

        return callback.result()
    }

    /**
     * Ends a buffered touch sequence under the lock on target. For a gesture the buffered actions
     * are dropped and the Clock in source is reset. Otherwise they are copied out and run in order
     * after the lock is released, so no runnable runs while that monitor is held. Both paths
     * return EMIT_NATIVE_EVENT.
     */
    @Suppress("UNCHECKED_CAST")
    fun resolveGestureSequence(isGesture: Boolean): GestureType {
        val captured: Pair<GestureType, List<Runnable>> = synchronized(this.target!!) {
            if (isGesture) {
                val buffer = this.holder as ArrayDeque<Runnable>
                val discarded = buffer.size
                buffer.clear()
                (this.source as Clock).reset()
                Logger.debug("GestureSuppressionInterceptor", "[Suppression] resolveSequence(gesture) -> discarded $discarded buffered actions")
                Pair(GestureType.EMIT_NATIVE_EVENT, emptyList())
            } else {
                val list = ArrayList(this.holder as ArrayDeque<Runnable>)
                (this.holder as ArrayDeque<Runnable>).clear()
                Pair(GestureType.EMIT_NATIVE_EVENT, list)
            }
        }

        val followUp = captured.first
        val capturedActions = captured.second
        if (!capturedActions.isEmpty()) {
            for (runnable in capturedActions) {
                runnable.run()
            }
            Logger.debug("GestureSuppressionInterceptor", "[Suppression] resolveSequence(touch) -> forwarded ${capturedActions.size} buffered actions")
        }
        return followUp
    }

    /**
     * Fills the shared MeasureResult from the widget's current behaviours and size and lets
     * measurer.b measure it. It then copies width, height, baseline flag and baseline distance
     * back onto the widget. The result is measuredNeedsSolverPass, reset to false beforehand, so
     * it is true only if measurer.b sets it.
     */
    fun measureConstraintWidget(mode: Int, measurer: f_2, widget: ConstraintWidget): Boolean {
        val behaviours = widget.dimensionBehaviour
        val horizontalType = behaviours[0]
        (target as MeasureResult).horizontalBehavior = horizontalType
        (target as MeasureResult).verticalBehavior = behaviours[1]
        (target as MeasureResult).horizontalDimension = widget.currentWidth()
        (target as MeasureResult).verticalDimension = widget.currentHeight()
        (target as MeasureResult).measuredNeedsSolverPass = false
        (target as MeasureResult).measureStrategy = mode

        // A side whose behaviour is 3 uses the ratio only when dimensionRatio is positive; with
        // matchConstraintDefault 4 on that side, the behaviour passed to the measurer becomes 1.
        // Example: behaviours 3 and 2, ratio 1.5 and defaults 4 and 0 give horizontal 1 and
        // vertical 2.
        val isHorizontalMatch = (target as MeasureResult).horizontalBehavior == 3
        val isVerticalMatch = (target as MeasureResult).verticalBehavior == 3
        val useHorizontalRatio = isHorizontalMatch && widget.dimensionRatio > 0.0f
        val useVerticalRatio = isVerticalMatch && widget.dimensionRatio > 0.0f

        val matchDefaults = widget.matchConstraintDefault
        if (useHorizontalRatio && matchDefaults[0] == 4) {
            (target as MeasureResult).horizontalBehavior = 1
        }
        if (useVerticalRatio && matchDefaults[1] == 4) {
            (target as MeasureResult).verticalBehavior = 1
        }
        // measureStrategy holds mode only while measurer.b runs and goes back to 0 afterwards.
        measurer.b(widget, (target as MeasureResult))
        widget.applyWidth((target as MeasureResult).measuredWidth)
        widget.applyHeight((target as MeasureResult).measuredHeight)
        widget.hasBaseline = (target as MeasureResult).measuredHasBaseline
        widget.applyBaselineDistance((target as MeasureResult).measuredBaseline)
        (target as MeasureResult).measureStrategy = 0
        return (target as MeasureResult).measuredNeedsSolverPass
    }

    /**
     * Runs any h_2 still held in holder, then stores a new one built from source and callback. It
     * posts that one at the front of target's Handler queue, ahead of messages already waiting.
     */
    fun postFrameCallback(callback: n_2) {
        val pending = this.holder as h_2?
        pending?.run()

        val frameRunnable = h_2(source as w_2?, callback)
        holder = frameRunnable

        (target as Handler).postAtFrontOfQueue(frameRunnable)
    }

    /**
     * Applies width x and height y to root while its minimum sizes are set to 0, then restores
     * them with negative values raised to 0; for example, minWidth -5 comes back as 0. The
     * container in holder then takes anchorOffset as its optimizationLevel and updates its
     * hierarchy.
     */
    fun applyScrollOffset(root: ConstraintLayoutRoot, anchorOffset: Int, x: Int, y: Int) {
        val minWidth: Int = root.minWidth
        val minHeight: Int = root.minHeight
        root.minWidth = 0
        root.minHeight = 0
        root.applyWidth(x)
        root.applyHeight(y)
        if (minWidth < 0) {
            root.minWidth = 0
        } else {
            root.minWidth = minWidth
        }
        if (minHeight < 0) {
            root.minHeight = 0
        } else {
            root.minHeight = minHeight
        }
        val container: ConstraintLayoutRoot = this.holder as ConstraintLayoutRoot
        container.optimizationLevel = anchorOffset
        container.updateHierarchy()
    }

    /**
     * Refills the list in source, in child order, with the root's children whose horizontal or
     * vertical behaviour is 3. The root's dependency graph is marked dirty in every case,
     * including an empty root.
     */
    @Suppress("UNCHECKED_CAST")
    fun collectVisibleChildren(root: ConstraintLayoutRoot) {
        val widgets = source as ArrayList<ConstraintWidget>
        widgets.clear()
        val count: Int = root.children.size

        for (i in 0 until count) {
            val childAt: ConstraintWidget = root.children[i] as ConstraintWidget
            val behaviours = childAt.dimensionBehaviour
            val horizontalBehaviour = behaviours[0]
            val verticalBehaviour = behaviours[1]
            if (horizontalBehaviour == 3 || verticalBehaviour == 3) {
                widgets.add(childAt)
            }
        }
        root.dependencyGraph.dirty = true
    }

    /**
     * Returns early unless capture and the session are enabled. start_time and duration are added
     * and the data handed on only when the current config reports isPerformanceOrBehavior.
     */
    fun onUserInteractionEnd(
        interactionData: JSONObject,
        duration: Long,
        startTime: Long,
        isSuppressedUia: Boolean
    ) {
        val dataCollection = AgentConfigProvider.resolve(ConfigKey.CURRENT)
        if (!dataCollection.isGrailEventsCanBeCaptured) {
            Logger.debug("dtxUserInteraction", "User Interaction cannot be tracked, isGrailEventsCanBeCaptured == false")
            return
        }
        if (!dataCollection.sessionActive) {
            Logger.debug("dtxUserInteraction", "User Interaction cannot be tracked, session is disabled")
            return
        }
        if (dataCollection.isPerformanceOrBehavior) {
            interactionData.put("start_time", startTime)
            interactionData.put("duration", duration)
            val manager = holder as UserActionManager
            // The config is resolved again and rechecked, so a level switched off between the two
            // reads still stops processing.
            val currentConfig = AgentConfigProvider.resolve(ConfigKey.CURRENT)
            if (!currentConfig.isPerformanceOrBehavior) {
                Logger.debug("dtxUserAction", "onUserInteractionEnd skipped: DataCollectionLevel is OFF")
                return
            }
            // With user actions disabled or manager.dispatching false, the interaction is only
            // dispatched; the second case first records it with the tracker under the manager's
            // lock.
            if (!manager.config.settings.uaEnabled) {
                Logger.debug("dtxUserAction", "onUserInteractionEnd: uaEnable=false, UA creation skipped")
                manager.dispatch(interactionData, currentConfig, isSuppressedUia)
                return
            }
            if (!manager.dispatching) {
                Logger.debug("dtxUserAction", "onUserInteractionEnd: automaticDetectionEnabled=false, UA creation skipped")
                val lock = manager.lock
                lock.lock()
                try {
                    manager.tracker.recordInteraction(interactionData)
                } finally {
                    lock.unlock()
                }
                manager.dispatch(interactionData, currentConfig, isSuppressedUia)
                return
            }
            // optString returns an empty string for a missing key, so an interaction without a
            // detected responder is dispatched instead of starting a user action.
            val responderName = interactionData.optString("ui_element.responder.detected_name")
            if (responderName.isEmpty()) {
                Logger.debug("dtxUserAction", "onUserInteractionEnd: UIA has no responder, UA creation skipped")
                manager.dispatch(interactionData, currentConfig, isSuppressedUia)
            } else {
                Logger.debug(
                    "dtxUserAction",
                    "onUserInteractionEnd: UIA (" + interactionData.optString("interaction.type") + ") accepted; uaStartTime=" + startTime + ", isSuppressedUia=" + isSuppressedUia
                )
                // Only this path starts a user action, and it skips dispatch. The tracker gets a
                // deep copy made by serializing and reparsing the JSON, so later changes to
                // interactionData do not reach it.
                val interactionCopy = JSONObject(interactionData.toString())
                val lock = manager.lock
                lock.lock()
                try {
                    // The return inside try still runs finally, so the lock is always released.
                    manager.tracker.startUserAction(interactionCopy, startTime, isSuppressedUia)
                    return
                } finally {
                    lock.unlock()
                }
            }
        } else {
            Logger.debug(
                "dtxUserInteraction",
                "User Interaction event shouldn't be collected, because of data collection is disabled"
            )
        }
    }

}
