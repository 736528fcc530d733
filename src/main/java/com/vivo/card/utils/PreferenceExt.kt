package com.vivo.card.utils

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * The extra of a settings search result that names the preference to show.
 */
private const val EXTRA_FRAGMENT_ARG_KEY = ":settings:fragment_args_key"

/**
 * When the screen was opened from a settings search result, scrolls the list to the preference
 * the result names.
 */
fun highlightPreference(fragment: PreferenceFragmentCompat) {
    val key = fragment.activity?.intent?.getStringExtra(EXTRA_FRAGMENT_ARG_KEY)
    if (!key.isNullOrEmpty() && fragment.findPreference<Preference>(key) != null) {
        fragment.scrollToPreference(key)
    }
}

/**
 * Sets text as the summary with the first keyWord in it drawn in color and linked to onClick.
 */
fun Preference.setSpanSummaryExText(text: String, keyWord: String, color: Int, onClick: () -> Unit) {
    val span = SpannableString(text)
    val start = text.indexOf(keyWord)
    if (keyWord.isNotEmpty() && start >= 0) {
        val end = start + keyWord.length
        span.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                onClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    summary = span
}
