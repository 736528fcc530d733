/*
 * Drives a card management grid whose flat list holds, in display order, a header, the in-use
 * cards, and then an unused header with the unused cards; each row's type field selects its view
 * holder. Tapping delete on an in-use card animates it down and re-files it at the end of the list
 * as unused. Tapping add on an unused card animates it up and inserts it after the last in-use
 * card. After each such move, and after each drag swap through onItemMove, the card order is
 * written to preferences and the kind of the first in-use card is tracked and reported when it
 * changes. Card faces are drawn from one shared off-screen layout into bitmaps, and mIsAnimMove
 * allows only one move animation at a time.
 */
package com.vivo.card.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.vivo.card.CardPerfContext
import com.vivo.card.cardview.CameraCardViewForEdit
import com.vivo.card.cardview.PayCardViewForEdit
import com.vivo.card.common.utils.GsonUtil
import com.vivo.card.common.utils.LogUtils
import com.vivo.card.model.CardManagerBean
import com.vivo.card.model.CardSetBean
import com.vivo.card.ui.CardEditActivity
import com.vivo.card.utils.CardDataReportUtils
import com.vivo.card.utils.CardDataUtil
import com.vivo.card.utils.CardPrefManager
import com.vivo.card.utils.CardUtil
import com.vivo.card.utils.LogUtil
import com.vivo.supercard.R
import java.util.Collections

class CardManagerAdapter(val mContext:Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnItemMoveListener {
    /**
     * Rows in display order, headers included, so an index here is also the adapter position.
     * Every structural change must be followed by a notify call so RecyclerView stays in step.
     */
    private val mDataList = ArrayList<CardManagerBean>()
    private val mInflater: LayoutInflater

    private val mContextNoChangeDpi:Context
    private val mInflaterNoChangeDpi:LayoutInflater
    /**
     * Inflated once with no parent and never attached. It holds both the pay and the camera card
     * views, which bindImageCardView fills and renders to bitmaps.
     */
    private val mCardViews:View
    /**
     * Looked up in mCardViews on the first bind of that kind, then reused through setRefreshData
     * on later binds.
     */
    private var mCameraCardView: CameraCardViewForEdit? = null
    private var mPayCardView: PayCardViewForEdit? = null
    /**
     * Read once at construction and used to mirror the horizontal offsets of both move animations.
     */
    private var isRtl:Boolean

    // 同一时刻只能进行一个方向的动画
    private var mIsAnimMove:Boolean=false

    // 首张使用中卡片的顺序标识：支付卡为1，其他为2
    private var mCardOrder = 1

    /**
     * Set from outside; onLongClick starts a drag through it, and while it is null a long press is
     * only consumed.
     */
    var itemTouchHelper: ItemTouchHelper? = null

    init {
        mInflater = LayoutInflater.from(mContext)

        // 不随dpi变化的Context及其Inflater
        mContextNoChangeDpi = CardUtil.getNewConfigurationContext(mContext)
        mInflaterNoChangeDpi = LayoutInflater.from(mContextNoChangeDpi)

        mCardViews = mInflaterNoChangeDpi.inflate(R.layout.item_card_view_edit, null)

        isRtl = mContext.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    companion object {
        private const val TAG = "CardManagerAdapter"

        /**
         * The animation offsets assume the grid has this many columns when they work out the
         * column of an item.
         */
        const val SPAN_COUNT:Int = 2

        /**
         * These values are stored in CardManagerBean.type and returned unchanged as RecyclerView
         * view types.
         */
        const val TYPE_CARD_USING_HEADER:Int = 1001
        const val TYPE_CARD_USING:Int = 1002
        const val TYPE_CARD_UNUSING_HEADER:Int = 1003
        const val TYPE_CARD_UNUSING:Int = 1004

        private const val ANIM_DURATION = 300L
    }

    /**
     * Card holders receive the parent cast to RecyclerView so their animations can reach the
     * layout manager. Unused cards are inflated with the fixed-dpi inflater, and in-use cards with
     * the normal one. Unknown types fall back to an in-use holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CARD_USING_HEADER -> {
                CardManagerHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_setting_manage_header,parent, false))
            }

            TYPE_CARD_USING -> {
                if (CardUtil.isNexFoldDevice()) {
                    CardManagerUsingViewHolder(parent as RecyclerView, mInflater.inflate(R.layout.item_card_using_nex, parent, false))
                } else {
                    CardManagerUsingViewHolder(parent as RecyclerView, mInflater.inflate(R.layout.item_card_using, parent, false))
                }
            }

            TYPE_CARD_UNUSING_HEADER -> {
                CardManagerUnUsingHeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_card_setting_unuse_header,parent, false))
            }

            TYPE_CARD_UNUSING -> {
                if (CardUtil.isNexFoldDevice()) {
                    CardManagerUnUsingViewHolder(parent as RecyclerView, mInflaterNoChangeDpi.inflate(R.layout.item_card_unuse_nex, parent, false))
                } else {
                    CardManagerUnUsingViewHolder(parent as RecyclerView, mInflaterNoChangeDpi.inflate(R.layout.item_card_unuse, parent, false))
                }
            }

            else -> {
                if (CardUtil.isNexFoldDevice()) {
                    CardManagerUsingViewHolder(parent as RecyclerView, mInflater.inflate(R.layout.item_card_using_nex, parent, false))
                } else {
                    CardManagerUsingViewHolder(parent as RecyclerView, mInflater.inflate(R.layout.item_card_using, parent, false))
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Because the view type is read from the row, changing a row's type and calling
     * notifyDataSetChanged rebinds it with the other holder class.
     */
    override fun getItemViewType(position: Int): Int {
        val data = mDataList[position]
        return data.type
    }

    /**
     * Header rows carry no data, so only the two card types are bound here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {

            TYPE_CARD_USING -> {

                val bHolder = holder as CardManagerUsingViewHolder

                val data = mDataList[position]
                bHolder.bind(data)
            }

            TYPE_CARD_UNUSING -> {
                val bHolder = holder as CardManagerUnUsingViewHolder

                val data = mDataList[position]
                bHolder.bind(data)
            }

        }
    }

    inner class CardManagerHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    inner class CardManagerUsingViewHolder constructor(private val recyclerView: RecyclerView, itemView: View) :
        RecyclerView.ViewHolder(itemView), View.OnLongClickListener, View.OnClickListener {

        private val imgDeal: ImageView = itemView.findViewById(R.id.img_deal)!!
        private val tvSet: TextView = itemView.findViewById(R.id.tv_set)!!
        private val imageCard: ImageView = itemView.findViewById(R.id.img_card)!!

        /**
         * The delete icon is hidden when the list has a single row. Otherwise it is active while
         * more than one in-use card exists (for example three) and shows the disabled icon when
         * this card is the last one.
         */
        fun bind(data: CardManagerBean) {

            if (getItemCount() == 1) {
                imgDeal.visibility = View.GONE
            } else {
                imgDeal.visibility = View.VISIBLE
                val count = mDataList.filter {
                    it.type == TYPE_CARD_USING
                }.count()
                if (count > 1) {
                    imgDeal.setImageResource(R.drawable.icon_delete_func_selector)
                } else {
                    imgDeal.setImageResource(R.drawable.ic_setting_delete_disable)
                }
            }

            // 卡面图片填充方法
            data.cardBean?.let { bindImageCardView(imageCard, it) }

            // Drag by long press is wired only when the list has more than one row.
            if (getItemCount() > 1) {
                imageCard.setOnLongClickListener(this)
            }
            imgDeal.setOnClickListener(this)
            tvSet.setOnClickListener(this)
            imageCard.setOnClickListener(this)

            // Reports the setting text to accessibility services as a Button.
            ViewCompat.setAccessibilityDelegate(
                tvSet, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View?,
                        info: AccessibilityNodeInfoCompat?
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        info?.className = Button::class.java.name
                    }
                }
            )
        }

        override fun onLongClick(v: View?): Boolean {
            itemTouchHelper?.startDrag(this@CardManagerUsingViewHolder)
            // Returning true consumes the long press so no click follows it.
            return true
        }

        override fun onClick(v: View?) {
            // Taps that CardUtil judges too close together are dropped before any action.
            if (CardUtil.isFastDoubleClick()) {
                LogUtils.d(TAG, "fast click!!")
                return
            } else {
                when (v?.id) {
                    R.id.img_deal -> {
                        if (mIsAnimMove) {
                            LogUtil.i(TAG, "remove using card but using or unUsing anim is running!!")
                        } else {
                            val count = mDataList.filter {
                                it.type == TYPE_CARD_USING
                            }.count()
                            // The last in-use card cannot be removed; a toast explains why and the
                            // list stays unchanged.
                            if (count == 1) {
                                Toast.makeText(
                                    mContext,
                                    mContext.getString(R.string.min_card_tips),
                                    Toast.LENGTH_SHORT
                                ).show()
                            } else {
                                startUnUsingAnim()
                            }
                        }
                    }

                    // Opens CardEditActivity with the card's type string under "mCardType", then
                    // reports the click with the same type.
                    R.id.tv_set, R.id.img_card -> {
                        val bundle = Bundle()
                        val cardType = mDataList[getAdapterPosition()].cardBean?.type
                        bundle.putString("mCardType", cardType)
                        mContext.startActivity(Intent(mContext, CardEditActivity::class.java).putExtras(bundle))
                        CardDataReportUtils.reportCardSettingBtnClicked(cardType)
                    }
                }
            }
        }

        /**
         * Moves the card away with a slide before re-filing it. Positions start after the header
         * at 0, so (position - 1) % SPAN_COUNT is the column. With a width of 300, position 2
         * gives column 1 and an x offset of -300, and position 1 gives 0. RTL negates the offset.
         */
        private fun startUnUsingAnim() {
            val itemWidth = itemView.width.toFloat()
            val itemOffsetX = itemWidth * -1f * ((getAdapterPosition() - 1) % SPAN_COUNT)
            val layoutManager = recyclerView.layoutManager as GridLayoutManager?
            val topIndexView = layoutManager?.findViewByPosition(getAdapterPosition() - 1)

            // Drops by the height of the row above plus its own height. If the view above is not
            // laid out, only its own height is used.
            val itemOffsetY = (topIndexView?.height?: 0).toFloat() + itemView.height
            val animatorSet = AnimatorSet()
            val animatorList = ArrayList<Animator>()
            val xAnim: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "translationX", 0f, if(isRtl) -itemOffsetX else itemOffsetX)
            val yAnim: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "translationY", 0f, itemOffsetY)
            animatorList.add(xAnim)
            animatorList.add(yAnim)

            // 若移除的是第一张使用中卡片，则其后一项向左滑动跟进，动画结束后移回原位
            val isFirstUsingCurrentCard = getAdapterPosition() ==  mDataList.indexOfFirst {
                it.type == TYPE_CARD_USING
            }
            val followCard: View? = layoutManager?.findViewByPosition(getAdapterPosition() + 1)
            if (isFirstUsingCurrentCard && followCard != null) {
                val followAnim = ObjectAnimator.ofFloat(followCard, "translationX", 0f, -itemWidth)
                animatorList.add(followAnim)
            }
            animatorSet.playTogether(animatorList)
            animatorSet.duration = ANIM_DURATION
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    LogUtil.d(TAG, "startUnUsingAnim, the pos is " + getAdapterPosition())
                    mIsAnimMove = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    mIsAnimMove = false
                    // The position is read at the end of the animation, not at the click. The card
                    // is then appended after the unused header, with its enable flag cleared and
                    // its type changed.
                    val unUsingCard = mDataList.removeAt(getAdapterPosition())
                    LogUtil.d(TAG, "startUnUsingAnim, UnUsingCard=$unUsingCard")
                    // The removed card goes to the end of the list, after the unused header. A
                    // header is added only when none exists yet; startUsingAnim's removeIf clears
                    // it once no unused card remains.
                    if (mDataList.none { it.type == TYPE_CARD_UNUSING_HEADER }) {
                        mDataList.add(CardManagerBean(TYPE_CARD_UNUSING_HEADER))
                    }
                    unUsingCard.cardBean?.isEnable = false
                    unUsingCard.type = TYPE_CARD_UNUSING
                    mDataList.add(unUsingCard)
                    // The whole set is rebound, and only then are the translations reset, because
                    // the holder views are reused for other rows and would keep their offsets.
                    notifyDataSetChanged()
                    itemView.setTranslationX(0f)
                    itemView.setTranslationY(0f)
                    if (isFirstUsingCurrentCard) {
                        followCard?.setTranslationX(0f)
                    }
                    // The order check runs before the save, comparing the new first in-use card
                    // with mCardOrder.
                    saveCardOrder(true)
                    saveCardData()
                }
            })
            animatorSet.start()
        }
    }

    inner class CardManagerUnUsingHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Only "pay" and "camera" cards are drawn; for any other type the ImageView keeps what it had.
     * On first use the template view is initialised and the other kind's view is hidden; after
     * that it is only refreshed.
     */
    private fun bindImageCardView(imageCard: ImageView, cardBean: CardSetBean.CardBean) {
        if ("pay" == cardBean.type) {
            if (mPayCardView != null) {
                mPayCardView!!.setRefreshData(mContextNoChangeDpi, cardBean, false, true)
            } else {
                mPayCardView = mCardViews.findViewById<PayCardViewForEdit>(R.id.pay_card)
                mPayCardView?.let {
                    it.translationZ = 0.0f
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.setInitData(mContextNoChangeDpi, cardBean, false, true)
                    it.visibility = View.VISIBLE
                    mCardViews.findViewById<View>(R.id.camera_card)!!.visibility = View.GONE
                }
            }

            // The template is rendered at 216 by 336 dp, converted with the fixed-dpi context, and
            // the bitmap is placed on the row's ImageView.
            imageCard.setImageBitmap(
                CardUtil.createViewToBitmap(
                    mPayCardView,
                    CardUtil.dip2px(mContextNoChangeDpi, 216f),
                    CardUtil.dip2px(mContextNoChangeDpi, 336f)
                )
            )
            // The content description comes from the template view so screen readers describe the
            // card face.
            imageCard.contentDescription = mPayCardView?.description
        } else if ("camera" == cardBean.type) {
            if (mCameraCardView != null) {
                mCameraCardView!!.setRefreshData(mContextNoChangeDpi, cardBean, false, true)
            } else {
                mCameraCardView = mCardViews.findViewById<CameraCardViewForEdit>(R.id.camera_card)
                mCameraCardView?.let {
                    it.translationZ = 0.0f
                    it.setBackgroundColor(Color.TRANSPARENT)
                    it.setInitData(mContextNoChangeDpi, cardBean, false, true)
                    it.visibility = View.VISIBLE
                    mCardViews.findViewById<View>(R.id.pay_card)!!.visibility = View.GONE
                }
            }
            imageCard.setImageBitmap(
                CardUtil.createViewToBitmap(
                    mCameraCardView,
                    CardUtil.dip2px(mContextNoChangeDpi, 216f),
                    CardUtil.dip2px(mContextNoChangeDpi, 336f)
                )
            )
            imageCard.contentDescription = mCameraCardView?.description
        }
    }

    inner class CardManagerUnUsingViewHolder constructor(
        private val recyclerView: RecyclerView,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView), View.OnClickListener {

        private val imgDeal: ImageView = itemView.findViewById(R.id.img_deal)!!
        private val imageCard: ImageView = itemView.findViewById(R.id.img_card)!!

        /**
         * Unused cards always show the add icon and get no long-press listener, so they cannot be
         * dragged.
         */
        fun bind(data: CardManagerBean) {
            imgDeal.setImageResource(R.drawable.ic_setting_add)

            // 卡面图片填充方法
            data.cardBean?.let { bindImageCardView(imageCard, it) }

            imgDeal.setOnClickListener(this)
        }

        /**
         * Slides the card one width to the right (left in RTL) and up by the height of the row
         * above plus the height of the view at position SPAN_COUNT - 1. For example, with heights
         * of 400 and 400 it rises 800. If either view is not laid out, there is no vertical
         * movement.
         */
        private fun startUsingAnim() {
            val itemWidth = itemView.width.toFloat()
            val layoutManager = recyclerView.layoutManager as GridLayoutManager?
            val topIndexView = layoutManager?.findViewByPosition(getAdapterPosition() - 1)
            val secondIndexView = layoutManager?.findViewByPosition(SPAN_COUNT - 1)

            val itemOffsetY = ((secondIndexView?.run {
                topIndexView?.let { it.height + height }
            })?: 0).toFloat()
            val animatorSet = AnimatorSet()
            val xAnim: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "translationX", 0f, if(isRtl) -itemWidth else itemWidth)
            val yAnim: ObjectAnimator = ObjectAnimator.ofFloat(itemView, "translationY", 0f, itemOffsetY * -1f)
            animatorSet.playTogether(xAnim, yAnim)
            animatorSet.setDuration(ANIM_DURATION)
            animatorSet.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationStart(animation: Animator) {
                    mIsAnimMove = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    mIsAnimMove = false
                    // The card is moved to the end of the using block and its type and enable
                    // flag change. The unused header is removed once no unused card remains.
                    val usingCard = mDataList.removeAt(getAdapterPosition())
                    usingCard.type = TYPE_CARD_USING
                    usingCard.cardBean?.isEnable = true
                    // Inserts the card directly after the last in-use card, so in-use cards stay a
                    // single block before the unused header.
                    mDataList.add(mDataList.indexOfLast { it.type == TYPE_CARD_USING } + 1, usingCard)
                    // The unused header is dropped once no unused card remains, so an empty
                    // section never shows.
                    if (mDataList.none { it.type == TYPE_CARD_UNUSING }) {
                        mDataList.removeIf {
                            it.type == TYPE_CARD_UNUSING_HEADER
                        }
                    }
                    notifyDataSetChanged()
                    itemView.setTranslationX(0f)
                    itemView.setTranslationY(0f)
                    saveCardOrder(true)
                    saveCardData()
                }
            })
            animatorSet.start()
        }

        override fun onClick(v: View?) {
            // Fast repeat taps are dropped, and a tap during a running move animation is only
            // logged.
            if (CardUtil.isFastDoubleClick()) {
                LogUtils.d(TAG, "fast click!!")
                return
            } else {
                when (v?.id) {
                    R.id.img_deal -> {
                        if (mIsAnimMove) {
                            LogUtil.i(TAG, "add unUsing card but using or unUsing anim is running!!")
                        } else {
                            startUsingAnim()
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the card beans of all card rows in list order, in-use first, with the enable flags
     * set during moves. It serialises them as a CardSetBean with GsonUtil under "key_card_setting"
     * in "cardValues", then asks CardDataUtil to update the card settings asynchronously.
     */
    private fun saveCardData() {
        val cardSettingBean = CardSetBean()
        val cards = ArrayList<CardSetBean.CardBean>()
        val filter = mDataList.filter { it.type == TYPE_CARD_USING || it.type == TYPE_CARD_UNUSING }
        filter.forEach {
            it.cardBean?.let { cardBean ->
                cards.add(cardBean)
            }
        }
        cardSettingBean.cards = cards
        CardPrefManager.putString(CardPerfContext.getPerfContext(), "key_card_setting", GsonUtil.bean2Json(cardSettingBean), "cardValues")
        CardDataUtil.updateCardSettingDataAsync(mContext)
    }

    /**
     * Requires at least one in-use row, because first throws on none. A first in-use card of type
     * "pay" maps to 1 and any other type to 2. A report is sent only when this value differs from
     * mCardOrder and needReport is true.
     */
    private fun saveCardOrder(needReport: Boolean) {
        val filter = mDataList.first {
            it.type == TYPE_CARD_USING
        }
        filter.cardBean?.let {
            val cardOrder = if ("pay" == it.type) 1 else 2
            if (mCardOrder != cardOrder) {
                mCardOrder = cardOrder
                if (needReport) {
                    CardDataReportUtils.reportCardOrderChanged(cardOrder)
                }
            }
        }
    }

    /**
     * Called for each step of a drag; only the two rows trade places, and both the data and the
     * order are saved on every step.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        Collections.swap(mDataList, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        saveCardData()
        saveCardOrder(true)
    }

    /**
     * Replaces all rows and rebinds them. The order value is then synced without a report, so
     * later changes are compared against the loaded order; the new list must contain an in-use
     * row.
     */
    fun update(dataList: List<CardManagerBean>) {
        mDataList.clear()
        mDataList.addAll(dataList)
        notifyDataSetChanged()
        saveCardOrder(false)
    }
}
