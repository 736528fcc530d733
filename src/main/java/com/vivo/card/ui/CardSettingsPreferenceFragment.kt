/*
 * Drives a card settings screen built from an XML preference resource, with every value read from
 * and written to the shared CardSwitchConfiguration instance. Lifecycle calls (onCreate, onResume)
 * and the configuration's state callbacks all go through the same update helpers, so a change made
 * here or elsewhere shows up the same way. Checkbox changes go through onPreferenceChange, which
 * writes the main switch or the right-side navigation gesture string. Clicks on the open-style and
 * flip-out entries open dialogs or another screen. The fragment registers itself as a state
 * listener in onCreate and must unregister in onDestroy.
 */
package com.vivo.card.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils

import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceChangeListener
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import androidx.preference.refresh
import androidx.preference.setCardRadius
import androidx.preference.setCardStyle
import androidx.recyclerview.widget.RecyclerView

import com.torviria.core.utils.VThemeIconUtils
import com.vivo.card.CardSwitchConfiguration
import com.vivo.card.CardSwitchConfiguration.StateChangeListener
import com.vivo.card.common.utils.LogUtils
import com.vivo.card.preference.BasePreferenceFragment
import com.vivo.card.utils.CardDataReportUtils
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.highlightPreference
import com.vivo.card.utils.setSpanSummaryExText
import com.vivo.supercard.R

class CardSettingsPreferenceFragment : BasePreferenceFragment(), OnPreferenceChangeListener,
    OnPreferenceClickListener, StateChangeListener {
    /**
     * Created in onCreate from the hosting activity; the open-style click handlers open their
     * dialogs through it.
     */
    private var mCardSettingsDialogController: CardSettingsDialogController? = null
    private var mMainCheckBox: CheckBoxPreference? = null
    private var mScreenSlideCheckBox: CheckBoxPreference? = null
    private var mLockScreenOpenStylePreference: PreferenceScreen? = null
    private var mResetScreenOpenStylePreference: PreferenceScreen? = null
    private var mCardManagerPreference: CardManagerPreference? = null
    private var mOpenStylePreferenceCategory: PreferenceCategory? = null
    private var mCardManagerPreferenceCategory: PreferenceCategory? = null
    private var mFlipOutSettingsDivider: PreferenceCategory? = null
    private var mFlipOutSettingsPreference: PreferenceScreen? = null

    /**
     * requireContext throws once the fragment is detached, so this and the configuration getter
     * below only work between attach and detach.
     */
    private val mContext: Context
        get() = requireContext()

    /**
     * Not cached: every access calls getInstance again with the current context.
     */
    private val mCardSwitchConfiguration: CardSwitchConfiguration
        get() = CardSwitchConfiguration.getInstance(mContext)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LogUtils.d(TAG, "onCreate")
        mCardSettingsDialogController = CardSettingsDialogController(requireActivity())
        // Registered before the preferences are loaded, so a callback arriving early finds null
        // fields; every field access uses ?. for that reason.
        mCardSwitchConfiguration.registerStateChangeListener(this)
        setCardStyle(true)
        addPreferencesFromResource(R.xml.settings_preference)
        initPreference()
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        LogUtils.d(TAG, "onActivityCreated")
        highlightPreference(this)
    }

    /**
     * Looks up each entry by its XML key; an entry missing from the resource stays null and is
     * skipped by every later update. After binding listeners it sets the initial checked states,
     * summaries and visibility.
     */
    private fun initPreference() {
        mMainCheckBox = findPreference("card_main_switch") as CheckBoxPreference?
        mScreenSlideCheckBox = findPreference("screen_slide_card_switch") as CheckBoxPreference?
        mLockScreenOpenStylePreference = findPreference("lock_screen_open_style") as PreferenceScreen?
        mResetScreenOpenStylePreference = findPreference("reset_screen_open_style") as PreferenceScreen?
        mCardManagerPreference = findPreference("card_manager") as CardManagerPreference?
        mOpenStylePreferenceCategory = findPreference("open_style_group") as PreferenceCategory?
        mCardManagerPreferenceCategory = findPreference("card_manager_group") as PreferenceCategory?
        mFlipOutSettingsDivider = findPreference("flip_out_settings_divider") as PreferenceCategory?
        mFlipOutSettingsPreference = findPreference("flip_out_settings") as PreferenceScreen?
        mMainCheckBox?.onPreferenceChangeListener = this
        // Both checkboxes share onPreferenceChange, which tells them apart by key.
        mScreenSlideCheckBox?.onPreferenceChangeListener = this
        mLockScreenOpenStylePreference?.onPreferenceClickListener = this
        mResetScreenOpenStylePreference?.onPreferenceClickListener = this
        mFlipOutSettingsPreference?.onPreferenceClickListener = this

        val isOpen = mCardSwitchConfiguration.isCardTotalSwitchOpen
        mMainCheckBox?.isChecked = isOpen
        updateScreenSlidePreference()
        updateLockScreenOpenStylePreference()
        updateResetScreenOpenStylePreference()
        updateAllPreferenceVisibility()
    }

    /**
     * Rebuilds visibility from the stored main switch rather than from the checkbox, so the screen
     * matches the configuration even if the two differ.
     */
    fun updateAllPreferenceVisibility() {
        val isOpen = mCardSwitchConfiguration.isCardTotalSwitchOpen
        mMainCheckBox?.isChecked = isOpen
        // On this device type the reset-screen entry gets a fixed summary and is disabled while
        // the screen is unfolded; onConfigurationChanged repeats the enabled check when the fold
        // state changes.
        if (CardUtil.isNexFoldDevice()) {
            mResetScreenOpenStylePreference?.setSummary(getString(R.string.screen_close_support_tips_for2178))
            mResetScreenOpenStylePreference?.isEnabled = !CardUtil.isUnFoldScreen(mContext)
        }

        // The flip-out entry and its divider appear only on a flip device with the main switch on;
        // any other case hides both.
        if (CardUtil.isFlipFoldDevice() && isOpen) {
            mFlipOutSettingsDivider?.isVisible = true
            mFlipOutSettingsPreference?.isVisible = true
        } else {
            mFlipOutSettingsDivider?.isVisible = false
            mFlipOutSettingsPreference?.isVisible = false
        }

        if (isOpen) {
            mOpenStylePreferenceCategory?.isVisible = true
            mCardManagerPreferenceCategory?.isVisible = true
        } else {
            mOpenStylePreferenceCategory?.isVisible = false
            mCardManagerPreferenceCategory?.isVisible = false
        }
        // Both entries get the same style fillet from VThemeIconUtils after refresh.
        mScreenSlideCheckBox?.refresh()
        mScreenSlideCheckBox?.setCardRadius(
            VThemeIconUtils.getFilletByStyle(
                mContext,
                100, true
            )
        )
        mResetScreenOpenStylePreference?.refresh()
        mResetScreenOpenStylePreference?.setCardRadius(
            VThemeIconUtils.getFilletByStyle(
                mContext,
                100, true
            )
        )
        mCardManagerPreference?.refresh()
    }

    /**
     * Derives the slide checkbox from the right-side gesture string, whose first two ';'-separated
     * entries are compared to "side_card". For example "side_card;side_back" gives the top title
     * and a checked box, "side_back;side_card" the bottom title and checked, and neither entry
     * matching gives the bottom title and unchecked. The four branches cover every combination, so
     * the starting values set below are always replaced.
     */
    private fun updateScreenSlidePreference() {
        val navigationHint = CardUtil.getNavigationGestureRightSide(context)
        // Trailing empty entries are dropped, so "a;b;" gives two entries, while a single value
        // gives one and returns early, leaving the checkbox as it was.
        val navigationTypes =
            navigationHint.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (navigationTypes.size < 2) {
            return
        }
        var title: String = mContext.getString(R.string.open_style_title_bottom)
        val keyWord = mContext.getString(R.string.open_style_key_word)
        var summary: String = mContext.getString(R.string.open_style_summary_bottom_special)
        var isOpened = mScreenSlideCheckBox?.isChecked ?: false
        if (TextUtils.equals(navigationTypes[0], "side_card") && !TextUtils.equals(
                navigationTypes[1],
                "side_card"
            )
        ) {
            title = mContext.getString(R.string.open_style_title_top)
            summary = mContext.getString(R.string.open_style_summary_top_special)
            isOpened = true
        } else if (TextUtils.equals(navigationTypes[0], "side_card") && TextUtils.equals(
                navigationTypes[1],
                "side_card"
            )
        ) {
            title = mContext.getString(R.string.open_style_title_total)
            summary = mContext.getString(R.string.open_style_summary_total_special)
            isOpened = true
        } else if (!TextUtils.equals(navigationTypes[0], "side_card") && TextUtils.equals(
                navigationTypes[1],
                "side_card"
            )
        ) {
            title = mContext.getString(R.string.open_style_title_bottom)
            summary = mContext.getString(R.string.open_style_summary_bottom_special)
            isOpened = true
        } else if (!TextUtils.equals(navigationTypes[0],
                "side_card"
            ) && !TextUtils.equals(
                navigationTypes[1],
                "side_card"
            )
        ) {
            title = mContext.getString(R.string.open_style_title_bottom)
            summary = mContext.getString(R.string.open_style_summary_bottom_special)
            isOpened = false
        }
        mScreenSlideCheckBox?.isChecked = isOpened
        mScreenSlideCheckBox?.title = title
        // Tapping the highlighted key word in the summary opens the min-screen service
        mScreenSlideCheckBox?.setSpanSummaryExText(summary, keyWord, mContext.getColor(
            R.color.ic_card_set_text_color)) {
            // Any exception from starting the service is logged and swallowed, so a failed start
            // leaves the screen unchanged.
            val minScreenService = Intent()
            minScreenService.putExtra("come_from", "4")
            minScreenService.setClassName(
                "com.vivo.upslide",
                "com.vivo.interaction.minscreen.service.MinScreenService"
            )
            try {
                activity?.startService(minScreenService)
            } catch (e: Exception) {
                LogUtils.i("CardSettingActivity", "can not start MinScreenService $e")
            }
        }
    }

    private fun updateLockScreenOpenStylePreference() {
        val data = mCardSwitchConfiguration.realLockScreenOpenStyle
        setOpenStyleSummery(data, mLockScreenOpenStylePreference)
    }

    private fun updateResetScreenOpenStylePreference() {
        val data = mCardSwitchConfiguration.realRestScreenOpenStyle
        setOpenStyleSummery(data, mResetScreenOpenStylePreference)
    }

    /**
     * Values outside 0..3 leave the summary as it was.
     */
    private fun setOpenStyleSummery(option: Int, p: Preference?) {
        when (option) {
            0 -> p?.setSummary(R.string.open_card_style_close)
            1 -> p?.setSummary(R.string.open_card_style_left_slide)
            2 -> p?.setSummary(R.string.open_card_style_follow_cube)
            3 -> p?.setSummary(R.string.open_card_style_right_bottom)
        }
    }

    /**
     * Writes the new checkbox state to the configuration and returns true so the checkbox keeps
     * it; returning false rejects the change and the box stays as it was.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val key = preference.key
        // Only the two checkbox preferences register this listener, so the new value is always a
        // Boolean.
        val isCheckBox = newValue as Boolean
        val value = if (isCheckBox) 1 else 0
        LogUtils.d(TAG, "onPreferenceChange, key:$key, value:$isCheckBox")
        if (key == "card_main_switch") {
            mCardSwitchConfiguration.setCardServiceTotalSwitch(value)
        } else if (key == "screen_slide_card_switch") {
            val navigationHint = CardUtil.getNavigationGestureRightSide(mContext)
            val navigationTypes =
                navigationHint.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            // Turning on reads entry 0 only, turning off both entries.
            if (navigationTypes.isEmpty() || (value == 0 && navigationTypes.size < 2)) {
                return false
            }
            // Turning on adds "side_card" next to the first entry when it is absent; if the string
            // already holds it, the same string is written back unchanged.
            if (value != 0) {
                if (!navigationHint.contains("side_card")) {
                    CardUtil.setNavigationGestureRightSide(
                        mContext,
                        CardUtil.getMixSideSlideType(navigationTypes[0], "side_card")
                    )
                } else {
                    CardUtil.setNavigationGestureRightSide(mContext, navigationHint)
                }
            } else {
                // Turning off replaces every "side_card" entry with "side_back":
                // "side_card;side_card" becomes a mix of "side_back" and "side_back".
                if (TextUtils.equals(navigationTypes[0], "side_card")) {
                    navigationTypes[0] = "side_back"
                }
                if (TextUtils.equals(navigationTypes[1], "side_card")) {
                    navigationTypes[1] = "side_back"
                }
                CardUtil.setNavigationGestureRightSide(
                    mContext,
                    CardUtil.getMixSideSlideType(navigationTypes[0], navigationTypes[1])
                )
            }
            // Only the slide switch is reported; the main switch is written without a report.
            CardDataReportUtils.reportUnlockSwitchClick(mContext, value)
        }
        return true
    }

    /**
     * Returns false even for handled keys, so the clicked preference's own default click handling
     * still runs.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        val key = preference.key
        LogUtils.d(TAG, "onPreferenceClick, key:$key")
        when (key) {
            "lock_screen_open_style" -> mCardSettingsDialogController?.showLockScreenOpenStyleDialog()
            "reset_screen_open_style" -> mCardSettingsDialogController?.showBlackScreenOpenStyleDialog()
            "flip_out_settings" -> {
                val intent = Intent()
                // Implicit intent: the flip-out screen is found by action, and the extra is passed
                // through as given.
                intent.action = "com.vivo.flipSettinglauncher.FLIP_CARD"
                intent.putExtra("exp_from", 1)
                mContext.startActivity(intent)
            }
            else -> {}
        }
        return false
    }

    /**
     * Only the enabled state is updated here; the summary was already set by
     * updateAllPreferenceVisibility.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.d(TAG, "onConfigurationChanged")
        if (CardUtil.isNexFoldDevice()) {
            mResetScreenOpenStylePreference?.isEnabled = !CardUtil.isUnFoldScreen(mContext)
        }
    }

    /**
     * The range is only logged; the entries are re-derived from the stored configuration.
     */
    override fun onNavigationSlideCardRangeChanged(range: Array<Float>?) {
        LogUtils.d(TAG, "onNavigationSlideCardRangeChanged, range=$range")
        updateScreenSlidePreference()
        updateLockScreenOpenStylePreference()
        updateResetScreenOpenStylePreference()
    }

    override fun onLockScreenOpenStyleChanged(style: Int) {
        LogUtils.d(TAG, "onLockScreenOpenStyleChanged, style=$style")
        updateLockScreenOpenStylePreference()
    }

    override fun onRestScreenOpenStyleChanged(style: Int) {
        LogUtils.d(TAG, "onRestScreenOpenStyleChanged, style=$style")
        updateResetScreenOpenStylePreference()
    }

    /**
     * This toggles the two categories and the flip-out entries.
     */
    override fun onCardTotalSwitchChanged(isOpen: Boolean) {
        // Unlike updateAllPreferenceVisibility, this does not re-check the fold state or refresh
        // card styling.
        LogUtils.d(TAG, "onCardTotalSwitchChanged, isOpen=$isOpen")
        mMainCheckBox?.isChecked = isOpen
        mFlipOutSettingsDivider?.isVisible = CardUtil.isFlipFoldDevice() && isOpen
        mFlipOutSettingsPreference?.isVisible = CardUtil.isFlipFoldDevice() && isOpen
        if (isOpen) {
            mOpenStylePreferenceCategory?.isVisible = true
            mCardManagerPreferenceCategory?.isVisible = true
        } else {
            mOpenStylePreferenceCategory?.isVisible = false
            mCardManagerPreferenceCategory?.isVisible = false
        }
    }

    /**
     * Re-reads everything on every resume, so changes made while the screen was hidden, such as in
     * the min-screen service, are shown.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume")
        updateScreenSlidePreference()
        updateLockScreenOpenStylePreference()
        updateResetScreenOpenStylePreference()
        updateAllPreferenceVisibility()
        mCardManagerPreference?.onResume()
        listView?.isVerticalScrollBarEnabled = false
    }

    /**
     * Unregisters before release so no callback reaches this fragment after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCardSwitchConfiguration.unregisterStateChangeListener(this)
        mCardSwitchConfiguration.release()
    }

    fun onScrollToTop() {
        // Scrolls the preference list smoothly back to its first item.
        listView.smoothScrollToPosition(0)
    }

    /**
     * Adds the listener without removing earlier ones, so each call attaches one more.
     */
    fun setScrollListener(listener: RecyclerView.OnScrollListener) {
        listView.addOnScrollListener(listener)
    }

    companion object {
        private const val TAG = "CardSettingsPreferenceFragment"
    }
}
