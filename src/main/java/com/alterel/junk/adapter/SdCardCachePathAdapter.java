/*
 * Implements ISDCardCachePathDAO around a Context. Each query or update asks DaoFactory for the
 * DAO of that context anew and forwards the call to it, so no DAO reference is kept between calls.
 */
package com.alterel.junk.adapter;

import android.content.Context;

import com.tordatia.junk.intro.ISDCardCachePathDAO;
import com.tordatia.junk.util.DaoFactory;

import java.util.List;

final class SdCardCachePathAdapter
  implements ISDCardCachePathDAO
{
  SdCardCachePathAdapter(Context context)
  {
    this.context = context;
  }
  
  @Override
  public List queryAllAvailableRecordData()
  {
    return DaoFactory.getSDCardCachePathDAO(this.context).queryAllAvailableRecordData();
  }
  
  @Override
  public void updateRecordData(String path)
  {
    DaoFactory.getSDCardCachePathDAO(this.context).updateRecordData(path);
  }
  
  final Context context;
}
