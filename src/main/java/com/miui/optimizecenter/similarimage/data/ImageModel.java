/*
 * Describes one image file: its path, byte size, last-modified time, two further file paths and an
 * integer type that selects one of the category constants. Values go in through setters and come
 * back through getters, and equality rests on size and path alone.
 */
package com.miui.optimizecenter.similarimage.data;

public class ImageModel
{
  /**
   * Category codes 1 to 4, matched by the switch statements in the data manager.
   */
  public static final int IMAGE_SCREENSHOT = 4;
  public static final int IMAGE_SIMILAR = 1;
  public static final int IMAGE_TEDIOUT= 3;
  public static final int IMAGE_BRIGHTNESS_ABNORMAL = 2;
  private String mFilePath;
  private long mFileSize = 0L;
  private String mSiftFilePath;
  private String mThumbnailFilePath;
  private long mLastModified = 0L;
  public int imageType;

  /**
   * Delegates to Object.clone, which copies fields shallowly and succeeds only for a class that
   * implements Cloneable.
   */
  protected Object clone() throws CloneNotSupportedException
  {
    return super.clone();
  }

  public boolean equals(Object obj)
  {
    boolean returnCode = false;
    if (obj != null)
    {
      if (obj == this)
      {
        returnCode = true;
      }
      else
      {
        if ((obj instanceof ImageModel))
        {
          ImageModel imageItemTmp = (ImageModel) obj;
          // Equal when sizes match and the paths are equal strings; type, time and the other paths
          // are ignored, and the other object's path must be non-null. List.remove in the group
          // and manager classes relies on this match.
          returnCode = (imageItemTmp.getSize() == getSize())
              && (imageItemTmp.getPath().equals(getPath()));
        }
      }
    }
    return returnCode;
  }

  public int getImageType()
  {
    return this.imageType;
  }

  public long getLastModified()
  {
    return this.mLastModified;
  }

  public String getPath()
  {
    return this.mFilePath;
  }

  public String getSiftFilePath()
  {
    return this.mSiftFilePath;
  }

  public long getSize()
  {
    return this.mFileSize;
  }

  public String getThumbnailFilePath()
  {
    return this.mThumbnailFilePath;
  }

  public void setImageType(int type)
  {
    this.imageType = type;
  }

  public void setLastModified(long lastModified)
  {
    this.mLastModified = lastModified;
  }

  public void setPath(String path)
  {
    this.mFilePath = path;
  }

  public void setSiftFilePath(String filePath)
  {
    this.mSiftFilePath = filePath;
  }

  public void setSize(long fileSize)
  {
    this.mFileSize = fileSize;
  }

  public void setThumbnailFilePath(String thumbnailFilePath)
  {
    this.mThumbnailFilePath = thumbnailFilePath;
  }
}
