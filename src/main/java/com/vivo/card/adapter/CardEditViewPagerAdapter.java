/*
 * Builds the pages of a card edit pager from a list of card beans. The constructor inflates one
 * pay page and one camera page and then walks the beans. For each "pay" bean it passes the bean to
 * the pay view and appends the pay page to mViews; "camera" beans do the same with the camera
 * page, and beans of any other type get no page. Because there is only one view per type, two
 * beans of the same type share a page, and that view holds the data of the later bean.
 * refreshFuncDatas later updates one of these two views in place.
 */
package com.vivo.card.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.card.cardview.CameraCardViewForEdit;
import com.vivo.card.cardview.PayCardViewForEdit;
import com.vivo.card.model.CardSetBean;
import com.vivo.supercard.R;
import com.vivo.widget.viewpager.VivoPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardEditViewPagerAdapter extends VivoPagerAdapter {
    private List<CardSetBean.CardBean> mDatasUsing;
    private Context mContext;
    private CameraCardViewForEdit mCameraCardView;
    private ArrayList<View> mViews = new ArrayList<>();
    private View mPayCardPage;
    private View mCameraCardPage;
    private PayCardViewForEdit mCardView;

    public List<CardSetBean.CardBean> getmDatasUsing() {
        return mDatasUsing;
    }

    public CardEditViewPagerAdapter(Context context, List<CardSetBean.CardBean> datas) {
        this.mContext = context;
        this.mDatasUsing = datas;
        mPayCardPage = LayoutInflater.from(context).inflate(R.layout.item_paycard_view_for_edit, null);
        mCameraCardPage = LayoutInflater.from(context).inflate(R.layout.item_camera_view_for_edit, null);
        mCardView = mPayCardPage.findViewById(R.id.pay_card);
        mCameraCardView = mCameraCardPage.findViewById(R.id.camera_card);
        mViews.clear();
        // mViews follows bean order, so beans [camera, pay] give pages [camera page, pay page].
        for (int i = 0; i < mDatasUsing.size(); i++) {
            if (mDatasUsing.get(i).getType().equals("pay")) {
                mCardView.setInitData(context, mDatasUsing.get(i), true, false);
                mViews.add(mPayCardPage);
            } else if (mDatasUsing.get(i).getType().equals("camera")) {
                mCameraCardView.setInitData(context, mDatasUsing.get(i), true, false);
                mViews.add(mCameraCardPage);
            }
        }
    }

    /**
     * position indexes the new list. Only the view that matches that bean's type is updated.
     * mViews is not rebuilt and notifyDataSetChanged is not called, so the page count and order
     * stay as the constructor built them.
     */
    public void refreshFuncDatas(List<CardSetBean.CardBean> datas, int from, int fromType, int toType, int position) {
        this.mDatasUsing = datas;
        if (mDatasUsing.get(position).getType().equals("pay")) {
            mCardView.refreshFuncDatas(mContext, mDatasUsing.get(position), from, fromType, toType);
        } else if (mDatasUsing.get(position).getType().equals("camera")) {
            mCameraCardView.refreshFuncDatas(mContext, mDatasUsing.get(position), from, fromType, toType);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViews.get(position));
        return mViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page is destroyed and re-instantiated on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
