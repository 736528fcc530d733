/*
 * A search bar layout that watches its EditText. It forwards non-empty text to
 * SearchController.doSearch and empty text to cancelSearch, showing or hiding a clear button to
 * match. It also records focus and input events through VCodeHelper, hides the soft keyboard, and
 * switches drawables and colors between day, night and blur styles. onFinishInflate must run
 * before the other public methods, and setSearchController must be called before any text change
 * or clear click, because those paths use the controller without a null check.
 */
package com.vivo.sidedockplugin.search;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vivo.aospblur.extension.BlurMaterialExtensions;
import com.vivo.card.common.utils.LogUtils;
import com.vivo.card.utils.CardThreadUtils;
import com.vivo.inforeference.VCodeHelper;
import com.vivo.sidedockplugin.R;
import com.vivo.sidedockplugin.utils.KeyInputModeUtilKt;
import com.vivo.sidedockplugin.utils.SystemServiceUtils;

import java.util.Locale;
import com.vivo.widget.hover.utils.ReflectionUtils;

public class SearchBox extends LinearLayout implements TextWatcher {
    /**
     * Source tags that callers pass to hideSoftInputAndFoucus; the shown code only writes the
     * source to the log.
     */
    public static final String SOURCE_PANEL_CLOSE = "all_box_panel_close";
    public static final String SOURCE_CLICK_RECYCLER_EMPTY = "click_recycler_empty";
    public static final String SOURCE_CLICK_PANEL_EMPTY = "click_all_box_panel_empty";
    public static final String SOURCE_CLICK_BUTTON = "click_button";
    public static final String SOURCE_EDIT_STATE_CHANGED = "edit_state_changed";

    private static final String TAG = "SearchBox";
    /**
     * Tags passed to cancelSearch, which logs them to show which path ended the search.
     */
    private static final String SOURCE_INPUT_EMPTY = "input_empty";
    private static final String SOURCE_CLICK_CLEAR_BTN = "click_clear_btn";
    private EditText mSearchInput;
    private ImageView mSearchImg;
    private ImageView mClearImgBtn;
    private ImageView mClearImgBtnBg;
    private RelativeLayout mClearRl;
    private SearchController mSearchController;
    private Context mContext;
    /**
     * Remembered so that blurCallback can reapply styling without being told the mode again.
     */
    private boolean mIsInNightMode;
    /**
     * Set on any text change, including a clear. When focus is lost while it is still false, a
     * placeholder search-result record is saved. Callers reset it through setIsHasInputed.
     */
    private boolean mIsHasInputed = false;
    private Resources mResources;

    public SearchBox(Context context) {
        super(context);
        mContext = context;
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must define these ids; otherwise the fields stay null and later calls fail.
        mSearchInput = (EditText) findViewById(R.id.search_input);
        mSearchImg = (ImageView) findViewById(R.id.search_img_btn);
        mClearImgBtn = (ImageView) findViewById(R.id.search_clear_btn);
        mClearImgBtnBg = (ImageView) findViewById(R.id.search_clear_btn_bg);
        mClearRl = (RelativeLayout) findViewById(R.id.rl_search_clear);
        ReflectionUtils.setNightMode(mSearchImg, 0);
        ReflectionUtils.setNightMode(mClearImgBtn, 0);
        mResources = mContext.getResources();
        // Because the listener is registered here, every setText call, including programmatic
        // clears, goes through afterTextChanged.
        mSearchInput.addTextChangedListener(this);
        initClearBtn();
        initFouchusListener();
    }

    public void setKeyInputModeFloat(boolean modeFloat) {
        // Returns quietly if called before inflation has found the input field.
        if (mSearchInput == null) return;
        LogUtils.i(TAG, "modeFloat: " + modeFloat);
        if (modeFloat) {
            KeyInputModeUtilKt.enableModeFloat(mSearchInput);
        } else {
            KeyInputModeUtilKt.enableModeNormal(mSearchInput);
        }
    }

    private void initClearBtn() {
        mClearRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") already triggers afterTextChanged, which hides the button and
                // cancels with the input-empty tag. The explicit cancel then records the
                // clear-button tag as well.
                if (!TextUtils.isEmpty(mSearchInput.getText())) {
                    mSearchInput.setText("");
                    mSearchController.cancelSearch(SOURCE_CLICK_CLEAR_BTN);
                }
                // The button is hidden even when the text was already empty.
                mClearRl.setVisibility(GONE);
            }
        });
    }

    private void initFouchusListener() {
        mSearchInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                LogUtils.d(TAG, "onFocusChange ,hasFocus:" + hasFocus);
                // Gaining focus records a click on a background thread. Losing focus with no input
                // since the flag was last reset saves an all-"null" result with count "0".
                if (hasFocus) {
                    saveSearchInputClickInfo();
                } else if (!mIsHasInputed) {
                    VCodeHelper.get().saveSearchResultInfo("null", "null", "null", "0");
                }
            }
        });
    }

    private void saveSearchInputClickInfo() {
        // Runs on the load thread pool so the record is written off the UI thread.
        CardThreadUtils.getLoadThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                VCodeHelper.get().saveAllBoxBtnClick("1");
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String content = editable.toString();
        LogUtils.d(TAG, "afterTextChanged,input content:" + content);
        // Any change marks input, even one that leaves the field empty.
        mIsHasInputed = true;
        // Empty text hides the clear button and ends the search. Otherwise a search starts on
        // every keystroke, and the controller drops results overtaken by a newer query.
        if (content.isEmpty()) {
            if (mClearRl != null) {
                mClearRl.setVisibility(GONE);
            }
            mSearchController.cancelSearch(SOURCE_INPUT_EMPTY);
        } else {
            if (mClearRl != null) {
                mClearRl.setVisibility(VISIBLE);
            }
            mSearchController.doSearch(content);
        }
    }

    public void setSearchController(SearchController control) {
        mSearchController = control;
    }

    /**
     * Moves focus to the next view below so the input loses focus; if no such view exists, focus
     * stays where it is.
     */
    public void unfocusSearchField() {
        View nextFocusView = mSearchInput.focusSearch(View.FOCUS_DOWN);
        if (nextFocusView != null) {
            nextFocusView.requestFocus();
        }
    }

    public void clearSearchFiledContent() {
        mSearchInput.setText("");
    }

    public void hideSoftInputKeyBoard() {
        // Uses the input's window token, so the keyboard opened for this field is the one hidden.
        InputMethodManager imm = SystemServiceUtils.getInputMethodManager(mContext);
        imm.hideSoftInputFromWindow(mSearchInput.getWindowToken(), 0);
    }

    public void checkToClearSearchFiledContent() {
        // setText is called only when there is text, which avoids an extra afterTextChanged that
        // would mark input and cancel the search.
        if (TextUtils.isEmpty(mSearchInput.getText())) {
            LogUtils.d(TAG, "current input content is null");
        } else {
            mSearchInput.setText("");
        }
    }

    public void checkToClearSearchCancelButton() {
        if (mClearRl.getVisibility() == View.VISIBLE) {
            mClearRl.setVisibility(View.GONE);
        }
    }

    /**
     * Clearing non-empty text already hides the button through afterTextChanged; the second call
     * covers the case where the text is empty but the button is still shown.
     */
    public void checkToResetSearchView() {
        checkToClearSearchFiledContent();
        checkToClearSearchCancelButton();
    }

    public void hideSoftInputAndFoucus(String source) {
        // Does nothing unless the input has focus, so calls made while unfocused neither hide the
        // keyboard nor move focus.
        if (mSearchInput.isFocused()) {
            LogUtils.d(TAG, "hideSoftInputAndFoucus,source is:" + source);
            hideSoftInputKeyBoard();
            unfocusSearchField();
        }
    }

    public void onUiNightModeChanged(boolean isInNightMode) {
        mIsInNightMode = isInNightMode;
        // The branch is chosen by the global blur flag, not by a parameter. The non-blur path also
        // hides the clear button's background image, while in the blur path the hint and the text
        // share one color.
        if (!BlurMaterialExtensions.sBlurEnabled) {
            mSearchImg.setBackgroundResource(isInNightMode ? R.drawable.search_btn_night
                : R.drawable.search_btn_day);
            mClearImgBtnBg.setVisibility(View.GONE);
            mClearImgBtn.setBackgroundResource(isInNightMode ? R.drawable.search_cancel_btn_night
                : R.drawable.search_cancel_btn_day);
            mSearchInput.setHintTextColor(
                isInNightMode ? getResources().getColor(R.color.search_hint_text_color_night)
                    : getResources().getColor(R.color.search_hint_text_color));
            mSearchInput.setTextColor(
                isInNightMode ? getResources().getColor(R.color.search_input_text_color_night)
                    : getResources().getColor(R.color.search_input_text_color));
            setBackgroundResource(isInNightMode ? R.drawable.search_container_background_night
                : R.drawable.search_container_background_day);
        } else {
            // mIsInNightMode was just assigned from the parameter, so this branch uses the same
            // mode.
            setBackgroundResource(mIsInNightMode
                ? R.drawable.search_container_background_blur_night
                : R.drawable.search_container_background_blur_day);
            mClearImgBtn.setBackgroundResource(mIsInNightMode
                ? R.drawable.search_cancel_btn_blur_night : R.drawable.search_cancel_btn_blur_day);
            mSearchImg.setBackgroundResource(mIsInNightMode ? R.drawable.search_btn_blur_night
                : R.drawable.search_btn_blur_day);
            mSearchInput.setHintTextColor(mContext.getResources().getColor(mIsInNightMode
                ? R.color.app_name_color_input_blur_night : R.color.app_name_color_input_blur));
            mSearchInput.setTextColor(mContext.getResources().getColor(mIsInNightMode
                ? R.color.app_name_color_input_blur_night : R.color.app_name_color_input_blur));
        }
    }

    public void blurCallback(boolean blur) {
        // When blur is off, styling is reapplied through onUiNightModeChanged with the stored
        // mode, which still picks its branch from the global flag. When blur is on, blur styling
        // is applied directly whatever that flag says.
        if (!blur) {
            LogUtils.i(TAG, "blurCallback: " + blur);
            onUiNightModeChanged(mIsInNightMode);
        } else {
            setBackgroundResource(mIsInNightMode
                    ? R.drawable.search_container_background_blur_night
                    : R.drawable.search_container_background_blur_day);
            mClearImgBtn.setBackgroundResource(mIsInNightMode
                    ? R.drawable.search_cancel_btn_blur_night
                    : R.drawable.search_cancel_btn_blur_day);
            mSearchImg.setBackgroundResource(mIsInNightMode
                    ? R.drawable.search_btn_blur_night : R.drawable.search_btn_blur_day);
            mSearchInput.setHintTextColor(mContext.getResources().getColor(mIsInNightMode
                            ? R.color.app_name_color_input_blur_night
                            : R.color.app_name_color_input_blur));
            mSearchInput.setTextColor(mContext.getResources().getColor(mIsInNightMode
                            ? R.color.app_name_color_input_blur_night
                            : R.color.app_name_color_input_blur));
        }
    }

    public void upDateTransparentColor(boolean otherApp, boolean videoPlay) {

    }

    public String getCurrentInputContent() {
        // Returns a String copy of the text as it is at call time.
        return mSearchInput.getText().toString();
    }

    public boolean getIsHasInputed() {
        return this.mIsHasInputed;
    }

    public void setIsHasInputed(boolean isHasInputed) {
        this.mIsHasInputed = isHasInputed;
    }

    public void onLocalChanged(Locale locale) {
        LogUtils.d(TAG, "onLocaleChanged:" + locale + ",getLocale:"
            + getResources().getConfiguration().getLocales());
        // Reloads the hint from resources so it picks up the new locale; the locale argument is
        // only logged.
        mSearchInput.setHint(R.string.vivo_side_dock_search_hint);
    }
}
