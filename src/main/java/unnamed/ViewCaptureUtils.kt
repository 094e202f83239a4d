/*
 * Captures identifying details of Android views for user-action records. buildViewInfo turns a
 * View into a UiElement with three parts: a display name, the component hierarchy of its class,
 * and a path-like element id built from getViewPath and getViewId. The display name is a mask, the
 * view's text or its class name. Companion helpers decide masking by tag or password input type,
 * map network-type strings, build a query-string fragment and delete clickable spans around a
 * collapsed cursor. Of the interface overrides, two forward messages to the diagnostics log and
 * most of the rest do nothing.
 */
package unnamed

import actions.ActionSource
import android.content.res.Resources
import android.text.Editable
import android.text.InputType
import android.text.Selection
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputConnection
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import diagnostics.DiagnosticsLog
import events.EventCallback
import logging.Logger
import network.NetworkType
import rum.RumEventFactory
import span.ClickableSpanMarker
import touch.gesture.Name
import touch.gesture.NameOrigin
import touch.gesture.UiElement

class ViewCaptureUtils : EventCallback, ActionSource, MenuPresenter.Callback,
    androidx.core.view.z_2,
    androidx.customview.widget.d_2 {

    companion object {
        /**
         * Joins the element's component list, name and element id into one string; the component
         * list is written with its default list formatting.
         */
        @JvmStatic
        fun describeViewInfo(element: UiElement): String = "class: ${element.components} name: ${element.name} id: ${element.elementId}"

        /**
         * Shared nullable instance that starts null, so any reader must handle the unset case.
         */
        @JvmField
        var instance: ViewCaptureUtils? = null

        /**
         * Maps the known strings to NetworkType. The literal "unknown" gives OTHER, while any
         * unrecognised string is logged and gives NONE, so "5g" yields NONE.
         */
        @JvmStatic
        fun toNetworkType(networkType: String): NetworkType {
            return when (networkType) {
                "cell" -> NetworkType.CELLULAR
                "wired" -> NetworkType.ETHERNET
                "wifi" -> NetworkType.WIFI
                "unavailable" -> NetworkType.NONE
                "unknown" -> NetworkType.OTHER
                else -> {
                    Logger.log("dtxEnrichment", "failed to resolve network type '$networkType'")
                    NetworkType.NONE
                }
            }
        }

        /**
         * Builds a query-string fragment with each part prefixed by '&'. A negative mp becomes 1,
         * while zero and positive values pass through, and sr is added only when non-null.
         * Example: sr null, mp -3, tv 42 gives "&tv=42&tx=__tsNow__&mp=1".
         */
        @JvmStatic
        fun buildParams(
            sr: String?,
            mp: Int,
            tv: Long
        ): String {
            var out = ""
            out += "&tv=$tv"
            out += "&tx=__tsNow__"
            out += "&mp=${if (mp < 0) 1 else mp}"
            if (sr != null)
                out += "&sr=$sr"

            return out
        }

        /**
         * A view is masked by tag only when its tag equals one of these two strings exactly.
         */
        const val SECURE_VIEW_TAG = "data-dt-mask"
        const val SECURE_VIEW_TAG_DU = "data-dtrum-mask"

        @JvmStatic
        fun isMaskedByTag(view: View): Boolean {
            return (view.tag == SECURE_VIEW_TAG || view.tag == SECURE_VIEW_TAG_DU)
        }

        /**
         * Compares only the variation bits of the input type against the four password variations;
         * a view that is not a TextView is never sensitive.
         */
        @JvmStatic
        fun isSensitiveInput(view: View): Boolean {
            if (view is TextView) {
                return (view.inputType and InputType.TYPE_MASK_VARIATION) in
                        listOf(
                            InputType.TYPE_TEXT_VARIATION_PASSWORD,
                            InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                            InputType.TYPE_NUMBER_VARIATION_PASSWORD,
                            InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                        )
            }
            return false
        }

        /**
         * Widens a range around the cursor by beforeLength and afterLength, grows it to cover
         * every ClickableSpanMarker it finds there, and deletes that range inside a batch edit.
         * Returns true only when such a span was removed. Null text, negative lengths, no
         * selection, a non-empty selection or a broken surrogate pair all return false and delete
         * nothing.
         */
        @JvmStatic
        fun deleteSurroundingSpans(
            inputConnection: InputConnection?,
            editable: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean
        ): Boolean {
            var start = 0
            var end = 0
            if (editable == null || beforeLength < 0 || afterLength < 0)
                return false
            start = Selection.getSelectionStart(editable)
            end = Selection.getSelectionEnd(editable)
            if (start == -1 || end == -1)
                return false

            // A selection that covers text returns false; only a bare cursor is handled.
            if (start != end)
                return false
            if (inCodePoints) {
                // Step back over beforeLength code points; a broken surrogate pair gives -1.
                var remainingBefore = Math.max(beforeLength, 0)
                val lengthBefore = editable.length
                if (start < 0 || lengthBefore < start) {
                    start = -1
                } else {
                    // Set after stepping over a low surrogate, so the next character back must be
                    // its high surrogate. Example: with text a, a surrogate pair, then b, a cursor
                    // at 3 and beforeLength 1, start moves to 2 (low), then to 1 (high), and ends
                    // at 1.
                    var waitingForHigh = false
                    while (remainingBefore != 0) {
                        start--
                        if (start < 0) {
                            // Running off the start of the text clamps to 0, unless half a pair
                            // has been crossed, which fails.
                            start = if (waitingForHigh) -1 else 0
                            break
                        }
                        val ch = editable[start]
                        if (waitingForHigh) {
                            if (!Character.isHighSurrogate(ch)) {
                                start = -1
                                break
                            }
                            remainingBefore--
                            waitingForHigh = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingBefore--
                        } else if (Character.isHighSurrogate(ch)) {
                            start = -1
                            break
                        } else {
                            waitingForHigh = true
                        }
                    }
                }

                // Step forward over afterLength code points; a broken surrogate pair gives -1.
                var remainingAfter = Math.max(afterLength, 0)
                val lengthAfter = editable.length
                var position = end
                end = -1
                if (position >= 0 && lengthAfter >= position) {
                    // Set after a high surrogate; the next character must be its low surrogate,
                    // otherwise end stays -1.
                    var waitingForLow = false
                    while (true) {
                        if (remainingAfter == 0) {
                            end = position
                            break
                        }
                        // Reaching the end of the text clamps to its length, except in the middle
                        // of a pair.
                        if (position >= lengthAfter) {
                            if (!waitingForLow) end = lengthAfter
                            break
                        }
                        val ch = editable[position]
                        if (waitingForLow) {
                            if (!Character.isLowSurrogate(ch)) break
                            remainingAfter--
                            position++
                            waitingForLow = false
                        } else if (!Character.isSurrogate(ch)) {
                            remainingAfter--
                            position++
                        } else if (Character.isLowSurrogate(ch)) {
                            break
                        } else {
                            position++
                            waitingForLow = true
                        }
                    }
                }

                if (start == -1 || end == -1)
                    return false
            } else {
                // In plain character mode the range is only clamped to the text bounds. For
                // example, cursor 5, before 2, after 3 and length 6 give the range 3..6.
                start = Math.max(start - beforeLength, 0)
                end = Math.min(end + afterLength, editable.length)
            }

            val spans = editable.getSpans(
                start,
                end,
                ClickableSpanMarker::class.java
            )

            // Each span found can only push the range outward. For example, range 3..6 with a span
            // at 1..4 deletes 1..6, so the span is removed whole rather than in part.
            if (spans != null && spans.isNotEmpty()) {
                spans.forEach {
                    val spanStart: Int = editable.getSpanStart(it)
                    val spanEnd: Int = editable.getSpanEnd(it)
                    start = Math.min(spanStart, start)
                    end = Math.max(spanEnd, end)
                }
                val deleteStart = Math.max(start, 0)
                val deleteEnd = Math.min(end, editable.length)
                // Bracketing the delete with a batch edit lets the editor treat it as a single
                // update.
                inputConnection!!.beginBatchEdit()
                editable.delete(deleteStart, deleteEnd)
                inputConnection.endBatchEdit()
                return true
            }
            return false
        }
    }

    /**
     * Forwards the message to the diagnostics log under the invalid-event-type throttling tag.
     */
    override fun d(message: String) {
        DiagnosticsLog.log("EventThrottlingInvalidEventType", message)
    }

    override fun b(): Boolean {
        return true
    }

    override fun c(message: String) {
        DiagnosticsLog.log("EventThrottling", message)
    }


    override fun f(
        type: Int,
        keyCode: Int,
        action: Int,
        deviceId: Int
    ) {
    }

    /**
     * Returning false tells the menu framework that this callback does not take over opening the
     * submenu.
     */
    override fun onOpenSubMenu(
        menu: MenuBuilder?
    ): Boolean {
        return false
    }

    override fun shutdown() {
    }

    override fun a(
        first: Int,
        second: Int,
        third: Int,
        flag: Boolean
    ) {
    }

    override fun onCloseMenu(menu: MenuBuilder?, closeAll: Boolean) {
    }

    /**
     * Builds a slash-separated path from the top ancestor down. Each level adds id[index in
     * parent], a level with an empty id is skipped, and the top view, whose parent is not a
     * ViewGroup, adds only its class name. Example: a view with id ok at index 2 in a top-level
     * LinearLayout gives LinearLayout/ok[2].
     */
    fun getViewPath(view: View): String {
        return if (view.parent == null || view.parent !is ViewGroup) {
            // Without a parent group, fall back to the simple class name.
            view.javaClass.simpleName
        } else {
            val currentComponent: String = getViewId(view)
            if (currentComponent == "") {
                getViewPath(view.parent as View)
            } else {
                val currentPosition: String =
                    currentComponent + "[" + (view.parent as ViewGroup).indexOfChild(view) + "]"
                getViewPath(view.parent as View) + "/" + currentPosition
            }
        }
    }

    /**
     * The name is chosen by priority: a mask first, then non-blank TextView text, then the class
     * name. The element id is then resolved from the path, the id and the index in the parent.
     */
    fun buildViewInfo(view: View): UiElement {
        val content: Name
        var masked = isMaskedByTag(view) || isSensitiveInput(view)
        if (!masked) {
            val group = view as? ViewGroup
            val isEmptyGroup = group != null && group.childCount == 0
            // For a TextInputLayout, check the children of its first child when that is a FrameLayout.
            if (view.javaClass.name == "com.google.android.material.textfield.TextInputLayout" && !isEmptyGroup) {
                val frame = (view as? ViewGroup)?.getChildAt(0) as? FrameLayout
                if (frame != null) {
                    for (childIndex in 0 until frame.childCount) {
                        // The result is or-ed in, so one password child masks the whole layout
                        // even if later children are plain.
                        masked = isSensitiveInput(frame.getChildAt(childIndex)) || masked
                    }
                }
            }
        }
        if (masked) {
            content = Name("***", NameOrigin.MASKED)
        } else if (view is TextView && !view.text.isNullOrBlank()) {
            content = Name(view.text.toString(), NameOrigin.TEXT)
        } else {
            content = Name(view.javaClass.simpleName, NameOrigin.COMPONENT)
        }
        val viewHierarchy: List<String> = RumEventFactory.getComponentHierarchy(view.javaClass.simpleName)
        val viewPath = getViewPath(view)
        var index: Int? = null
        var viewId = ""

        val viewParent = view.parent
        if (viewParent is ViewGroup) {
            index = viewParent.indexOfChild(view)
        }

        viewId = getViewId(view)
        val resolvedViewPath: String
        // Without an id or a ViewGroup parent, the class name and index are appended, with index 0
        // when there is no parent group. For example, path FrameLayout becomes
        // FrameLayout/FrameLayout[0].
        if (viewId.isEmpty() || index == null) {
            resolvedViewPath = viewPath + '/' + view.javaClass.simpleName + '[' + (index ?: 0) + ']'
        } else {
            // Here the path already ends with this view's own id[index], and that last segment is
            // swapped for the same values, so LinearLayout/ok[2] stays LinearLayout/ok[2].
            var groupComponent = viewPath
            val slash: Int = viewPath.lastIndexOf("/")
            if (slash != -1) {
                groupComponent =
                    viewPath.substring(0, slash)
            }
            resolvedViewPath = "$groupComponent/$viewId[$index]"
        }


        return UiElement(
            name = content,
            components = viewHierarchy,
            elementId = resolvedViewPath
        )
    }

    /**
     * Uses the resource entry name after ':id/', so pkg:id/ok gives ok, or the full resource name
     * when there is no ':id/' part. When the id has no resource name, it falls back to the content
     * description, then a non-mask tag, then the class name.
     */
    fun getViewId(view: View): String {

        return try {
            view.resources.getResourceName(view.id).let {
                if (it.contains(":id/")) {
                    it.substringAfter(":id/")
                } else return it
            }
        } catch (exception: Resources.NotFoundException) {
            if (view.contentDescription != null) {
                view.contentDescription.toString()
            } else if (view.tag != null && !isMaskedByTag(view = view)) {
                view.tag.toString()
            } else {
                view.javaClass.simpleName
            }
        }
    }
}
