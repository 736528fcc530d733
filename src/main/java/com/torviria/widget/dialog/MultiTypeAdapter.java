/*
 * Builds the rows of a dialog list. Each row shows an optional icon, a title, an optional
 * subtitle, and either a checkbox or a radio button, chosen by which listener the constructor
 * received. Row state lives in the MultiTypeData items and is changed in place on click. Radio
 * rows track the selected index in mLastSelectedPos, and multi-choice rows also mirror their state
 * into the caller's boolean array. Rows are reused through a view holder unless screen size or UI
 * mode changed. Each bind installs an accessibility delegate, and setDialog must run before any
 * click so the listeners receive the dialog.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ImageViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.ref.WeakReference;
import java.util.List;

class MultiTypeAdapter extends BaseAdapter {
    /**
     * The context is held weakly, so getView tolerates a null context in several branches, but
     * inflation always uses the inflater created here at construction.
     */
    private WeakReference<Context> mContextRef;
    private LayoutInflater layoutInflater;
    private List<MultiTypeData> mMultiTypeDataList;
    private DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnMultiChoiceClickListener mOnMultiChoiceClickListener;
    /**
     * Index of the row whose radio button is on, or -1 when none. It is set both by binding a
     * checked row in getView and by clicks.
     */
    private int mLastSelectedPos = -1;
    /**
     * The caller's array, written in place on each multi-choice click when the position is within
     * its length. It stays null for the first two constructors.
     */
    private boolean[] mCheckedItems;
    private int mMainItemPaddingBottom = 0;
    /**
     * These are resource ids of dimensions, not pixel values. They are turned into pixels on every
     * single-line bind, and both fall back to the same dimension when the style gives none.
     */
    private int singleMinHeightId = 0;
    private int singleIconMinHeightId = 0;

    /**
     * Starts null. The click handlers call get() on it to pass the dialog to the listeners, so
     * setDialog has to run before a row is clicked.
     */
    private WeakReference<Dialog> mDialogRef = null;

    /**
     * Single-choice constructor. Only the click listener is set, which makes getView build radio
     * rows.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> list, DialogInterface.OnClickListener onClickListener) {
        // Values come from the style picked by getDefaultThemeId plus the context theme, with no
        // attribute set. The styleable lookup must finish and be recycled before any row is built.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();

        this.mContextRef = new WeakReference<>(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = list;
        this.mOnClickListener = onClickListener;
        initRes(context);
    }

    /**
     * Multi-choice constructor without an array, so selection lives only in each MultiTypeData.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> list, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();

        this.mContextRef = new WeakReference<>(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = list;
        this.mOnMultiChoiceClickListener = onMultiChoiceClickListener;
        initRes(context);
    }

    /**
     * Multi-choice constructor whose boolean array is kept and updated in place by row clicks.
     */
    MultiTypeAdapter(Context context, List<MultiTypeData> list, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiChoiceClickListener) {
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.VDialog, 0, getDefaultThemeId(context));
        singleMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        singleIconMinHeightId = typedArray.getResourceId(R.styleable.VDialog_dialogListItemSingleIconMinHeight, R.dimen.torviria_dialog_list_item_singleline_min_height);
        typedArray.recycle();

        this.mContextRef = new WeakReference<>(context);
        this.layoutInflater = LayoutInflater.from(context);
        this.mMultiTypeDataList = list;
        this.mCheckedItems = checkedItems;
        this.mOnMultiChoiceClickListener = onMultiChoiceClickListener;
        initRes(context);
    }

    /**
     * The first check that matches wins, in the order shown. The result is a style resource used
     * as the default style for obtainStyledAttributes.
     */
    private int getDefaultThemeId(Context context) {
        int defStyleAttr = R.style.Vigour_VDialog_Alert;
        if (VDialogUtils.isDomestic()) {
            defStyleAttr = R.style.Vigour_VDialog_Alert;
        } else if (VDialogUtils.isUpperVos7(context)) {
            defStyleAttr = R.style.Vigour_VDialog_Vos_Alert;
        } else if (VDialogUtils.isVos6(context)) {
            defStyleAttr = R.style.Vigour_VDialog_Fos_Alert_Fos15;
        } else {
            defStyleAttr = R.style.Vigour_VDialog_Fos_Alert;
        }
        return defStyleAttr;
    }

    private void initRes(Context context) {
        // Read once and applied as the title's bottom padding, only on rows that have a subtitle.
        mMainItemPaddingBottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_dialog_multi_type_main_item_padding_bottom);
    }

    @Override
    public int getCount() {
        return mMultiTypeDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMultiTypeDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are plain positions, so they shift if items are inserted or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final MultiTypeViewHolder viewHolder;
        // Row kind depends only on which listener is non-null. With both or neither set, neither
        // flag holds, no selector widget is added, and row clicks do nothing.
        final boolean isCheckType = mOnClickListener == null && mOnMultiChoiceClickListener != null;
        final boolean isRadioType = mOnClickListener != null && mOnMultiChoiceClickListener == null;
        boolean configChanged = false;
        Context context = mContextRef.get();
        if (convertView != null && context != null) {
            Configuration conf = context.getResources().getConfiguration();
            // The token joins screen width and height in dp with uiMode, for example "360-780-17".
            // A recycled row whose keyed tag holds a different string is not reused.
            String resToken = "" + conf.screenWidthDp + "-" + conf.screenHeightDp + "-" + conf.uiMode;
            configChanged = !resToken.equals((String) convertView.getTag(R.id.torviria_vdialog_multiline_view_tag));
            if (configChanged) {
                convertView.setTag(R.id.torviria_vdialog_multiline_view_tag, resToken);
            }
        }
        // A fresh row and holder are built unless a recycled view exists with an unchanged
        // configuration. Inflating with a null parent drops the layout root's own layout params.
        if (convertView == null || configChanged) {
            convertView = layoutInflater.inflate(R.layout.torviria_dialog_list_item_multitype_rom14_0, null);
            viewHolder = new MultiTypeViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.list_icon);
            viewHolder.mainItem = (TextView) convertView.findViewById(R.id.list_main_item);
            // Title weight and colours depend on the VDialogUtils checks. A VCustomTextView
            // additionally gets separate day and night system colours from the neutral palette.
            if (VDialogUtils.isDomestic()) {
                VTextWeightUtils.setTextWeight60(viewHolder.mainItem);
            } else {
                if (VDialogUtils.isUpperVos7(context)) {
                    VTextWeightUtils.setTextWeightCustom(viewHolder.mainItem, 400);
                }
                if (viewHolder.mainItem instanceof VCustomTextView) {
                    ((VCustomTextView) viewHolder.mainItem).setSystemDayColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                    ((VCustomTextView) viewHolder.mainItem).setSystemNightColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                }
            }
            viewHolder.subItem = (TextView) convertView.findViewById(R.id.list_sub_item);
            viewHolder.dividerView = convertView.findViewById(R.id.divider);
            if (VDialogUtils.isDomestic()) {
                VTextWeightUtils.setTextWeight60(viewHolder.subItem);
            } else {
                if (viewHolder.subItem instanceof VCustomTextView) {
                    ((VCustomTextView) viewHolder.subItem).setSystemDayColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    ((VCustomTextView) viewHolder.subItem).setSystemNightColor(new VCustomTextView.SystemColor(VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            }
            // Without a context, no selector background is set and the layout's own background
            // remains.
            if (context != null) {
                if (VDialogUtils.isOverseas()) {
                    convertView.setBackground(new VListItemSelectorDrawable(context));
                } else {
                    if (VDialogUtils.isUpperOriginOs5(context) || VDialogUtils.isUpperVos7(context)) {
                        convertView.setBackground(new VListItemSelectorDrawable(context, context.getResources().getColor(R.color.torviria_dialog_item_background_selector_color_rom15_0)));
                    } else {
                        convertView.setBackground(new VListItemSelectorDrawable(context));
                    }
                }
            }
            LinearLayout selectItemContainerView = convertView.findViewById(R.id.list_select_item_container);
            // The selector widget is created in code and added to the container once per inflated
            // row. Its fixed id lets the click handler find it again with findViewById.
            if (isCheckType) {
                CustomCheckBox customCheckBox = VCustomCheckBox.createCheckBox(context, 0);
                final CheckBox view = (CheckBox) customCheckBox.getView();
                view.setVerticalScrollBarEnabled(false);
                view.setId(R.id.list_select_item_container_checkbox);
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                // The widget is not clickable so the whole row takes the touch. It is also hidden
                // from accessibility so the row node built by initAccessibility carries the
                // checked state.
                view.setClickable(false);
                view.setGravity(Gravity.CENTER);
                selectItemContainerView.addView(view);
                // When isShowSysCheckBox reports true, the container drops its layout size and
                // wraps the widget instead.
                if (customCheckBox.isShowSysCheckBox(view)) {
                    ViewGroup.LayoutParams layoutParams = selectItemContainerView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectItemContainerView.setLayoutParams(layoutParams);
                }
                viewHolder.checkboxView = view;
            } else if (isRadioType) {
                CustomRadioButton customRadioButton = VCustomRadioButton.createRadioButton(context);
                final RadioButton view = (RadioButton) customRadioButton.getView();
                view.setVerticalScrollBarEnabled(false);
                view.setId(R.id.list_select_item_container_radiobtn);
                view.setClickable(false);
                view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                selectItemContainerView.addView(view);
                // Same sizing rule as for the checkbox, decided by isShowSysRadioBtn.
                if (customRadioButton.isShowSysRadioBtn(view)) {
                    ViewGroup.LayoutParams layoutParams = selectItemContainerView.getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    selectItemContainerView.setLayoutParams(layoutParams);
                }
                viewHolder.radioBtnView = view;
            }
            // The holder goes in the unkeyed tag slot, while the configuration token uses a keyed
            // tag, so the two values do not overwrite each other.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MultiTypeViewHolder) convertView.getTag();
        }
        final MultiTypeData data = mMultiTypeDataList.get(position);

        // Replaced on every bind because it captures this bind's position and data item.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCheckType) {
                    // The data flag is toggled first, and the widget, the caller's array, the
                    // listener and the accessibility delegate all read the new value.
                    data.setChecked(!data.isChecked());
                    View view = v.findViewById(R.id.list_select_item_container_checkbox);
                    if (view instanceof CheckBox) {
                        ((CheckBox) view).setChecked(data.isChecked());
                    }
                    if (mCheckedItems != null && position >= 0 && position < mCheckedItems.length) {
                        mCheckedItems[position] = data.isChecked();
                    }
                    // Passes whatever the weak reference holds, which becomes null once the dialog
                    // has been collected.
                    mOnMultiChoiceClickListener.onClick(mDialogRef.get(), position, data.isChecked());
                    // The delegate captures the checked value when it is created, so it is rebuilt
                    // after every toggle for the node to report the new state.
                    initAccessibility(v, data.isChecked(), null, data.getTitle(), data.getSubTitle(), data.getContentDesc());
                } else if (isRadioType) {
                    // Tapping the row already recorded as selected changes no state and only
                    // notifies the listener again.
                    if (position != mLastSelectedPos) {
                        // The flag is toggled rather than set to true. For a row other than
                        // mLastSelectedPos it is normally off after binding, so the toggle turns
                        // it on.
                        data.setChecked(!data.isChecked());

                        View view = v.findViewById(R.id.list_select_item_container_radiobtn);

                        if (view instanceof RadioButton) {
                            ((RadioButton) view).setChecked(data.isChecked());
                        }

                        if (mLastSelectedPos != -1) {
                            MultiTypeData lastData = mMultiTypeDataList.get(mLastSelectedPos);
                            // Also toggled, which turns off the row recorded as the previous
                            // selection.
                            lastData.setChecked(!lastData.isChecked());
                            // The previous row's view is fetched by its index among the visible
                            // children. If no child exists there, only its data flag changes, and
                            // the radio button follows on its next bind.
                            int lastChildIndex = mLastSelectedPos;
                            if (parent instanceof AdapterView) {
                                // For example, a last selected position of 5 with first visible
                                // position 3 gives child index 2.
                                lastChildIndex -= ((AdapterView<?>) parent).getFirstVisiblePosition();
                            }
                            View lastView = parent.getChildAt(lastChildIndex);
                            if (lastView != null) {
                                View lastViews = lastView.findViewById(R.id.list_select_item_container_radiobtn);
                                if (lastViews instanceof RadioButton) {
                                    ((RadioButton) lastViews).setChecked(lastData.isChecked());
                                }
                            }
                        }
                        // Recorded so that the next click on another row knows which row to turn
                        // off.
                        mLastSelectedPos = position;
                        mOnClickListener.onClick(mDialogRef.get(), position);
                        initAccessibility(v, data.isChecked(), RadioButton.class.getName(), data.getTitle(), data.getSubTitle(), data.getContentDesc());
                    } else {
                        mOnClickListener.onClick(mDialogRef.get(), position);
                    }
                }
            }
        });

        Drawable iconDrawable = data.getIcon();
        int iconResId = data.getIconResId();
        // A drawable icon takes precedence over a resource id. With neither set, the icon view is
        // hidden.
        if (iconDrawable != null) {
            viewHolder.iconView.setImageDrawable(data.getIcon());
            viewHolder.iconView.setVisibility(View.VISIBLE);

            // setForceDarkAllowed(false) keeps the platform's force-dark pass from recolouring the
            // icon. The same two calls also run in the resource-id branch.
            viewHolder.iconView.setForceDarkAllowed(false);
            VReflectionUtils.setNightMode(viewHolder.iconView, 0);
        } else if (iconResId != 0) {
            viewHolder.iconView.setImageResource(data.getIconResId());
            viewHolder.iconView.setVisibility(View.VISIBLE);

            viewHolder.iconView.setForceDarkAllowed(false);
            VReflectionUtils.setNightMode(viewHolder.iconView, 0);
            // The resource id is registered on the view's ImageViewAttr, with an active mode
            // chosen by VDialogUtils.isAutoUpdateNightMode(). A drawable icon gets no such
            // registration.
            BaseViewAttr baseViewAttr = ParserUtil.getOrCreateViewAttr(viewHolder.iconView);
            if (baseViewAttr instanceof ImageViewAttr) {
                ImageViewAttr imageViewAttr = (ImageViewAttr) baseViewAttr;
                imageViewAttr.setSrc(iconResId);
                if (VDialogUtils.isAutoUpdateNightMode()) {
                    imageViewAttr.setSrcActiveMode(ViewAttrConstant.createActiveMode(true, false));
                } else {
                    imageViewAttr.setSrcActiveMode(ViewAttrConstant.createActiveMode(false,
                            false,
                            false,
                            false,
                            true));
                }
            }
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }

        // Only width and height are copied, and the layout's rules and margins stay. The cast
        // requires the icon's parent in the row layout to be a RelativeLayout.
        ViewGroup.LayoutParams iconLp = data.getIconLayoutParams();
        if (iconLp != null) {
            RelativeLayout.LayoutParams rIconLp = (RelativeLayout.LayoutParams) viewHolder.iconView.getLayoutParams();
            rIconLp.width = iconLp.width;
            rIconLp.height = iconLp.height;
            viewHolder.iconView.setLayoutParams(rIconLp);
        }

        viewHolder.mainItem.setText(data.getTitle());
        TextView textView = viewHolder.mainItem;
        RelativeLayout.LayoutParams layoutParamsText = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        // A null or empty subtitle makes the row single-line.
        boolean isSingle = TextUtils.isEmpty(data.getSubTitle());
        if (isSingle) {
            // Single-line rows centre the title vertically, remove its bottom padding, hide the
            // subtitle, and take a minimum height from the theme dimension.
            textView.setIncludeFontPadding(true);
            textView.setPadding(textView.getPaddingLeft(),
                    textView.getPaddingTop(), textView.getPaddingRight(), 0);
            layoutParamsText.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.subItem.setVisibility(View.GONE);
            convertView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleMinHeightId));

            // Only a drawable icon selects singleIconMinHeightId. An icon given by resource id
            // keeps singleMinHeightId. This call overrides the minimum height set just above.
            if (iconDrawable == null) {
                convertView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleMinHeightId));
            } else {
                convertView.setMinimumHeight(VResUtils.getDimensionPixelSize(context, singleIconMinHeightId));
            }
        } else {
            // Undoes the single-line settings, since a recycled holder may have been bound either
            // way.
            layoutParamsText.removeRule(RelativeLayout.CENTER_VERTICAL);
            textView.setIncludeFontPadding(false);
            textView.setPadding(textView.getPaddingLeft(),
                    textView.getPaddingTop(), textView.getPaddingRight(), mMainItemPaddingBottom);
            viewHolder.subItem.setVisibility(View.VISIBLE);
            viewHolder.subItem.setText(data.getSubTitle());

            // A zero colour id leaves the subtitle with whatever colour it already has.
            if (data.getSubTitleColorResId() != 0 && context != null) {
                viewHolder.subItem.setTextColor(context.getResources().getColor(data.getSubTitleColorResId()));
            }
        }
        // The layout params are reassigned so the added or removed CENTER_VERTICAL rule takes
        // effect.
        textView.setLayoutParams(layoutParamsText);
        if (isCheckType) {
            viewHolder.checkboxView.setChecked(data.isChecked());
            initAccessibility(convertView, data.isChecked(), null, data.getTitle(), data.getSubTitle(), data.getContentDesc());
        } else if (isRadioType) {
            viewHolder.radioBtnView.setChecked(data.isChecked());
            // Binding a checked row records it as the selection, which is how a preselected item
            // becomes mLastSelectedPos before any click. If several rows are checked, the last one
            // bound wins.
            if (data.isChecked()) {
                mLastSelectedPos = position;
            }
            initAccessibility(convertView, data.isChecked(), RadioButton.class.getName(), data.getTitle(), data.getSubTitle(), data.getContentDesc());
        }

        // Divider visibility is changed only when one of these checks passes, and then the divider
        // is hidden on the last row alone. Otherwise it stays as the layout declares.
        if (VDialogUtils.isUpperOriginOs5(context) || VDialogUtils.isUpperVos7(context)) {
            if (position == getCount() - 1) {
                viewHolder.dividerView.setVisibility(View.GONE);
            } else {
                viewHolder.dividerView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Any non-empty className gives radio semantics and null gives checkbox semantics. The
     * argument is only tested for emptiness; the class name reported is RadioButton or CheckBox.
     */
    private void initAccessibility(View view, boolean checked, CharSequence className, String title, String subTitle, String contentDesc) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(checked);
                if (!TextUtils.isEmpty(className)) {
                    info.setCollectionItemInfo((AccessibilityNodeInfo.CollectionItemInfo) null);
                    // The framework strings "selected" and "not_selected" are looked up by name on
                    // API 30 and above. If either is missing, no state description is set.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        int id = VResUtils.getIdentifier(view.getContext(), "selected", "string", "android");
                        int id1 = VResUtils.getIdentifier(view.getContext(), "not_selected", "string", "android");
                        if (id > 0 && id1 > 0) {
                            info.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(id1));
                            view.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(id1));
                        }
                    }
                    info.setClassName(RadioButton.class.getName());
                    // A checked, enabled radio row reports itself as neither clickable nor
                    // checkable and drops the select and click actions, matching the click handler
                    // where re-tapping changes nothing.
                    if (info.isEnabled() && info.isChecked()) {
                        info.setClickable(false);
                        info.setCheckable(false);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
                        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                    }
                } else {
                    info.setClassName(CheckBox.class.getName());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Checkbox rows use the framework strings "checked" and "not_checked",
                        // under the same lookup rule.
                        int id = VResUtils.getIdentifier(view.getContext(), "checked", "string", "android");
                        int id1 = VResUtils.getIdentifier(view.getContext(), "not_checked", "string", "android");
                        if (id > 0 && id1 > 0) {
                            info.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(id1));
                            view.setStateDescription(info.isChecked() ? view.getContext().getString(id) : view.getContext().getString(id1));
                        }
                    }
                }
                // contentDesc wins when given. Otherwise the title and subtitle are joined by a
                // space, so "Wi-Fi" and "Connected" give "Wi-Fi Connected", or the title is used
                // alone. With no title, the default description stays.
                if (contentDesc != null) {
                    info.setContentDescription(contentDesc);
                } else {
                    if (title != null && subTitle != null) {
                        info.setContentDescription(title + " " + subTitle);
                    } else if (title != null) {
                        info.setContentDescription(title);
                    }
                }
            }
        });
    }

    /**
     * Held weakly. Call this before the list can be clicked.
     */
    public void setDialog(Dialog dialog) {
        mDialogRef = new WeakReference<>(dialog);
    }

    /**
     * Cached child views of one row. checkboxView is set only for check rows and radioBtnView only
     * for radio rows.
     */
    private static final class MultiTypeViewHolder {
        ImageView iconView;
        TextView mainItem;
        TextView subItem;
        View dividerView;
        CheckBox checkboxView;
        RadioButton radioBtnView;
    }
}
