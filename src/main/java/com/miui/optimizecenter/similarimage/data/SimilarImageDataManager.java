/*
 * Keeps scan results in one process-wide instance as four lists keyed by the ImageModel category
 * codes. IMAGE_SIMILAR holds groups, and the other three codes hold flat image lists. updateData
 * replaces one list wholesale, getters return new lists that share the same model objects, and
 * remove picks the list from the image's own type. The flat index used by getImage runs through
 * the group children first, then the brightness-abnormal, tedious and screenshot images in that
 * order.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SimilarImageDataManager {
    private static SimilarImageDataManager sInstance;
    private List<ImageModel> mBrightAbnormalImages = new LinkedList<ImageModel>();
    private List<ImageModel> mScreenShots = new LinkedList<ImageModel>();

    /**
     * Elements are cast to ImageGroupModel in several methods, so only groups may be stored here.
     */
    private List<ImageModel> mSimilarImageSets = new LinkedList<ImageModel>();
    private List<ImageModel> mTediousImages = new LinkedList<ImageModel>();

    /**
     * Creates the instance lazily on first call; only this method is synchronized.
     */
    public static synchronized SimilarImageDataManager getInstance() {
        if (sInstance == null) {
            sInstance = new SimilarImageDataManager();
        }
        return sInstance;
    }

    public List<ImageModel> getBrightAbnormalImages() {
        return new ArrayList<ImageModel>(this.mBrightAbnormalImages);
    }

    public ImageModel getImage(int position) {
        //从组列表中查找当前Item
        for (ImageModel model : this.mSimilarImageSets) {
            ImageGroupModel groupModel = (ImageGroupModel) model;
            if (position < groupModel.getChildCount()) {
                //已经找到所需要的子Item
                return groupModel.getChildAt(position);
            }
            // Example: groups of 3 and 2 children and two brightness-abnormal images, position 6
            // leaves 1 after the groups, so the second abnormal image is returned.
            position -= groupModel.getChildCount();
        }
        //从其它列表中查找当前Item
        if (position < this.mBrightAbnormalImages.size()) {
            return this.mBrightAbnormalImages.get(position);
        }
        // Each later list is reached by subtracting the sizes of the lists before it; a position
        // past all four lists gives null.
        int tediousPos = position - this.mBrightAbnormalImages.size();
        if (tediousPos < this.mTediousImages.size()) {
            return this.mTediousImages.get(tediousPos);
        }
        int screenShotPos = tediousPos - this.mTediousImages.size();
        if (screenShotPos < this.mScreenShots.size()) {
            return this.mScreenShots.get(screenShotPos);
        }
        return null;
    }

    /**
     * A status outside the four codes returns null rather than an empty list.
     */
    public List<ImageModel> getImages(int status) {
        List<ImageModel> list = null;
        switch (status) {
            default:
                return null;
            case ImageModel.IMAGE_SIMILAR:
                // The copy holds the group objects, not their children.
                list = new ArrayList<ImageModel>(this.mSimilarImageSets);
                break;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                list = new ArrayList<ImageModel>(this.mBrightAbnormalImages);
                break;
            case ImageModel.IMAGE_TEDIOUT:
                list = new ArrayList<ImageModel>(this.mTediousImages);
                break;
            case ImageModel.IMAGE_SCREENSHOT:
                list = new ArrayList<ImageModel>(this.mScreenShots);
                break;
        }
        return list;
    }

    public List<ImageModel> getScreenShots() {
        return new ArrayList<ImageModel>(this.mScreenShots);
    }

    public List<ImageModel> getSimilarImageSets() {
        return new ArrayList<ImageModel>(this.mSimilarImageSets);
    }

    public List<ImageModel> getTediousImages() {
        return new ArrayList<ImageModel>(this.mTediousImages);
    }

    public int getTotalImageCount() {
        int count = 0;
        for (ImageModel model : this.mSimilarImageSets) {
            count += ((ImageGroupModel) model).getChildCount();
        }
        // Counts group children, not groups, so groups of 3 and 2 plus one screenshot give 6.
        return count + this.mBrightAbnormalImages.size() + this.mTediousImages.size() + this.mScreenShots.size();
    }

    public long getTotalImageSize() {
        long totalSize = 0L;
        for (ImageModel model : this.mSimilarImageSets) {
            // Each group's size is the sum of its children's sizes.
            totalSize += model.getSize();
        }
        for (ImageModel model : this.mScreenShots) {
            totalSize += model.getSize();
        }
        for (ImageModel model : this.mTediousImages) {
            totalSize += model.getSize();
        }
        for (ImageModel model : this.mBrightAbnormalImages) {
            totalSize += model.getSize();
        }
        return totalSize;
    }

    public boolean isEmpty() {
        return getTotalImageCount() == 0;
    }

    public boolean isEmpty(Integer status) {
        // An unrecognised status reports empty.
        boolean empty = true;
        switch (status) {
            default:
                break;
            case ImageModel.IMAGE_SIMILAR:
                empty = this.mSimilarImageSets.isEmpty();
                break;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                empty = this.mBrightAbnormalImages.isEmpty();
                break;
            case ImageModel.IMAGE_TEDIOUT:
                empty = this.mTediousImages.isEmpty();
                break;
            case ImageModel.IMAGE_SCREENSHOT:
                empty = this.mScreenShots.isEmpty();
                break;
        }
        return empty;
    }

    public void remove(ImageModel image) {
        if (image == null) {
            return;
        }
        // The list is chosen by the image's type field, so an image whose type does not match the
        // list it was stored in stays there.
        switch (image.getImageType()) {
            default:
                break;
            case ImageModel.IMAGE_SCREENSHOT:
                this.mScreenShots.remove(image);
                break;
            case ImageModel.IMAGE_TEDIOUT:
                this.mTediousImages.remove(image);
                break;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                this.mBrightAbnormalImages.remove(image);
                break;
            case ImageModel.IMAGE_SIMILAR:
                ImageGroupModel group = null;
                // After the loop, group is the one that held a match or, if none did, the last
                // group; either way it is removed from the list when it has no children.
                for (ImageModel model : this.mSimilarImageSets) {
                    group = (ImageGroupModel) model;
                    if (group.removeChild(image))
                        break;
                }
                if ((group != null) && (group.getChildCount() == 0))
                    this.mSimilarImageSets.remove(group);
                break;
        }
    }

    public void remove(List<ImageModel> images) {
        if (images != null) {
            for (ImageModel image : images)
                remove(image);
        }
    }

    /**
     * Empties all four lists but keeps the same instance.
     */
    public void reset() {
        this.mSimilarImageSets.clear();
        this.mBrightAbnormalImages.clear();
        this.mTediousImages.clear();
        this.mScreenShots.clear();
    }

    /**
     * Replaces the chosen list with the given elements, which must be non-null for a known status;
     * an unknown status changes nothing. For IMAGE_SIMILAR the elements must be ImageGroupModel
     * instances.
     */
    public void updateData(int status, List<ImageModel> list) {
        switch (status) {
            case ImageModel.IMAGE_SIMILAR:
                this.mSimilarImageSets.clear();
                this.mSimilarImageSets.addAll(list);
                return;
            case ImageModel.IMAGE_BRIGHTNESS_ABNORMAL:
                this.mBrightAbnormalImages.clear();
                this.mBrightAbnormalImages.addAll(list);
                return;
            case ImageModel.IMAGE_TEDIOUT:
                this.mTediousImages.clear();
                this.mTediousImages.addAll(list);
                return;
            case ImageModel.IMAGE_SCREENSHOT:
                this.mScreenShots.clear();
                this.mScreenShots.addAll(list);
                return;
        }
    }
}
