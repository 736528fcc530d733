/*
 * Screen for editing the cards of one card type, which arrives in the intent extra mCardType.
 * onCreate builds the toolbar and a drag-enabled list whose CardEditAdapter is loaded for that
 * type, then applies navigation-bar and background styling. The adapter calls back into the screen
 * twice: one callback toggles the skin delete icon, and the other writes the selected card type
 * back into the intent. The adapter is registered with SkinManager in findViews and removed in
 * onDestroy, and refreshAdapterData reloads it with the same type.
 */
package com.vivo.card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.toolbar.VToolbar;
import com.vivo.SettingsActivityHelper;
import com.vivo.card.adapter.CardEditAdapter;
import com.vivo.card.adapter.FunctionItemDragHelperCallback;
import com.vivo.card.adapter.TagGridLayoutManager;
import com.vivo.card.skin.controller.SkinManager;
import com.vivo.card.utils.CardDataReportUtils;
import com.vivo.card.utils.ColorManagerUtilsKt;
import com.vivo.card.utils.DeviceStateUtils;
import com.vivo.card.utils.LogUtil;
import com.vivo.supercard.R;

public class CardEditActivity extends BaseActivity {

    public static final String TAG = "CardEditActivity";
    private RelativeLayout mEditActivityContainer;
    private VToolbar mTitleView;
    private VRecyclerView mRecycleView;
    /**
     * Card type read from the launching intent. refreshAdapterData reloads with this value.
     */
    private String mCardType = "";
    private CardEditAdapter mCardEditAdapter;
    private ImageView mSkinDeleteIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorManagerUtilsKt.setWideColorGamut(this);
        setContentView(R.layout.activity_card_edit);
        mCardType = getIntent().getStringExtra("mCardType");
        LogUtil.d(TAG, "mCardType =" + mCardType);
        if (TextUtils.isEmpty(mCardType)) {
            finish();
        }
        // findViews must run before refreshData because it creates mCardEditAdapter.
        findViews();
        CardDataReportUtils.reportCardEditSettingExpose(mCardType);

        mCardEditAdapter.refreshData(mCardType,true,false);
        onViewInflateFinished();
        SettingsActivityHelper.setNavigationBarColor(this);
        if (DeviceStateUtils.isNavigationBar(this)) {
            SettingsActivityHelper.setupEdgeToEdge(this);
        }
        // The navigation bar is set with 0 first. Without a global theme it is set again with the
        // plain overload, and the container gets the setting background colour.
        SettingsActivityHelper.setNavigationBar(this,0);
        if (!VGlobalThemeUtils.isApplyGlobalTheme(this)) {
            mEditActivityContainer.setBackgroundColor(getColor(R.color.setting_background_color));
            SettingsActivityHelper.setNavigationBar(this);
        }
    }
    private void initTitle() {
        mTitleView = findViewById(R.id.bbk_title);
        setMVToolbar(mTitleView);
        setToolbarTitle(getString(R.string.card_set));
        showVToolBackButton();
        // Tapping the title scrolls the list back to the first item.
        mTitleView.setOnTitleClickListener(view -> {
            mRecycleView.smoothScrollToPosition(0);
            mRecycleView.smoothScrollBy(0, 0);
        });
    }

    private void findViews() {
        mEditActivityContainer = findViewById(R.id.edit_activity_container);
        initTitle();
        mSkinDeleteIcon = findViewById(R.id.img_delete_skin);

        // The delete icon forwards to the adapter, and its visibility is driven by the skin-style
        // callback set below.
        mSkinDeleteIcon.setOnClickListener(view -> {
                    if (mCardEditAdapter != null) {
                        mCardEditAdapter.deleteCurrentSkin();
                    }
                }
        );
        mRecycleView =  findViewById(R.id.rcv_funs);
        // The list and the nested scroll layout are both handed to the base preference activity.
        setMRecyclerView(mRecycleView);
        setMNestedScrollLayout(findViewById(R.id.nested_layout));
        mRecycleView.requestLayout();
        // Grid layout with a single column.
        TagGridLayoutManager tagGridLayoutManager = new TagGridLayoutManager(this,1);
        mRecycleView.setLayoutManager(tagGridLayoutManager);
        // The drag callback drives an ItemTouchHelper that is attached to the list and also passed
        // to the adapter.
        FunctionItemDragHelperCallback funcitonItemDragHelperCallback = new FunctionItemDragHelperCallback(mRecycleView);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(funcitonItemDragHelperCallback);
        itemTouchHelper.attachToRecyclerView(mRecycleView);
        mCardEditAdapter = new CardEditAdapter(this, itemTouchHelper);
        mCardEditAdapter.setSkinStyleChangeListener(
                isSkinStyle -> mSkinDeleteIcon.setVisibility(isSkinStyle ? View.VISIBLE : View.GONE)
        );
        // Stores a selected card type in the intent extras under mCardType. The mCardType field
        // itself is left as it is, so refreshAdapterData still reloads the type read at creation.
        mCardEditAdapter.setOnPagerSelectedCallBack(
                cardType ->  {
                    Bundle bundle = new Bundle();
                    bundle.putString("mCardType", cardType);
                    getIntent().putExtras(bundle);
                }
        );
        // The adapter receives skin changes from here until onDestroy removes it.
        SkinManager.INSTANCE.addSkinObserver(mCardEditAdapter);
        mRecycleView.setAdapter(mCardEditAdapter);
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The title divider shows only while the list can still scroll up, meaning it is
                // not at the top.
                mTitleView.setTitleDividerVisibility(recyclerView.canScrollVertically(-1));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refreshAdapterData() {
        LogUtil.i(TAG, "refreshAdapterData");
        mCardEditAdapter.refreshData(mCardType,true,false);
    }

    @Override
    protected void onDestroy() {
        // Removes the skin observer before the base teardown runs.
        SkinManager.INSTANCE.removeObserver(mCardEditAdapter);
        super.onDestroy();
    }
}
