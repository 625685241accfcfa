/*
 * Keeps running size totals for each category of cleaned data in one lazily created shared
 * instance. Callers add amounts as items are cleaned and read the totals back. reset zeroes every
 * total and drops the shared instance, so the next getInstance builds a fresh object.
 */
package com.alterel.model;

public class CleanStats 
{
	private static CleanStats instance = null;
	private int junkSize;
	private int cacheSize;
	private int apkSize;
	private int dataSize;
	private int obbSize;
	private int tempSize;
	private int browserSize;
	private int residualSize;
	
	public static CleanStats getInstance()
	{
		if(instance==null)
		{
			instance = new CleanStats();
		}
		return instance;
	}
	
	public void addJunkSize(int value)
	{
		// Totals are ints, so a sum past Integer.MAX_VALUE wraps to a negative value; every add
		// method here behaves the same way.
		junkSize += value;
	}
	
	public int getJunkSize()
	{
		return junkSize;
	}
	
	public void addCacheSize(int value)
	{
		cacheSize += value;
	}
	
	public int getCacheSize()
	{
		return cacheSize;
	}
	
	public void addApkSize(int value)
	{
		apkSize += value;
	}
	
	public int getApkSize()
	{
		return apkSize;
	}
	
	public void addDataSize(int value)
	{
		dataSize += value;
	}
	
	public int getDataSize()
	{
		return dataSize;
	}
	
	public void addObbSize(int value)
	{
		obbSize += value;
	}
	
	public int getObbSize()
	{
		return obbSize;
	}
	
	public void addTempSize(int value)
	{
		tempSize += value;
	}
	
	public int getTempSize()
	{
		return tempSize;
	}
	
	public void addBrowserSize(int value)
	{
		browserSize += value;
	}
	
	public int getBrowserSize()
	{
		return browserSize;
	}
	
	public void addResidualSize(int value)
	{
		residualSize += value;
	}
	
	public int getResidualSize()
	{
		return residualSize;
	}
	
	public void reset()
	{
		junkSize = 0;
		cacheSize = 0;
		apkSize = 0;
		dataSize = 0;
		obbSize = 0;
		tempSize = 0;
		browserSize = 0;
		residualSize = 0;
		
		// A caller that kept the old reference still holds the zeroed object, and adds made
		// through it are not seen by the instance getInstance creates next.
		instance = null;
	}
}
