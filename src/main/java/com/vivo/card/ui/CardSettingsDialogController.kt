/*
 * Shows the dialogs that set how the card opens on the lock screen and on the rest (black) screen,
 * writes each choice through CardUtil and reports clicks through CardDataReportUtils. Each show
 * method fills a VDialogWrapper with texts, choices and callbacks, then copies it into a
 * VDialogBuilder, creates the dialog and shows it. Picking a style in a list dialog stores it at
 * once. When that dialog is dismissed and the stored style differs from the one read at show time,
 * a follow-up dialog is posted: either a reminder dialog or an animation dialog. The animation
 * dialog keeps its Lottie view in mLottie, which onActivityResume and onActivityStop use to resume
 * or cancel playback, and a shared preference count limits how often onActivityResume shows it
 * again.
 */
package com.vivo.card.ui

import android.app.Activity
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.torviria.widget.dialog.VDialog
import com.torviria.widget.dialog.VDialogBuilder
import com.vivo.card.CardPerfContext
import com.vivo.card.CardSwitchConfiguration
import com.vivo.card.common.VDialogWrapper
import com.vivo.card.utils.CardDataReportUtils
import com.vivo.card.utils.CardPrefManager
import com.vivo.card.utils.CardUtil
import com.vivo.widget.hover.utils.ReflectionUtils
import com.vivo.card.utils.LogUtil
import com.vivo.supercard.R

/**
 * Bound to one Activity. Its resources supply every string, and it is the owner passed to each
 * VDialogBuilder.
 */
class CardSettingsDialogController(private val attachActivity: Activity) {
    private val mRes: Resources = attachActivity.resources
    /**
     * Same object as attachActivity. It is used for configuration reads, CardUtil settings, toasts
     * and inflation.
     */
    @JvmField
    var mContext = attachActivity
    @JvmField
    var mHandler = Handler(Looper.getMainLooper())

    // The getters always read the current configuration, not the value stored at construction.
    var mLockScreenOpenStyle =
        CardSwitchConfiguration.getInstance(mContext).realLockScreenOpenStyle
        get() = CardSwitchConfiguration.getInstance(mContext).realLockScreenOpenStyle
        private set
    var mBlackScreenOpenStyle =
        CardSwitchConfiguration.getInstance(mContext).realRestScreenOpenStyle
        get() = CardSwitchConfiguration.getInstance(mContext).realRestScreenOpenStyle
        private set
    /**
     * Set only by the two style-list dialogs. The delayed dismiss after a choice reads this field
     * when it runs, not when it is posted.
     */
    private var mCommonDialog: VDialog? = null
    /**
     * Lottie view of the most recent animation dialog. It stays set after that dialog is
     * dismissed, so onActivityResume checks isAttachedToWindow rather than null to tell whether
     * the dialog is still showing.
     */
    private var mLottie: LottieAnimationView? = null

    companion object {
        private const val TAG = "SettingsDialogController"
    }

    /**
     * Pairs a stored style code with its label. The index tapped in a dialog maps back to it
     * through list[it].
     */
    data class OpenStyle(val style: Int, val styleTxt: String)

    fun showLockScreenOpenStyleDialog() {
        val dialog = VDialogWrapper().apply {
            vDialogType = -4
            title = mRes.getString(R.string.open_card_style_dialog_title)
            negativeButtonText = mRes.getString(R.string.cancel)
        }

        /**
         * choiceIndex is the position of the currently stored style. indexOfFirst yields -1 when
         * that style is not in the list, for example style 1 on a device where
         * getLockScreenOpenStyleList leaves it out.
         */
        val list = getLockScreenOpenStyleList()
        dialog.choices = list.map { it.styleTxt }.toTypedArray()
        dialog.choiceIndex =
            list.indexOfFirst { it.style == CardSwitchConfiguration.getInstance(mContext).realLockScreenOpenStyle }

        /**
         * Captured before any choice is made. The dismiss callback compares it with the live
         * getter to detect a change.
         */
        val lastOpenStyle = mLockScreenOpenStyle
        /**
         * The choice is stored synchronously and the dismiss is posted 200 ms later. As a result,
         * the dismiss listener always sees the newly written style.
         */
        dialog.onChoiceClick {
            chooseLockScreenOpenStyle(list[it])
            mHandler.postDelayed({
                mCommonDialog?.dismiss()
            }, 200)
        }
        /**
         * Runs on every kind of dismiss: a choice, the cancel button, the back key or an outside
         * touch. With no change, nothing follows. That covers cancelling, re-selecting the same
         * item, or style 2 being refused by chooseLockScreenOpenStyle.
         */
        dialog.onDismiss {
            LogUtil.d(TAG, "LockScreenOpenStyleDialog dismiss lastOpenStyle:$lastOpenStyle, mLockScreenOpenStyle:$mLockScreenOpenStyle")
            if (lastOpenStyle != mLockScreenOpenStyle) {
                // A follow-up appears only when the lock-screen slide setting reads as on after
                // the change. isFirstOriginOSProject picks the animation dialog over the older
                // reminder dialog, and either one is posted 180 ms after the dismiss.
                if (CardUtil.getBbkLockDisableCardSlideSetting(mContext)) {
                    val isFirstOriginOS = CardUtil.isFirstOriginOSProject()
                    LogUtil.d(TAG, "LockScreenOpenStyleDialog dismiss, isFirstOriginOS:$isFirstOriginOS")
                    if (!isFirstOriginOS) {
                        mHandler.postDelayed({
                            showLockSetDialogOldVersion()
                        }, 180)
                    } else {
                        mHandler.postDelayed({
                            showCardSlideOnScreenAnimDialog(true, mLockScreenOpenStyle)
                        }, 180)
                    }
                    // This report is sent right away, before the posted follow-up appears. The
                    // buttons of the follow-up may send further reports.
                    CardDataReportUtils.reportLockSwitchClick(1)
                } else {
                    CardDataReportUtils.reportLockSwitchClick(0)
                }
            }
        }
        /**
         * Lets the dialog close without a choice. The dismiss listener still runs in that case but
         * finds no change.
         */
        dialog.cancelable = true
        dialog.cancelOnTouchOutSide = true

        /**
         * Copies the wrapper into the builder. Only non-null wrapper fields are applied, so an
         * unset message, content view or positive button is left off the dialog.
         */
        val builder = VDialogBuilder(attachActivity, dialog.vDialogType)
        dialog.title?.let { builder.setTitle(it) }
        dialog.message?.let { builder.setMessage(it) }
        dialog.contentView?.let { builder.setView(it) }
        /**
         * Each tap in the single-choice list forwards its index to the wrapper's choiceClick
         * callback.
         */
        dialog.choices?.let {
            builder.setSingleChoiceItems(it, dialog.choiceIndex) { _, which -> dialog.choiceClick.invoke(which) }
        }
        dialog.positiveButtonText?.let {
            builder.setPositiveButton(it) { _, _ -> dialog.positiveButtonClick.invoke() }
        }
        dialog.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ -> dialog.negativeButtonClick.invoke() }
        }
        val vDialog = builder.create()
        dialog.cancelable?.let { vDialog.setCancelable(it) }
        dialog.cancelOnTouchOutSide?.let { vDialog.setCanceledOnTouchOutside(it) }
        /**
         * The dismiss listener is set on the created dialog rather than on the builder, so it
         * fires however the dialog closes.
         */
        vDialog.setOnDismissListener { dialog.dismissAction.invoke() }
        vDialog.show()
        /**
         * Stored after show so that the delayed dismiss posted by a choice can reach this dialog.
         */
        mCommonDialog = vDialog
    }

    /**
     * Builds the lock-screen choices in display order. Style 1 is added only when neither
     * isSpecialGestureProject nor isFirstRom13ProjectOrHigher holds; styles 2, 3 and 0 always
     * follow. The list therefore has four entries on such devices and three otherwise, with 0
     * always last.
     */
    private fun getLockScreenOpenStyleList(): ArrayList<OpenStyle> {
        val list = ArrayList<OpenStyle>()
        if (!CardUtil.isSpecialGestureProject() && !CardUtil.isFirstRom13ProjectOrHigher()) {
            val item1 = mRes.getString(R.string.open_card_style_left_slide)
            list.add(OpenStyle(1, item1))
        }
        val item2 = mRes.getString(R.string.open_card_style_follow_cube)
        list.add(OpenStyle(2, item2))
        val item3 = mRes.getString(R.string.open_card_style_right_bottom)
        list.add(OpenStyle(3, item3))
        val item4 = mRes.getString(R.string.open_card_style_close)
        list.add(OpenStyle(0, item4))
        return list
    }

    /**
     * Same flow as the lock-screen dialog, but for the rest-screen setting, with its own choice
     * list and a different follow-up check.
     */
    fun showBlackScreenOpenStyleDialog() {
        val dialog = VDialogWrapper().apply {
            vDialogType = -4
            title = mRes.getString(R.string.open_card_style_dialog_title)
            negativeButtonText = mRes.getString(R.string.cancel)
        }

        // Two possible choice sets: styles 1 and 0 when neither project check holds, otherwise 2,
        // 3 and 0. Unlike the lock-screen list, style 1 never appears together with styles 2 and
        // 3.
        val list = ArrayList<OpenStyle>()
        var item = ""
        if (!CardUtil.isSpecialGestureProject() && !CardUtil.isFirstRom13ProjectOrHigher()) {
            item = mRes.getString(R.string.open_card_style_left_slide)
            list.add(OpenStyle(1, item))
            item = mRes.getString(R.string.open_card_style_close)
            list.add(OpenStyle(0, item))
        } else {
            item = mRes.getString(R.string.open_card_style_follow_cube)
            list.add(OpenStyle(2, item))
            item = mRes.getString(R.string.open_card_style_right_bottom)
            list.add(OpenStyle(3, item))
            item = mRes.getString(R.string.open_card_style_close)
            list.add(OpenStyle(0, item))
        }
        dialog.choices = list.map { it.styleTxt }.toTypedArray()
        dialog.choiceIndex =
            list.indexOfFirst { it.style == CardSwitchConfiguration.getInstance(mContext).realRestScreenOpenStyle }

        val lastOpenStyle = mBlackScreenOpenStyle
        dialog.onChoiceClick {
            chooseBlackScreenOpenStyle(list[it])
            mHandler.postDelayed({
                mCommonDialog?.dismiss()
            }, 200)
        }
        dialog.onDismiss {
            LogUtil.d(TAG, "BlackScreenOpenStyleDialog dismiss isBlackScreenSlideCardOpen:$lastOpenStyle" +
                    ", mBlackScreenOpenStyle:$mBlackScreenOpenStyle")
            // A follow-up appears only when the style changed and the rest-screen slide setting
            // reads as on. isBbkScreenDisableChangeMusicSetting then picks the reminder dialog
            // over the animation dialog.
            if (lastOpenStyle != mBlackScreenOpenStyle) {
                if (CardUtil.getBbkScreenDisableCardSlideSetting(mContext)) {
                    val shouldShowSmartSet = CardUtil.isBbkScreenDisableChangeMusicSetting(mContext)
                    LogUtil.d(TAG, "BlackScreenOpenStyleDialog dismiss, isBbkScreenDisableChangeMusicSetting:$shouldShowSmartSet")
                    if (shouldShowSmartSet) {
                        mHandler.postDelayed({
                            showSmartSetDialog()
                        }, 180)
                    } else {
                        mHandler.postDelayed({
                            showCardSlideOnScreenAnimDialog(false, mBlackScreenOpenStyle)
                        }, 180)
                    }
                    CardDataReportUtils.reportLockBlackSwitchClick(1)
                } else {
                    CardDataReportUtils.reportLockBlackSwitchClick(0)
                }
            }
        }
        dialog.cancelable = true
        dialog.cancelOnTouchOutSide = true

        val builder = VDialogBuilder(attachActivity, dialog.vDialogType)
        dialog.title?.let { builder.setTitle(it) }
        dialog.message?.let { builder.setMessage(it) }
        dialog.contentView?.let { builder.setView(it) }
        dialog.choices?.let {
            builder.setSingleChoiceItems(it, dialog.choiceIndex) { _, which -> dialog.choiceClick.invoke(which) }
        }
        dialog.positiveButtonText?.let {
            builder.setPositiveButton(it) { _, _ -> dialog.positiveButtonClick.invoke() }
        }
        dialog.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ -> dialog.negativeButtonClick.invoke() }
        }
        val vDialog = builder.create()
        dialog.cancelable?.let { vDialog.setCancelable(it) }
        dialog.cancelOnTouchOutSide?.let { vDialog.setCanceledOnTouchOutside(it) }
        vDialog.setOnDismissListener { dialog.dismissAction.invoke() }
        vDialog.show()
        mCommonDialog = vDialog
    }

    /**
     * Builds the same rest-screen choice list that showBlackScreenOpenStyleDialog builds inline,
     * with the same device checks and order.
     */
    private fun getBlackScreenOpenStyleList(): ArrayList<OpenStyle> {
        val list = ArrayList<OpenStyle>()
        var item = ""
        if (!CardUtil.isSpecialGestureProject() && !CardUtil.isFirstRom13ProjectOrHigher()) {
            item = mRes.getString(R.string.open_card_style_left_slide)
            list.add(OpenStyle(1, item))
            item = mRes.getString(R.string.open_card_style_close)
            list.add(OpenStyle(0, item))
        } else {
            item = mRes.getString(R.string.open_card_style_follow_cube)
            list.add(OpenStyle(2, item))
            item = mRes.getString(R.string.open_card_style_right_bottom)
            list.add(OpenStyle(3, item))
            item = mRes.getString(R.string.open_card_style_close)
            list.add(OpenStyle(0, item))
        }

        return list
    }

    /**
     * Reminder dialog for the lock screen. The positive button turns the lock slide setting on and
     * reports 1. The negative button turns it off and resets the stored open style to 0, replacing
     * the style just chosen in the list. It is not stored in mCommonDialog.
     */
    fun showLockSetDialogOldVersion() {
        val wrapper = VDialogWrapper().apply {
            vDialogType = -1
            title = mRes.getString(R.string.bbk_dialog_reminder)
            message = mRes.getString(R.string.lock_tips)
            positiveButtonText = mRes.getString(R.string.open)
            onPositiveButtonClick {
                CardUtil.setBbkLockDisableCardSlideSetting(mContext, 1)
                CardDataReportUtils.reportLockSwitchClick(1)
            }
            negativeButtonText = mRes.getString(R.string.cancel)
            onNegativeButtonClick {
                LogUtil.d("CardSettingActivity", "negative button click when showLockSetDialog")
                CardUtil.setBbkLockDisableCardSlideSetting(mContext, 0)
                CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, 0)
            }
        }

        val builder = VDialogBuilder(attachActivity, wrapper.vDialogType)
        wrapper.title?.let { builder.setTitle(it) }
        wrapper.message?.let { builder.setMessage(it) }
        wrapper.contentView?.let { builder.setView(it) }
        wrapper.choices?.let {
            builder.setSingleChoiceItems(it, wrapper.choiceIndex) { _, which -> wrapper.choiceClick.invoke(which) }
        }
        wrapper.positiveButtonText?.let {
            builder.setPositiveButton(it) { _, _ -> wrapper.positiveButtonClick.invoke() }
        }
        wrapper.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ -> wrapper.negativeButtonClick.invoke() }
        }
        val vDialog = builder.create()
        wrapper.cancelable?.let { vDialog.setCancelable(it) }
        wrapper.cancelOnTouchOutSide?.let { vDialog.setCanceledOnTouchOutside(it) }
        vDialog.setOnDismissListener { wrapper.dismissAction.invoke() }
        vDialog.show()
    }

    /**
     * Shows a looping Lottie animation with a title and a tip. isLock selects the lock-screen or
     * rest-screen texts and report call, and openStyle changes the result only when it is 2.
     */
    fun showCardSlideOnScreenAnimDialog(isLock: Boolean, openStyle: Int) {
        val wrapper = VDialogWrapper().apply {
            vDialogType = -1
            title =
                if (isLock) mRes.getString(R.string.card_set_lock_title) else mRes.getString(R.string.card_set_disable_title)
            contentView =
                LayoutInflater.from(mContext).inflate(R.layout.view_black_screen_open_dialog, null)
            // Assigned while the wrapper is built, replacing any earlier animation view. Every
            // later use of mLottie targets this dialog's view.
            mLottie = contentView?.findViewById(R.id.animation_view)
            val tips = contentView?.findViewById<TextView>(R.id.animation_text)
            tips?.text =
                if (isLock) mRes.getString(R.string.card_set_info_tips3) else mRes.getString(R.string.card_set_info_tips4)
        }
        var jsonFileName = "super_card_anim_data_bottom.json"
        if (openStyle == 2) {
            val side = CardUtil.getNavigationGestureRightSide(mContext)
            // The gesture setting is split on semicolons, with trailing empty parts dropped. For
            // "side_card;other" the first part matches and the second differs, so the up animation
            // and the second title and tip are used. For "side_card;side_card" or a lone
            // "side_card", the bottom animation stays.
            val splitGestureSide = side.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if ((splitGestureSide.size > 1) && ("side_card" == splitGestureSide[0]) && ("side_card" != splitGestureSide[1])) {
                jsonFileName = "super_card_anim_data_up.json"
                wrapper.title =
                    if (isLock) mRes.getString(R.string.card_set_lock_title2) else mRes.getString(R.string.card_set_disable_title2)
                if (isLock) {
                    // Looked up again from the content view because the tips reference inside
                    // apply is local to that block.
                    wrapper.contentView?.findViewById<TextView>(R.id.animation_text)?.text =
                        mRes.getString(
                            R.string.card_set_info_tips5
                        )
                } else {
                    wrapper.contentView?.findViewById<TextView>(R.id.animation_text)?.text =
                        mRes.getString(
                            R.string.card_set_info_tips6
                        )
                }
            }
        }
        // The animation file and looping are set before playAnimation. Images referenced by the
        // JSON are loaded from the images/ asset folder.
        mLottie?.apply {
            setAnimation(jsonFileName)
            loop(true)
            setImageAssetsFolder("images/")
            playAnimation()
            ReflectionUtils.setNightMode(this, 0)
        }
        wrapper.positiveButtonText = mRes.getString(R.string.i_know)
        // Only reports. No setting is changed here, because the list choice or the caller has
        // already written it.
        wrapper.onPositiveButtonClick {
            if (isLock) {
                CardDataReportUtils.reportLockSwitchClick(1)
            } else {
                CardDataReportUtils.reportLockBlackSwitchClick(1)
            }
        }
        wrapper.cancelOnTouchOutSide = true
        // Cancels playback and writes 3 to the shared count. 3 meets the threshold in
        // onActivityResume, so after this dialog is dismissed once, for either screen, the resume
        // path no longer shows it.
        wrapper.onDismiss {
            mLottie?.cancelAnimation()
            CardPrefManager.putInt(CardPerfContext.getPerfContext(),
                "key_black_screen_open_card_count", 3, "cardValues")
        }

        val builder = VDialogBuilder(attachActivity, wrapper.vDialogType)
        wrapper.title?.let { builder.setTitle(it) }
        wrapper.message?.let { builder.setMessage(it) }
        wrapper.contentView?.let { builder.setView(it) }
        wrapper.choices?.let {
            builder.setSingleChoiceItems(it, wrapper.choiceIndex) { _, which -> wrapper.choiceClick.invoke(which) }
        }
        wrapper.positiveButtonText?.let {
            builder.setPositiveButton(it) { _, _ -> wrapper.positiveButtonClick.invoke() }
        }
        wrapper.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ -> wrapper.negativeButtonClick.invoke() }
        }
        val vDialog = builder.create()
        wrapper.cancelable?.let { vDialog.setCancelable(it) }
        wrapper.cancelOnTouchOutSide?.let { vDialog.setCanceledOnTouchOutside(it) }
        vDialog.setOnDismissListener { wrapper.dismissAction.invoke() }
        vDialog.show()
    }

    /**
     * Reminder for the rest screen, shown when isBbkScreenDisableChangeMusicSetting holds. The
     * positive button writes that setting to 0 and the rest-screen slide setting to 1. The
     * negative button turns the slide setting off and resets the stored style to 0.
     */
    fun showSmartSetDialog() {
        val wrapper = VDialogWrapper().apply {
            vDialogType = -1
            title = mRes.getString(R.string.bbk_dialog_reminder)
            message = mRes.getString(R.string.smart_tips_special)
            positiveButtonText = mRes.getString(R.string.open)
            onPositiveButtonClick {
                LogUtil.d("CardSettingActivity", "positive button click when showSmartSetDialog")
                CardUtil.setBbkScreenDisableChangeMusicSetting(mContext, 0)
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1)
                CardDataReportUtils.reportLockBlackSwitchClick(1)
            }
            negativeButtonText = mRes.getString(R.string.cancel)
            onNegativeButtonClick {
                LogUtil.d("CardSettingActivity", "negative button click when showSmartSetDialog")
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0)
                CardUtil.setBbkScreenDisableCardSlideOpenStyle(mContext, 0)
            }
        }

        val builder = VDialogBuilder(attachActivity, wrapper.vDialogType)
        wrapper.title?.let { builder.setTitle(it) }
        wrapper.message?.let { builder.setMessage(it) }
        wrapper.contentView?.let { builder.setView(it) }
        wrapper.choices?.let {
            builder.setSingleChoiceItems(it, wrapper.choiceIndex) { _, which -> wrapper.choiceClick.invoke(which) }
        }
        wrapper.positiveButtonText?.let {
            builder.setPositiveButton(it) { _, _ -> wrapper.positiveButtonClick.invoke() }
        }
        wrapper.negativeButtonText?.let {
            builder.setNegativeButton(it) { _, _ -> wrapper.negativeButtonClick.invoke() }
        }
        val vDialog = builder.create()
        wrapper.cancelable?.let { vDialog.setCancelable(it) }
        wrapper.cancelOnTouchOutSide?.let { vDialog.setCanceledOnTouchOutside(it) }
        vDialog.setOnDismissListener { wrapper.dismissAction.invoke() }
        vDialog.show()
    }

    /**
     * Writes the lock-screen setting for a chosen style and reports which option was picked.
     * Styles 1 and 3, and style 2 when allowed, turn the setting on and store the style; style 0
     * turns it off and stores 0. Style 2 with isInteractiveCubeClosed shows a toast and writes
     * nothing, so the dismiss check sees no change. Codes outside 0 to 3 do nothing.
     */
    private fun chooseLockScreenOpenStyle(openStyle: OpenStyle) {
        LogUtil.d(TAG, "chooseLockScreenOpenStyle:$openStyle")
        when (openStyle.style) {
            2 -> {
                if (CardUtil.isInteractiveCubeClosed(mContext)) {
                    Toast.makeText(mContext, R.string.open_card_style_cube_undefine, Toast.LENGTH_SHORT).show()
                } else {
                    // The report code depends on getUnlockSwitchStateName: 3 reports 4, 1 reports
                    // 3, and any other value reports 2. Styles 1, 3 and 0 report 1, 5 and 6.
                    CardDataReportUtils.reportLockDialogOptionClick(when (CardUtil.getUnlockSwitchStateName(mContext)) {
                        3 -> 4
                        1 -> 3
                        else -> 2
                    })
                    CardUtil.setBbkLockDisableCardSlideSetting(mContext, 1)
                    CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, openStyle.style)
                }
            }
            1 -> {
                CardDataReportUtils.reportLockDialogOptionClick(1)
                CardUtil.setBbkLockDisableCardSlideSetting(mContext, 1)
                CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, openStyle.style)
            }
            3 -> {
                CardDataReportUtils.reportLockDialogOptionClick(5)
                CardUtil.setBbkLockDisableCardSlideSetting(mContext, 1)
                CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, openStyle.style)
            }
            0 -> {
                CardDataReportUtils.reportLockDialogOptionClick(6)
                CardUtil.setBbkLockDisableCardSlideSetting(mContext, 0)
                CardUtil.setBbkLockDisableCardSlideOpenStyle(mContext, openStyle.style)
            }
        }
    }

    /**
     * Rest-screen counterpart of chooseLockScreenOpenStyle, with the same report codes, that also
     * stores a card area. Style 2 stores area 2, style 1 stores 1 and style 3 stores 3; style 0
     * leaves the area unchanged.
     */
    private fun chooseBlackScreenOpenStyle(openStyle: OpenStyle) {
        LogUtil.d(TAG, "chooseBlackScreenOpenStyle:$openStyle")
        when (openStyle.style) {
            2 -> {
                if (CardUtil.isInteractiveCubeClosed(mContext)) {
                    Toast.makeText(mContext, R.string.open_card_style_cube_undefine, Toast.LENGTH_SHORT).show()
                } else {
                    CardDataReportUtils.reportBlackDialogOptionClick(when (CardUtil.getUnlockSwitchStateName(mContext)) {
                        3 -> 4
                        1 -> 3
                        else -> 2
                    })
                    CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1)
                    CardUtil.setBbkScreenDisableCardSlideOpenStyle(mContext, openStyle.style)
                    CardUtil.setBlackScreenCardArea(mContext, 2)
                }
            }
            1 -> {
                CardDataReportUtils.reportBlackDialogOptionClick(1)
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1)
                CardUtil.setBbkScreenDisableCardSlideOpenStyle(mContext, openStyle.style)
                CardUtil.setBlackScreenCardArea(mContext, 1)
            }
            3 -> {
                CardDataReportUtils.reportBlackDialogOptionClick(5)
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 1)
                CardUtil.setBbkScreenDisableCardSlideOpenStyle(mContext, openStyle.style)
                CardUtil.setBlackScreenCardArea(mContext, 3)
            }
            0 -> {
                CardDataReportUtils.reportBlackDialogOptionClick(6)
                CardUtil.setBbkScreenDisableCardSlideSetting(mContext, 0)
                CardUtil.setBbkScreenDisableCardSlideOpenStyle(mContext, openStyle.style)
            }
        }
    }

    /**
     * The rest-screen animation dialog is re-shown on every resume while the slide setting is on,
     * the stored count is below 3 and no animation dialog is still showing. An absent count reads
     * as 0.
     */
    fun onActivityResume() {
        // Showing the dialog again requires the slide setting to be on. The Lottie resume below
        // runs regardless of this check.
        if (CardUtil.getBbkScreenDisableCardSlideSetting(mContext)) {
            val isShowed = CardPrefManager.getInt(CardPerfContext.getPerfContext(),
                "key_black_screen_open_card_count", 0, "cardValues") >= 3
            LogUtil.d(TAG, "onActivityResume, hasShowBlackScreenCardSlideDialog:$isShowed")
            // isAttachedToWindow != true covers both a null mLottie and a view left over from a
            // dismissed dialog, so a dialog still on screen is not shown a second time.
            if (!isShowed && mLottie?.isAttachedToWindow != true) {
                showCardSlideOnScreenAnimDialog(false, mBlackScreenOpenStyle)
            }
        }
        // Resumes an animation that onActivityStop cancelled. resumeAnimation continues from the
        // current progress instead of restarting.
        if ((mLottie != null) && (mLottie?.isAnimating == false)) {
            mLottie?.resumeAnimation()
        }
    }

    /**
     * Cancels a running animation while the activity is stopped. Any error is logged and
     * swallowed, so the stop continues.
     */
    fun onActivityStop() {
        if ((mLottie != null) && (true == mLottie?.isAnimating)) {
            try {
                mLottie?.cancelAnimation()
            } catch (e: Exception) {
                LogUtil.e(TAG, "cancelAnimation error:$e")
            }
        }
    }
}
