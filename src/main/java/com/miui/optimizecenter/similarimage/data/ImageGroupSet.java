/*
 * Holds an ordered list of image groups and maps between a flat image index running across all
 * groups and a group plus a position inside it. Flat lookups walk the groups in order, subtracting
 * each group's child count until the index falls inside one. Removing an image drops its group
 * once that group has no children left.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ImageGroupSet
{

  private List<ImageGroupModel> mGroupList = new ArrayList<ImageGroupModel>();

  public void add(ImageGroupModel item)
  {
    this.mGroupList.add(item);
  }

  public void clear()
  {
    mGroupList.clear();
  }

  public ImageGroupModel getGroup(int groupPosition)
  {
    // A position past the end gives null; negative positions are not checked here and go straight
    // to List.get.
    if (groupPosition < mGroupList.size())
    {
      return mGroupList.get(groupPosition);
    }
    return null;
  }

  public int getGroupCount()
  {
    return mGroupList.size();
  }

  public ImageModel getImageAt(int position)
  {
    for (ImageGroupModel group : this.mGroupList)
    {
      if (position < group.getChildCount())
      {
        return group.getChildAt(position);
      }
      else
      {
        // Example: with groups of 3 and 2 children, position 4 is not below 3, so it becomes 1 and
        // the second group's child 1 is returned; a position past all groups gives null.
        position -= group.getChildCount();
      }
    }
    return null;
  }

  /**
   * 返回指定的Group和Item所以在的位置，在整个List中是第几个Item。
   * 
   * @param groupPos
   * @param itemPos
   * @return
   */
  public int getImagePositionInAllGroup(int groupPos, int itemPos)
  {
    int curPos = 0;
    //获取当前的组之前所有的组在整个List中所占个数。
    for (int i = 0; i < groupPos; i++)
    {
      // Group indexes beyond the list add nothing, so with groups of 3 and 2, groupPos 5 and
      // itemPos 1 give 6.
      if (i < mGroupList.size())
      {
        curPos += mGroupList.get(i).getChildCount();
      }
    }
    //返回在组列表中的位置，即在List中的实际位置。
    return curPos + itemPos;
  }

  public int getItemIndexGroupPosition(int position)
  {
    int groupPosition = 0;
    for (ImageGroupModel group : this.mGroupList)
    {
      if (position < group.getChildCount())
      {
        return groupPosition;
      }
      else
      {
        position -= group.getChildCount();
        groupPosition++;
      }
    }
    // A position past all groups also yields 0, the same result as a hit in the first group.
    return 0;
  }

  public int getTotalImageCount()
  {
    int totalCount = 0;
    for (ImageGroupModel group : this.mGroupList)
    {
      totalCount += group.getChildCount();
    }
    return totalCount;
  }

  public boolean isEmpty()
  {
    return this.mGroupList.isEmpty();
  }

  public void removeImage(ImageModel image)
  {
    Iterator<ImageGroupModel> iter = this.mGroupList.iterator();
    while (iter.hasNext())
    {
      ImageGroupModel group = iter.next();
      if (group.removeChild(image))
      {
        if (group.isEmpty())
        {
          iter.remove();
        }
        // Stops after the first group that held a match, so each call removes at most one equal
        // image.
        break;
      }
    }
  }

  public void removeImage(List<ImageModel> images)
  {
    if (images != null)
    {
      for (ImageModel image : images)
      {
        this.removeImage(image);
      }
    }
  }
}
