/*
 * Keeps an in-memory map from normalised phone numbers to contact names, so call or message
 * handling can look up a name without querying the provider again. loadContacts must be called
 * first to fill the map from the phone contacts provider; until then findName returns "". Numbers
 * are normalised the same way on load and on lookup, by removing spaces and dashes.
 */
package com.alterel.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.ContactsContract;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ContactNameCache 
{
	private static ContactNameCache instance = null;
	private Context applicationContext = null;
	private Map mapContact = null; //phone_number -> contact_name
	
	private ContactNameCache(Context appContext){
		this.applicationContext = appContext.getApplicationContext();
		this.mapContact = new HashMap();
	}

	/**
	 * Created lazily on the first call; later calls ignore their context and return the same
	 * instance.
	 */
	public static ContactNameCache getInstance(Context context){
		if(instance == null){
			instance = new ContactNameCache(context);
		}
		return instance;
	}
	
	/**
	 * Looks up an exact match first. With fuzzy matching on and more than 8 digits, a number
	 * starting with '+' tries suffixes from length-2 down to 9 characters. For "+12345678901" (12
	 * characters) it tries "2345678901" and then "345678901". A number without '+' is compared
	 * with '+' keys 2 to 5 characters longer that end with it, so "12345678901" finds the key
	 * "+4412345678901". A miss returns "".
	 */
	public String findName(String number,boolean my20110422){
		String scrubbedNumber = number.replace(" ","").replace("-","");
		String name = (String) mapContact.get(scrubbedNumber); //直接查找
		if(name == null && my20110422){ //如果找不到，则close的匹配
			if(scrubbedNumber.length() > 8){ 
				if(scrubbedNumber.startsWith("+")){
					for(int iChar = scrubbedNumber.length()-2;iChar > 8;iChar--){ //去掉+号还有国家码
						name = (String) mapContact.get(scrubbedNumber.substring(scrubbedNumber.length() - iChar,scrubbedNumber.length()));
						if(name != null){
							break;
						}
					}
				}else{	//查找比对的号码以+号开头
					Set keySet = mapContact.keySet();
					for(Iterator iter = keySet.iterator(); iter.hasNext() ; ){
						String key = (String) iter.next();
						if(key.startsWith("+")){
							if(key.length() - scrubbedNumber.length() <= 5){
								if(key.length() - scrubbedNumber.length() >= 2){
									if(key.endsWith(scrubbedNumber)){ 
										name = (String) mapContact.get(key);
										break;   //直到找到是为了追求速度
									}
								}
							}
						}
					}
				}
			}	
		}
		return name == null ? "" : name;
	}
	
    @SuppressLint("NewApi")
	public void loadContacts(){
    	if (Build.VERSION.SDK_INT < 5) {
			return ;
		}
		mapContact.clear();
		String[] projection    = new String[] {
									ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
									ContactsContract.CommonDataKinds.Phone.NUMBER		
		};
		Cursor people = null;
		try {
			people = applicationContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);

	 			if(people != null){
	 			if(people.moveToFirst()){
	                do{
	                    String contactName = people.getString(0); 
	                    String phoneNumber = people.getString(1);
	                    phoneNumber = phoneNumber.replace(" ","").replace("-",""); //去掉号码之间的空格
	                    // A number listed under two contacts keeps the name of the row read last.
	                    mapContact.put(phoneNumber, contactName );
	                }while (people.moveToNext());
	             }
	 			}
		}  catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (people != null) {
				try {
					people.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				} catch (Error e2) {
					e2.printStackTrace();
				}
			}
		}
    }
	
	public void clear(){
		mapContact.clear();
	}
}
