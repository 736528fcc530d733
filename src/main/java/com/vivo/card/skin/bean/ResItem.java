/*
 * Serializable record of one downloadable skin resource. It holds the resource's identity
 * (category and resId), descriptive data such as name, author and preview images, and its download
 * state: progress, file paths and download id. Nearly every member is a plain getter or setter
 * that stores or returns the reference as given, so lists and maps are shared with the caller.
 * equals and hashCode rest only on the category and resId pair, so items with different download
 * state match as the same resource.
 */
package com.vivo.card.skin.bean;

import android.text.TextUtils;

import com.google.gson.annotations.JsonAdapter;
import com.vivo.card.common.utils.GsonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ResItem implements Serializable {
    /**
     * Fixed at 1, so serialized items stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private String extraThumbnail;
    private String serviceName;

    private String name = "";
    /**
     * @tips 资源类型
     */
    private int category = -1;
    /**
     * Empty by default; an item whose resId is empty or null is never equal to any item in equals.
     */
    private String resId = "";
    private String packageId = "";
    private String thumbPath = "";
    private int edition = 0;
    private String author = "";
    private String downloadUrl = "";
    /**
     * Null rather than an empty list until set, so callers of getPreviewList must handle null; the
     * same holds for previewFirstFrameMap.
     */
    private ArrayList<String> previewList = null;
    private String thumbFirstFrame;
    private HashMap<String, String> previewFirstFrameMap;
    private String filePath = "";

    /**
     * @tips 下载进度
     */
    private int progress = 0;
    /**
     * @tips 下载状态
     */
    private int downloadState = 1;

    private int downloadingStatusCode = 193;

    private long downloadId = -1;

    private int authorId = 0;
    /**
     * Gson reads and writes this field through GsonUtil.RawStringJsonAdapter instead of its
     * default string handling.
     */
    @JsonAdapter(GsonUtil.RawStringJsonAdapter.class)
    private String extra = null;

    private String fileSize = "";

    private boolean hasNewEdition = false;
    private String verifyFilePath = "";
    /**
     * 预约下载，此皮肤是否已经启动下载
     * true: 已经启动
     * false：未启动
     */
    private boolean bookingDownload = false;
    /**
     * 当前皮肤上架时间
     */
    private long shelfTime = 0;
    /**
     * 所有影像皮肤原来的数据库id统一为-1,资源包皮肤值为服务端写入数据库的id，且id值为非负
     */
    private int innerId = -1;
    /**
     * 标识资源包皮肤是否第一次下载成功，如果true通过innerId获取图片
     */
    private boolean mIsInnerRes = false;
    // 行为类型
    private int behaviortype = 0;

    // app包名
    private String packageName = null;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public long getShelfTime() {
        return shelfTime;
    }

    public void setShelfTime(long shelfTime) {
        this.shelfTime = shelfTime;
    }

    public int getDownloadingStatusCode() {
        return downloadingStatusCode;
    }

    public void setDownloadingStatusCode(int downloadingStatusCode) {
        this.downloadingStatusCode = downloadingStatusCode;
    }

    public boolean isBookingDownload() {
        return bookingDownload;
    }

    public void setBookingDownload(boolean bookingDownload) {
        this.bookingDownload = bookingDownload;
    }

    public void setInnerId(int innerId) {
        this.innerId = innerId;
    }

    public int getInnerId() {
        return innerId;
    }


    public String getPackageId() {
        return packageId;
    }

    public boolean isIsInnerRes() {
        return mIsInnerRes;
    }

    public void setIsInnerRes(boolean isInnerRes) {
        this.mIsInnerRes = isInnerRes;
    }

    public int getBehaviortype() {
        return behaviortype;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setBehaviortype(int behaviortype) {
        this.behaviortype = behaviortype;
    }

    public void setPackageId(String pkgId) {
        this.packageId = pkgId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Reads the category field, which setResType writes and which both equals and hashCode use.
     */
    public int getResType() {
        return category;
    }

    public void setResType(int type) {
        this.category = type;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<String> getPreviewList() {
        return previewList;
    }

    public void setPreviewList(ArrayList<String> previewList) {
        this.previewList = previewList;
    }

    public String getThumbFirstFrame() {
        return thumbFirstFrame;
    }

    public void setThumbFirstFrame(String thumbFirstFrame) {
        this.thumbFirstFrame = thumbFirstFrame;
    }

    public HashMap<String, String> getPreviewFirstFrameMap() {
        return previewFirstFrameMap;
    }

    public void setPreviewFirstFrameMap(HashMap<String, String> previewFirstFrameMap) {
        this.previewFirstFrameMap = previewFirstFrameMap;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }


    public long getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public boolean isHasNewEdition() {
        return hasNewEdition;
    }

    public void setHasNewEdition(boolean hasNewEdition) {
        this.hasNewEdition = hasNewEdition;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVerifyFilePath() {
        return verifyFilePath;
    }

    public void setVerifyFilePath(String verifyFilePath) {
        this.verifyFilePath = verifyFilePath;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Writes extraThumbnail, which getExtraThumbnail returns; the setter and getter use different
     * names for the same field.
     */
    public void setExtraThumbPath(String path) {
        this.extraThumbnail = path;
    }

    public String getExtraThumbnail() {
        return this.extraThumbnail;
    }

    /**
     * Two items are equal when they have the same category and the same non-empty resId; names,
     * paths and download state are ignored. For example, two items of category 2 with resId "a"
     * are equal even if their progress differs.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (obj instanceof ResItem) {
            ResItem checkItem = (ResItem) obj;
            // Only this item's resId is checked for emptiness; the other item's resId just has to
            // match it.
            if (checkItem.getResType() == this.getResType()
                    && !TextUtils.isEmpty(resId)
                    && TextUtils.equals(resId, checkItem.getResId())) {
                isEqual = true;
            }
        }

        return isEqual;
    }

    /**
     * Mixes the same two fields that equals compares, so equal items always hash alike. For
     * category 2 and resId "a" the result is 31 * 2 + 97 = 159; a null resId adds 0.
     */
    @Override
    public int hashCode() {
        return 31 * category + (resId == null ? 0 : resId.hashCode());
    }
}
