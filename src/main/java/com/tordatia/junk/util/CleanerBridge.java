/*
 * Forwards file, root and cache-cleaning requests to one ISuExec held in a static field that all
 * callers share, through the single instance from getInstance. Until setSuExec supplies an
 * executor, each method returns a fixed default instead: 0 for sizes, null for objects and lists,
 * false for checks, and nothing happens for cache deletion.
 */
package com.tordatia.junk.util;

import com.tordatia.junk.bean.JunkFileInfoNew;
import com.tordatia.junk.intro.ISuExec;

import java.util.ArrayList;
import java.util.List;

public class CleanerBridge
{
	public static final int ERROR_VALUE = -1000;
    private static final CleanerBridge INSTANCE = new CleanerBridge();
    /**
     * Null until setSuExec is called; each method reads it at call time, so setting it later
     * changes results for existing callers too.
     */
    private static ISuExec suExec = null;
    
    
    
    public static CleanerBridge getInstance(){
    	return INSTANCE;
    }
    
    /**
     * Replaces the executor for every caller at once; passing null brings back the defaults.
     */
    public static void setSuExec(ISuExec suExecutor){
    	suExec = suExecutor;
    }

	/**
	 * A result of 0 can mean either that no executor is set or that the executor reported a size
	 * of 0.
	 */
	public long getPathFileSize(String strPath) {
		long ret = 0;
		if(suExec != null)
		{
			ret = suExec.getPathFileSize(strPath);
		}
		return ret;
	}
	
    public JunkFileInfoNew enumJunkFiles(String lpszFolderPath, String lpszFilePattern)
    {
        JunkFileInfoNew  ret = null;
        if(suExec != null)
        {
        	ret = suExec.enumJunkFiles(lpszFolderPath,lpszFilePattern);
        }
        return ret;
    }
    
    public String queryReadOnlyDataBase( String lpszDbFilePath, String lpszTableName, String lpszFieldName)
    {
		String ret = null;
		if(suExec!= null) 
		{
			ret = suExec.queryReadOnlyDataBase(lpszDbFilePath, lpszTableName, lpszFieldName);
		}
	    	return ret;
    }
    
    /**
     * cb is passed through to the executor; when no executor is set, nothing calls it here.
     */
    public void deleteCacheFiles(String pkgName, BinderProvider cb)
    {

          if(suExec != null)
          {
            suExec.deleteApplicationCacheFiles(pkgName, cb);
          }
     }
 
    public long getFileSize(String lpszFolderPath) 
    {
    	
        long ret = 0;
	if(suExec!=null) 
		{
			ret = suExec.getFileSize(lpszFolderPath);
		}
	    	return ret;
    }
    
  	public String convertRootCacheCleanCloudPath(String pkgName, String fileRegix, String fileExtension)
    {
        String ret = null;
        
        if(suExec!= null) 
		    {
		  	    ret =suExec.convertRootCacheCleanCloudPath( pkgName,  fileRegix, fileExtension);
	    	}
         return ret;
    }
    
    public boolean checkRoot()
    {
    	if(suExec != null)
    	{
    		return suExec.checkRoot();
    	}
    	
    	return false;
    	
    }
    
    public List<String> convertRootCacheCleanCloudPathREG(String pkgName, String fileRegix, String fileExtension)
    {
    	List<String> ret = null;
        
    	if(suExec!= null) 
	    {
    		ret = suExec.convertRootCacheCleanCloudPathREG(pkgName,fileRegix,fileExtension);
    	}
	    return ret;
    }
    
    public boolean isMobileRoot()
    {
    	if(suExec!= null)
    	{
    		return suExec.isMobileRoot();
    	}
    	
    	return false;
    }
    
    public boolean isFile(String path)
    {
    	if(suExec!= null)
    	{
    		return suExec.isFile(path);
    	}
    	
    	return false;
    }
    /**
     * Delegates to the executor's GetDalvikDirFullPathFiles and returns its list as given.
     */
    public ArrayList<String> getDalvikDirFiles(){
    	
    	if(suExec!= null)
    	{
    		return suExec.GetDalvikDirFullPathFiles();
    	}
    	return null;
    }
    
    public boolean isFileExist(String path)
    {
    	if(suExec!= null)
    	{
    		return suExec.isFileExist(path);
    	}
    	return false;
    }
    
    public boolean deleteFile(String path)
    {
    	if(suExec!= null)
    	{
    		return suExec.deleteFile(path);
    	}
    	return false;
    }
    /**
     * Delegates to deleteFilesLeftFoder; a false result from the executor looks the same as having
     * no executor.
     */
    public boolean deleteFilesLeftFolder(String lpszFolderPath)
	{
		if(suExec == null)
		{
			return false;
		}
		return suExec.deleteFilesLeftFoder(lpszFolderPath);  
	}
}
