package com.tordatia.junk.intro;

import java.util.List;

/** 
 * Records DAO interface
 *
 */
public interface ISDCardCachePathDAO {

    /**
     * 
     * @MethodName: queryAllAvailableRecordData
     * @Description: 获取数据库中的所有数据 
     * return
     */
    List<String> queryAllAvailableRecordData();

    /**
     * 
     * @MethodName: updateRecordData
     * @Description: 更新记录的数据
     * @param path
     */
   void updateRecordData(String path);

}
