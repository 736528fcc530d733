/*
 * Stand-in for the card-style members that the maker's modified androidx.preference library adds
 * to the stock classes (PreferenceFragmentCompat.setCardStyle, Preference.setCardRadius,
 * Preference.refresh). The stock library draws no card groups, so the style values are only
 * kept; refresh re-binds the preference's view as the modified library does after a change.
 */
package androidx.preference

import java.util.WeakHashMap

private val cardStyleFragments = WeakHashMap<PreferenceFragmentCompat, Boolean>()
private val cardRadii = WeakHashMap<Preference, Int>()

fun PreferenceFragmentCompat.setCardStyle(isCardStyle: Boolean) {
    cardStyleFragments[this] = isCardStyle
}

fun Preference.setCardRadius(radius: Int) {
    cardRadii[this] = radius
}

fun Preference.refresh() {
    val notifyChanged = Preference::class.java.getDeclaredMethod("notifyChanged")
    notifyChanged.isAccessible = true
    notifyChanged.invoke(this)
}
