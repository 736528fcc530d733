package com.vivo.card.ui

import android.content.Context
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.vivo.card.adapter.CardItemDragHelperCallback
import com.vivo.card.adapter.CardManagerAdapter
import com.vivo.card.common.utils.LogUtils
import com.vivo.card.utils.CardManagerConfiguration
import com.vivo.supercard.R

/**
 * The card manager row of the card settings screen: a two-column grid of the cards in use and the
 * unused ones (CardManagerAdapter), loaded from the saved card settings by
 * CardManagerConfiguration. A long press on a card in use drags it to a new place.
 */
class CardManagerPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : Preference(context, attrs), CardManagerConfiguration.Callback {

    private val mAdapter = CardManagerAdapter(context)
    private val mItemTouchHelper = ItemTouchHelper(CardItemDragHelperCallback())
    private var mConfiguration: CardManagerConfiguration? = null
    private var mRecyclerView: RecyclerView? = null

    init {
        layoutResource = R.layout.preference_card_manager
        isSelectable = false
        mAdapter.itemTouchHelper = mItemTouchHelper
    }

    override fun onAttached() {
        super.onAttached()
        if (mConfiguration == null) {
            mConfiguration = CardManagerConfiguration(context, this)
        }
        refresh()
    }

    override fun onDetached() {
        mConfiguration?.onDestroy()
        mConfiguration = null
        super.onDetached()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val recyclerView = holder.findViewById(R.id.card_manager_list) as RecyclerView
        if (mRecyclerView === recyclerView) {
            return
        }
        mRecyclerView = recyclerView
        val layoutManager = GridLayoutManager(context, CardManagerAdapter.SPAN_COUNT)
        // Headers take a whole row, cards one column each.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (mAdapter.getItemViewType(position)) {
                    CardManagerAdapter.TYPE_CARD_USING, CardManagerAdapter.TYPE_CARD_UNUSING -> 1
                    else -> CardManagerAdapter.SPAN_COUNT
                }
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        mItemTouchHelper.attachToRecyclerView(recyclerView)
    }

    /**
     * Reloads the cards from the saved card settings.
     */
    fun refresh() {
        val configuration = mConfiguration ?: return
        configuration.loadCardManagerBean { list ->
            LogUtils.d(TAG, "refresh, size=" + list.size)
            mAdapter.update(list)
        }
    }

    /**
     * The edit screen may have changed a card's functions or skin: reload.
     */
    fun onResume() {
        refresh()
    }

    override fun onSkinUpdate() {
        mAdapter.notifyDataSetChanged()
    }

    override fun onSkinListUpdate() {
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "CardManagerPreference"
    }
}
