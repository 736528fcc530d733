/*
 * Process-wide singleton that collects named screen regions as comma-separated rectangle strings
 * in a concurrent map, and also keeps a card-shown flag and a timestamp. updateInvalidateAreaData
 * stores each entry, then parses its four values; when they sum to zero, the whole map is
 * converted by CardUtil.obtainProcessData and passed to CardUtil.setLockedArea.
 */
package com.vivo.card;

import com.vivo.card.utils.CardUtil;
import com.vivo.card.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InvalidateRegionHelper {


    public static final String TAG = "InvalidateRegionHelper";
    private static final Object sLock = new Object();
    private static volatile InvalidateRegionHelper sInstance;
    /**
     * Keyed by region id; a later update for the same id replaces the earlier string.
     */
    Map<String, String> mInvalidateRegions = new ConcurrentHashMap();
    private boolean misCardShow = false;
    private long mRecodeTime = 0;

    /**
     * The entry is stored before the string is checked, so a malformed rect stays in the map even
     * though the method then returns early.
     */
    public void updateInvalidateAreaData(String id, String rectBorder) {
        LogUtil.e(TAG, "id : "+ id + " rect: "+ rectBorder);
        mInvalidateRegions.put(id, rectBorder);
        LogUtil.e(TAG, "updateInvalidateAreaData : "+mInvalidateRegions.toString());
        if(mInvalidateRegions.containsKey(id)){
          String[] border = rectBorder.split(",");
          float left = 0;
          float top =0;
          float right =0;
          float bottom = 0;
          // Only the first four parts are read: "1,2,3" logs and returns, while "1,2,3,4,5" parses
          // 1 to 4 and ignores the rest.
          if(border != null && border.length >= 4){
               try{
                   left = Float.parseFloat(border[0]);
                   top = Float.parseFloat(border[1]);
                   right = Float.parseFloat(border[2]);
                   bottom = Float.parseFloat(border[3]);
                }catch (Exception e){
                   LogUtil.e(TAG, "Float parseFloat exception"+e );
                   return;
                }
          }else{
            LogUtil.e(TAG, "rectBorder exception" );
            return;
          }
          // Only a rect whose values sum to zero pushes the collected regions as the locked area.
          if (left + top + right + bottom == 0) {
              // For example "0,0,0,0" sums to 0 and pushes every stored region, while
              // "10,20,30,40" sums to 100 and only updates the map.
              CardUtil.setLockedArea(CardUtil.
                      obtainProcessData(mInvalidateRegions));
          }
        }
    }

    public Map<String, String> getInvalidateAreaData() {
        // Returns the live map itself, so callers see later updates.
        return mInvalidateRegions;
    }

    public void setCardShow(boolean state){
        misCardShow = state;
    }
    public boolean getCardShow(){
        return misCardShow;
    }

    public void setCardShowTime(){
        mRecodeTime = System.currentTimeMillis();
    }
    public long getCardShowTime(){
        return mRecodeTime;
    }
    private InvalidateRegionHelper() {

    }

    /**
     * The volatile field makes a fully built instance visible to other threads, and the second
     * null check inside the lock stops two threads that both saw null from creating two instances.
     */
    public static InvalidateRegionHelper getInstance() {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new InvalidateRegionHelper();
                }
            }
        }
        return sInstance;
    }
}
