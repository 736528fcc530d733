/*
 * A process-wide singleton that coordinates skin loading for the cards and broadcasts results to
 * SkinObservers. init must run first: it registers a default and a theme loader strategy in
 * mStrategyMap under the two strategy constants, each given the shared listener that turns load
 * callbacks into observer notifications. loadSkinList clears mSkinStyleWrapperList, then starts
 * the default strategy's list load and a background SkinListLoaderTask. loadSkin runs a
 * SkinLoaderTask on the AsyncTask thread pool.
 */
package com.vivo.card.skin.controller

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.SparseArray

import com.vivo.card.CardPerfContext
import com.vivo.card.model.CardSkinBean
import com.vivo.card.skin.SKIN_LOADER_STRATEGY_DEFAULT
import com.vivo.card.skin.SKIN_LOADER_STRATEGY_THEME
import com.vivo.card.skin.bean.SkinStyleWrapper
import com.vivo.card.skin.load.DefaultSkinLoaderStrategy
import com.vivo.card.skin.load.SkinListLoaderTask
import com.vivo.card.skin.load.SkinLoaderStrategy
import com.vivo.card.skin.load.SkinLoaderTask
import com.vivo.card.skin.load.ThemeSkinLoaderStrategy
import com.vivo.card.utils.CardPrefManager
import com.vivo.card.utils.CardThreadUtils

object SkinManager : SkinObservable() {

    /**
     * Empty until init, so the lookups in loadDefaultSkinList and deleteSkin find nothing before
     * init or after release.
     */
    val mStrategyMap by lazy {
        SparseArray<SkinLoaderStrategy>()
    }

    val mSkinStyleWrapperList by lazy {
        arrayListOf<SkinStyleWrapper>()
    }

    val mCurrentCardSkinBeanMap by lazy {
        HashMap<String, CardSkinBean?>()
    }


    /**
     * 选中的主题
     */
    var mPayCardBgDrawable: Drawable? = null
        set(value) {
            // Once releaseOnApkInstalled has run, the setter drops every write. Because release
            // never resets apkDestoryed, both drawables stay null for the rest of the process.
            if (apkDestoryed) {
                return
            }
            field = value
        }
    var mCameraCardBgDrawable: Drawable? = null
        set(value) {
            if (apkDestoryed) {
                return
            }
            field = value
        }

    var mNeedBlur = true

    var apkDestoryed: Boolean = false

    /**
     * One listener is shared by both strategies: list-load success leads to updateSkinList on
     * observers, and single-skin success leads to updateCurrentSkin.
     */
    private val mSkinLoaderListener by lazy {
        object : SkinLoaderListener {
            override fun onLoadSkinListSuccess() {
                notifyUpdateSkinList()
            }

            override fun onLoadSkinSuccess() {
                notifyUpdateCurrentSkin()
            }

        }
    }

    /**
     * Returns the manager so calls can chain with addSkinObserver. Calling it again replaces both
     * strategies with new instances bound to the new context.
     */
    fun init(context: Context): SkinManager {
        addLoaderStrategy(context)
        return this
    }

    private fun addLoaderStrategy(context: Context) {
        mStrategyMap.put(SKIN_LOADER_STRATEGY_DEFAULT, DefaultSkinLoaderStrategy(context, mSkinLoaderListener))
        mStrategyMap.put(SKIN_LOADER_STRATEGY_THEME, ThemeSkinLoaderStrategy(context, mSkinLoaderListener))
    }

    fun addSkinObserver(skinObserver: SkinObserver): SkinManager {
        addObserver(skinObserver)
        return this
    }

    fun loadSkinList() {
        mSkinStyleWrapperList.clear()
        // The default list load is called on the calling thread, while the theme list load is
        // queued on the thread pool, so the two finish in no fixed order.
        loadDefaultSkinList()
        loadThemeSkinList()

    }

    fun loadSkin() {
        // Reads the saved card settings from preferences and hands them to the same task the
        // overload below uses.
        val cardSettings = CardPrefManager.getString(CardPerfContext.getPerfContext(), "key_card_setting", "", "cardValues")
        SkinLoaderTask(cardSettings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null)
    }

    fun loadSkin(cardSettings: String){
        SkinLoaderTask(cardSettings).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,null)
    }

    private fun loadDefaultSkinList() {
        val loaderStrategy = mStrategyMap.get(SKIN_LOADER_STRATEGY_DEFAULT)
        loaderStrategy?.loadSkinList()
    }

    private fun loadThemeSkinList() {
        val skinListLoaderTask = SkinListLoaderTask()
        skinListLoaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
    }

    fun deleteSkin(resId: String) {
        // Uses the iterator so wrappers can be removed during traversal. The theme strategy then
        // deletes the files on the single-thread pool, and observers are told to refresh the list
        // without waiting for that deletion.
        val iterator = mSkinStyleWrapperList.iterator()
        while (iterator.hasNext()) {
            val skinStyleWrapper = iterator.next()
            if (resId == skinStyleWrapper.getResId()) {
                iterator.remove()
            }
        }
        val loaderStrategy = mStrategyMap.get(SKIN_LOADER_STRATEGY_THEME)
        CardThreadUtils.getSingleThreadPool().execute { loaderStrategy?.deleteSkin(resId) }
        mSkinLoaderListener?.onLoadSkinListSuccess()

    }

    /**
     * Afterwards mStrategyMap is empty and no observers remain, so init and addSkinObserver must
     * be called again before loading.
     */
    fun release() {

        mPayCardBgDrawable = null
        mCameraCardBgDrawable = null
        mSkinStyleWrapperList.clear()
        mCurrentCardSkinBeanMap.clear()
        mStrategyMap.clear()
        releaseAll()
    }

    /**
     * Unlike release, this keeps the lists, strategies and observers. It nulls the drawables
     * before raising apkDestoryed, because once the flag is set the setters ignore these writes.
     */
    fun releaseOnApkInstalled() {
        mPayCardBgDrawable = null
        mCameraCardBgDrawable = null

        apkDestoryed = true
    }

    /**
     * Contract through which the strategies report load completion back to the manager.
     */
    interface SkinLoaderListener {
        /**
         * 主题资源列表加载成功
         */
        fun onLoadSkinListSuccess()

        /**
         * 主题加载成功
         */
        fun onLoadSkinSuccess()
    }


}
