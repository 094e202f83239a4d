/*
 * Pairs a content URI with a descendants flag. Two triggers are equal only when both fields match,
 * and hashCode combines the same fields, keeping both consistent for use as set or map keys.
 */
package work

import android.net.Uri

class ContentUriTrigger(val uri: Uri, val triggerForDescendants: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (ContentUriTrigger::class.java != other?.javaClass) return false

        other as ContentUriTrigger

        if (uri != other.uri) return false
        return triggerForDescendants == other.triggerForDescendants
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        result = 31 * result + triggerForDescendants.hashCode()
        return result
    }

}
