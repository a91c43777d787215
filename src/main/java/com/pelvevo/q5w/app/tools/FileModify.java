/*
 * Static helpers for an Android game-centre app: file and SD-card I/O, APK install and inspection,
 * network and CPU probes, WebView setup, and a scan of installed packages into the shared
 * AllPublicData.appinfo list. It also keeps a small request cache in DbHelper, keyed by a
 * "sign=..&packname=..&page=.." string. SaveDataLoca, GetLocaData and DeleteLocaData each pass
 * that key to verify_data first, then strip every part down to its value. GetMyGameDatas and
 * InStallApk share the AllPublicData.UpDatas flag: the scan rebuilds the list only while the flag
 * is false, and installing an APK clears it so the next scan runs again.
 */
package com.pelvevo.q5w.app.tools;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelvevo.jufeng.routing.Router;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.q5w.app.App.AllPublicData;
import com.pelvevo.q5w.app.App.Appinfo;
import com.pelvevo.q5w.game.app.R;
import com.pelvevo.q5w.game.app.activity.MainViewAvtivity;
import com.pelvevo.q5w.game.app.utils.Log;
import com.pelvevo.sdk.user.SdkUser;
import com.pelvevo.sdk.user.UserConfig;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

@SuppressLint({"NewApi", "WorldReadableFiles"})
public class FileModify 
{
	private static final String TAG = "FileModify";
	Context context;

    public FileModify(Context c)
    {
        context=c;
    }
    // Asks the server whether the current user has signed, using the string reply of
    // Fhttp.POSTHttpAsy for a GetSignInfo request that carries the user's id and the router-stored
    // "mystr" string. It returns "1" only when the reply JSON has signed == 1. Any other value, a
    // missing "signed" key or a reply that isn't JSON gives "0".
    public static String GetSignFlag(Context context)
    {
        UserConfig config = new UserConfig(context);
        config.getUser();
        UserConfig cf = new UserConfig(context);
        SdkUser u = cf.getUser();
        String mys=Router.getRouter().getLocalString("mystr");
        String reqData = Fhttp.POSTHttpAsy(AllPublicData.RequestUrl+"?sign=GetSignInfo&userid="+u._id+"&mystr="+mys);
        try
        {
            JSONObject json=new JSONObject(reqData);
            if(json.getInt("signed")==1)
                return "1";
            else
                return "0";
        } catch (JSONException e)
        {
            Log.e(TAG, "", e);
        }
        return "0";
    }
    // Downloads and decodes an image in one blocking call with caching off. It returns null when
    // the URL is malformed, the connection fails within the 4000 ms connect timeout, or the bytes
    // aren't a decodable image, because decodeStream then returns null. Every exception is logged
    // and swallowed.
    static public Bitmap getHttpBitmap(String url)
    {
        URL myFileURL;
        Bitmap bitmap=null;
        try
        {
            myFileURL = new URL(url);
            HttpURLConnection conn=(HttpURLConnection)myFileURL.openConnection();
            conn.setConnectTimeout(4000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            bitmap= BitmapFactory.decodeStream(is);
            is.close();
        }
        catch(Exception e)
        {
            Log.e(TAG, "", e);
        }

        return bitmap;
    }
    // Counts the cpuN entries under /sys/devices/system/cpu. Pattern.matches needs the whole name
    // to match and allows one digit, so cpu0 to cpu9 count but cpufreq and cpu10 don't. For
    // example, cpu0 to cpu7 plus cpufreq gives 8. If the listing fails, files is null, .length
    // throws, and the catch leaves the default of 1.
    static public int getNumCores() 
	{  
        class CpuFilter implements FileFilter 
        {   
            public boolean accept(File pathname) 
            {    
                if(Pattern.matches("cpu[0-9]", pathname.getName())) 
                {     
                    return true;    
                }    
                return false;   
           }   
        }         
    	int cores=1;
    	try
    	{   
    		File dir = new File("/sys/devices/system/cpu/");   
    		File[] files = dir.listFiles(new CpuFilter());  
    		cores= files.length;
   
    	}
    	catch(Exception e)
    	{
            Log.e(TAG, "", e);
    	}
    	return cores;  
   }
    // Creates the directory and any missing parents. An existing path, even a plain file, is left
    // alone, and the result of mkdirs is ignored.
    static public void createDir(String dirName) 
    {
        File destDir = new File(dirName);
        if (!destDir.exists()) 
        {
            destDir.mkdirs();
        }
    }
    static public String getInnerSDCardPath()
    {
          return  Environment.getExternalStorageDirectory().getPath();
    }
    // Broadcasts the launcher INSTALL_SHORTCUT action for a home-screen icon labelled tName. The
    // icon launches the MyGame activity of the fixed package and carries tName as an extra.
    static public void addShortCut(Context context,String tName) { 
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT"); 
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, tName); 
          
        shortcut.putExtra("duplicate", false);  
          
        Intent intent = new Intent(Intent.ACTION_MAIN); 
        intent.putExtra("tName",tName); 
          intent.setClassName("com.pelvevo.q5w.game.app", "com.pelvevo.q5w.app.main.MyGame"); 
        // CLEAR_TOP removes any activities above an already running MyGame in its task, so the
        // shortcut brings that instance forward.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);  
          
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context,R.drawable.q5wan_app_my_game_centre_icon);  
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);  
          
        context.sendBroadcast(shortcut);  
    } 
    // Reads the package name from an APK file on disk without installing it. It returns "" for a
    // null context or when the archive can't be parsed.
    public static String GetApkPackageName(Context context,String apkName)
    {
    	if (context != null) 
    	{
    		PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkName, PackageManager.GET_ACTIVITIES);

    		if (info != null)
    			return info.applicationInfo.packageName;
    	}
    	
    	return "";
    }
    // Rebuilds AllPublicData.appinfo with the installed non-system apps whose package name ends
    // with one of the AllPublicData.CheckGamePackage suffixes. It then sends UP_DATA through
    // getmJs() and sets UpDatas, so later calls return at once until InStallApk clears the flag.
    // The whole rebuild holds the FileModify class lock, so two threads can't interleave the clear
    // and the adds on the shared list.
    public static void GetMyGameDatas(Context telContext)
    {
    	if (telContext == null)
    		return;
    	synchronized (FileModify.class) 
    	{
    		if(!AllPublicData.UpDatas)
			{
				AllPublicData.appinfo.clear();
    	    	List<PackageInfo> packages = null;

    			try
    	    	{
    	            packages= telContext.getPackageManager().getInstalledPackages(0);
    			} 
    			catch (Exception e) 
    			{
    				e.printStackTrace();
    			}

                // If getInstalledPackages threw, the list stays empty but UpDatas is still set
                // below.
                if (packages != null)
                {
                    for(PackageInfo temps: packages)
                    {
						if ((temps.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
								checkGamePackage(temps.applicationInfo.packageName))
						{
								Appinfo ainfo=new Appinfo();
								String name=temps.applicationInfo.loadLabel(telContext.getPackageManager()).toString();
								// Labels are cut to their first four characters, so "Solitaire" is
								// stored as "Soli"; shorter labels are kept whole.
								if(name.length()>=4)
				    				name=name.substring(0, 4);
								ainfo.AppName=name;
								ainfo.PackName=temps.applicationInfo.packageName;
								ainfo.Appicon=temps.applicationInfo.loadIcon(telContext.getPackageManager());
								ainfo.VersionName=temps.versionName;
								try
				    	    	{
				    	            // The package context is used only to read that app's manifest
				    	            // meta-data, and host takes its APPID string. With no
				    	            // meta-data, or a NameNotFoundException if the package is
				    	            // gone, host keeps Appinfo's default, and the entry is still
				    	            // added.
				    	            final Context otherContext = telContext.createPackageContext(ainfo.PackName,
				    	                Context.CONTEXT_IGNORE_SECURITY | Context.CONTEXT_INCLUDE_CODE);
				    	            ApplicationInfo info = otherContext.getPackageManager().
				    	            		getApplicationInfo(ainfo.PackName, PackageManager.GET_META_DATA);
				    	             if (info.metaData != null)
				    	             {
										 String s = info.metaData.getString("APPID");
				    	                 ainfo.host =s;
				    	             }			    	             
				    	    	} 
				    	    	catch (PackageManager.NameNotFoundException e) 
								{
				    				e.printStackTrace();
				    			}
				    				
				    			AllPublicData.appinfo.add(ainfo);
						}				    	
        	        }       
                }

				// UP_DATA goes out while the lock is still held and before UpDatas is set.
				if(MainViewAvtivity.getmJs() != null)
					MainViewAvtivity.getmJs().SendMessage("", "UP_DATA");//发送事件
				AllPublicData.UpDatas=true;
    		}
    	}
    	
    }

	// Matches by suffix, not equality. With a suffix "game", both "com.x.game" and
	// "com.x.minigame" pass. An empty CheckGamePackage makes every package fail.
	private static boolean checkGamePackage(String packageName) {
		boolean flag = false;
		for (String s : AllPublicData.CheckGamePackage) {
			if (packageName.endsWith(s)) {
				flag = true;
				break;
			}
		}
		return flag;
	}
    // Caches a server reply under the key parsed from datas. Replies equal to "error" or "", a key
    // that verify_data rejects, and a null requestDb are all refused. true means insert was
    // called; its result isn't checked.
    public static boolean SaveDataLoca(String reqData,String datas,DbHelper requestDb)
    {
    	if(reqData.equals("error"))
    		return false;
    	if(reqData.equals(""))
    		return false;
    	if(!verify_data(datas))
    		return false;
    	String[] tempd=  datas.split("&");
    	
    	// Keeps only the text after the first '=', so "sign=abc=1" becomes "abc=1". Any fourth or
    	// later part of datas is ignored.
    	tempd[0]=tempd[0].substring(tempd[0].indexOf("=")+1, tempd[0].length());
    	tempd[1]=tempd[1].substring(tempd[1].indexOf("=")+1, tempd[1].length());
    	tempd[2]=tempd[2].substring(tempd[2].indexOf("=")+1, tempd[2].length());
	    												
		
		ContentValues values=new ContentValues();
		values.put("sign", tempd[0]);
		values.put("packname", tempd[1]);
		values.put("reqdata", reqData);
		values.put("page", tempd[2]);
		
		if(requestDb!=null)
		{
			requestDb.insert(values);
			return true;
		}

    	return false;
    }
    // Checks only the key names of the first three '&'-separated parts: they must be exactly sign,
    // packname and page, in that order. Input needs at least three parts, each holding '='.
    // Otherwise array indexing or substring(0, -1) throws instead of returning false.
    private static boolean verify_data(String data)
    {
    	String[] tempd=data.split("&");
    	tempd[0]=tempd[0].substring(0, tempd[0].indexOf("="));
    	tempd[1]=tempd[1].substring(0, tempd[1].indexOf("="));
    	tempd[2]=tempd[2].substring(0, tempd[2].indexOf("="));
    	
    	if(!(tempd[0].equals("sign")&&tempd[1].equals("packname")&&tempd[2].equals("page")))
    		return false;
    	
    	return true;
    }
    // Looks up a cached reply by passing the three key values, in order, to DbHelper.queryWhere,
    // and returns the reqdata column of the first row. It returns "" for a malformed key, no
    // matching row, or a stored literal "null".
    public static String GetLocaData(String datas,DbHelper requestDb)
    {
    	String text="";
    	
    	if(!verify_data(datas))
    		return "";
    	
    	String[] tempd=  datas.split("&") ;
    	 
    	tempd[0]=tempd[0].substring(tempd[0].indexOf("=")+1, tempd[0].length());
    	tempd[1]=tempd[1].substring(tempd[1].indexOf("=")+1, tempd[1].length());
    	tempd[2]=tempd[2].substring(tempd[2].indexOf("=")+1, tempd[2].length());

		Cursor cursor=requestDb.queryWhere(tempd);
		
		if(cursor.moveToFirst())
		{
			text=cursor.getString(cursor.getColumnIndex("reqdata"));
			if(text.equals("null"))
				text="";				
		}	 
		if(cursor!=null)
			cursor.close();		

    	return text;
    }
    // Removes the cached rows for the key through deleteWhere. A key that verify_data rejects does
    // nothing.
    public static void DeleteLocaData(String datas,DbHelper requestDb)
    {
    	if(!verify_data(datas))
    		return;
    	String[] tempd=  datas.split("&");
    	tempd[0]=tempd[0].substring(tempd[0].indexOf("=")+1, tempd[0].length());
    	tempd[1]=tempd[1].substring(tempd[1].indexOf("=")+1, tempd[1].length());
    	tempd[2]=tempd[2].substring(tempd[2].indexOf("=")+1, tempd[2].length());
    	
		requestDb.deleteWhere(tempd);
		

    }
    // Joins the reqdata column of every row that queryWhere1 returns, each followed by '#'. For
    // example, rows "a" and "b" give "a#b#", and no rows give "". Unlike the other cache methods,
    // datas goes to the query without verify_data.
    public static String GetLocaDown(String datas,DbHelper requestDb)
    {
		String message="";
    	Cursor cursor= requestDb.queryWhere1(datas);
		
		if(cursor.moveToFirst())
		{
			while (!cursor.isAfterLast()) 
			{
				message+=cursor.getString(cursor.getColumnIndex("reqdata"))+"#";
	            cursor.moveToNext();
	        }
		}	 
		if(cursor!=null)
			cursor.close();
		
		return message;
    }
    // Lists each installed non-system package as a one-field JSON object followed by '#', for
    // example {"PName":"a.b"}#{"PName":"c.d"}#. Unlike GetMyGameDatas, it applies no suffix
    // filter, lock or flag.
    public static String GetLocalPackageName(Context tempcontext)
    {
    	String packNames="";


    	List<PackageInfo> packages= tempcontext.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
		
        for(PackageInfo  temps   : packages) 
        { 
            // 判断是否为非系统预装的应用
            if ( (temps.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM) == 0) 
            {
            	try
            	{
            		JSONObject json = new JSONObject();
            		json.put("PName", temps.packageName);
            		
            		packNames+=json.toString()+"#";
            	}
            	catch (JSONException e) 
            	{
            		Log.e(TAG, "", e);
            	}
            }        
        }       
        

        
        return packNames;
    }
    //InstallProgram
	public static void InStallApk(Context telContext, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(telContext, "com.pelvevo.q5w.game.app.provider", new File(apkPath));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(new File(apkPath));
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		telContext.startActivity(intent);
		// Both flags change as soon as startActivity returns, before the user has finished the
		// install. Clearing UpDatas makes the next GetMyGameDatas rescan.
		AllPublicData.UpDatas = false;
		AllPublicData.UpNetworkDatas = true;
	}
	// Expects "key#value" and passes the two parts to the data_local_push route's open. A string
	// without '#' throws on setdata[1], and text after a second '#' is dropped.
	static public void SetAppInfo(String setstr,Context telContext)
	{
		String[] setdata= setstr.split("#");
		RouterList.get().value("data_local_push").open(setdata[0],setdata[1]);
	}
	
	// Builds a JSON object with one entry per name in AllPublicData.appsetting, each value pulled
	// from the data_local_pull route with "" as the default. A key that put rejects is logged and
	// skipped.
	public static String GetAppInfo(Context telContext)
	{
		JSONObject json=new JSONObject();
		for(String sets:AllPublicData.appsetting)
		{
			try
			{
				json.put(sets, RouterList.get().value("data_local_pull").callBack(String.class, "", sets));				
	    	} 
	    	catch (JSONException e) 
	    	{
				Log.e(TAG, "", e);
			}
		}
		
		return json.toString();
	}
	
	// Returns "WIFI", "4G", "3G" or "2G", the raw subtype name, or "". "" comes back when there is
	// no connected active network or its type is neither Wi-Fi nor mobile. For mobile links the
	// numeric subtype picks the label, so 13 gives "4G", 3 gives "3G" and 1 gives "2G".
	static public String GetNetworkType(Context telContext) 
	 {  
        String strNetworkType = "";  
        ConnectivityManager connectMgr = (ConnectivityManager)telContext.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();  
        if (networkInfo != null && networkInfo.isConnected())
        {  
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) 
            {  
                strNetworkType = "WIFI";  
            } 
            else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) 
            {  
                String _strSubTypeName = networkInfo.getSubtypeName();  
                int networkType = networkInfo.getSubtype();
                switch (networkType) 
                {                
                case 13:  
                	strNetworkType = "4G";  
                    break;  
                case 3:                  
                case 5:                  
                case 6:                  
                case 8:                  
                case 9:                  
                case 10:                  
                case 12:                  
                case 14:                  
                case 15:  
                	strNetworkType = "3G";  
                    break;  
                case 1:                  
                case 2:                  
                case 4:                  
                case 7:                  
                case 11:                  
                	strNetworkType = "2G";  
                    break;  
                // Subtypes not listed fall back to the name: "wcdma" in any case becomes "3G", and
                // any other name is returned as is.
                default:                  
                    if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")                          
                            || _strSubTypeName.equalsIgnoreCase("WCDMA")                          
                            || _strSubTypeName.equalsIgnoreCase("CDMA2000")) 
                    {  
                        strNetworkType = "3G";  
                    } 
                    else 
                    {  
                        strNetworkType = _strSubTypeName;  
                   }  
                    break;  
                }      
            }       
       } 
       
      return strNetworkType;  
	 }
	// The device's system directory from Environment.getRootDirectory, not external storage.
	static public String getRootPath()
	{
	    return Environment.getRootDirectory().getPath();
	}
	// Blocks the calling thread until Fhttp.HttpSize emits, checking a flag every 10 ms.
	// One-element arrays let the anonymous Action1 write results that the outer method reads. The
	// loop ends only once call has run. If the observable emits synchronously during subscribe,
	// the loop is skipped.
	static public long GetFileAllSize(String url)
	{
		final boolean[] flag = {false};
		final long[] size = {0};
		Fhttp.HttpSize(url).subscribe(
				new Action1<Long>() {
					@Override
					public void call(Long _l) {
						flag[0] =true;
						size[0] = _l;
					}
				}
		);
		while (!flag[0])
		{
			SystemClock.sleep(10);
		}
		return size[0];
	}
	// Same directory as getInnerSDCardPath, but through getAbsolutePath.
	static public String getSDPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	// Returns the base names of plain files directly in path whose extension is exactly lowercase
	// "apk", each followed by '#'. For example, "game.apk" and "b.APK" give "game#". Subfolders
	// aren't searched, and a missing or unreadable path gives "" because listFiles returns null.
	public static String GetFileList(String path)
	{
		String templist="";
        File tempList = new File(path);
        File[] tempFile = tempList.listFiles();

        if(tempFile!=null)
        {
	        for (int i = 0; i < tempFile.length; i++) 
	        {
	            if (tempFile[i].isFile()) 
	            {
	            	String tempname=tempFile[i].getName().toString();
	            	String lastname=tempname.substring(tempname.lastIndexOf(".")+1, tempname.length());
	            	if(lastname.equals("apk"))
	            	{
	            		// Dropping four characters removes exactly ".apk", since the extension
	            		// test has already matched.
	            		tempname=tempname.substring(0, tempname.length()-4);
		            	templist+=tempname+"#";
	            	}
	            }
	        }          
        }
        return templist;
	}


	// Returns true only when the fixed APK name under rootpath parses as an archive whose
	// versionName differs from this app's. A missing or unparsable file, or the same version,
	// gives false. rootpath is joined directly, so it needs its trailing separator.
	public static boolean HasAPK(Context context,String rootpath) 
	{  

		PackageManager pm = context.getPackageManager();  

		boolean flag = true;  
		PackageInfo info = pm.getPackageArchiveInfo(rootpath+"q5wanAppBox.apk", PackageManager.GET_ACTIVITIES);  

		if(info != null)
		{  
			if(info.versionName.equals(getVersion(context)))
			{  
				flag = false;  
			}  
		}
		else
		{  
			flag = false;  
		}  
		return flag;  
	}
	// Returns this app's versionName, or "0.0.0" if the lookup throws.
	public static String getVersion(Context context) 
	{
		String versionName = "0.0.0";
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} 
		catch (Exception e) 
		{
			Log.e(TAG, "", e);
		}		
		return versionName;
	}
	// Deletes regular files only. Directories, missing paths and failed deletes return false.
	public static boolean DeleteFile(String filen)
	{
    	File file = new File(filen);
    	if (file.isFile() && file.exists())
    		return file.delete();
    	
    	return false;
	}

    // Decodes an image file. It returns null when the path doesn't exist, the file can't be
    // decoded, or decoding throws; exceptions here are swallowed without logging.
    public static Bitmap getDiskBitmap(String pathString)
    {
            Bitmap bitmap = null;
            try 
            {
                File file = new File(pathString);
                if(file.exists())
                {
                    bitmap = BitmapFactory.decodeFile(pathString);
                }           
            } 
            catch (Exception e) {
           
            }
           
            return bitmap;
    }
    public static boolean ExistsFileHas(String pathString)
    {
        File file = new File(pathString);

        return file.exists() && file.isFile();
    }
    // Replaces pathName+fileName with content in the default charset, and does nothing unless
    // external storage is mounted. pathName is joined directly, so it needs a trailing separator,
    // and only its last directory level is created. mkdir is used, not mkdirs. Failures are
    // logged.
    @SuppressLint("SdCardPath")
    public static void writeFileToSD(String pathName, String fileName,String content) {
        String sdStatus = Environment.getExternalStorageState();
        if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
           
            return;
        }
        FileOutputStream outStream = null;
        try {           
            File path = new File(pathName);
            File file = new File(pathName + fileName);
            
            if(!path.exists()) {                
                path.mkdir();
            }
            if(!file.exists()) {                
                file.createNewFile();
            }else{
            	// An existing file is deleted and recreated before writing, so the write starts
            	// from an empty file.
            	file.delete();
                file.createNewFile();
            }
            
            outStream = new FileOutputStream(file);
            byte[] buf = content.getBytes();
            outStream.write(buf);
            outStream.close();
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }
        // Overwrites the app-private file filanme with content in the default charset. IO errors
        // go to the caller instead of being logged.
        public static void FileSave(Context context,String filanme,String content) throws IOException
        {
        	// 只能在内部存储器中进行读写操作
        	FileOutputStream fos = context.openFileOutput(filanme, Context.MODE_PRIVATE);
        	fos.write(content.getBytes());
        	fos.close();
        }

        // Reads one byte at a time and turns each byte into one char, so ASCII round-trips but a
        // multi-byte UTF-8 character comes back as several chars. A missing file is logged and
        // gives "".
        public static String readSDFile(String fileName) {
         StringBuffer sb = new StringBuffer();
         File file = new File(fileName);
         try {
                 FileInputStream fis = new FileInputStream(file);
                 int c;
                 while ((c = fis.read()) != -1) 
                 {
                         sb.append((char) c);
                 }
            fis.close();
         } catch (FileNotFoundException e) 
         {
        	 Log.e(TAG, "", e);
         } catch (IOException e) 
         {
        	 Log.e(TAG, "", e);
         }
         return sb.toString();
       }

       // Returns the response body stream only for HTTP 200. Any other status, a malformed URL or
       // an IO error gives null. The caller owns the returned stream and must close it.
       public InputStream streampost(String remote_addr)
       {
         URL infoUrl;
         InputStream inStream = null;
         try
         {
               infoUrl = new URL(remote_addr);
               URLConnection connection = infoUrl.openConnection();
               HttpURLConnection httpConnection = (HttpURLConnection)connection;
               int responseCode = httpConnection.getResponseCode();
               if(responseCode == HttpURLConnection.HTTP_OK) 
               {
               inStream = httpConnection.getInputStream();
               }
           } 
           catch (MalformedURLException e)
           {
        	   Log.e(TAG, "", e);
          } 
          catch (IOException e) 
          {
        	  Log.e(TAG, "", e);
          }
           return inStream;
       }

	// Turns on StrictMode for the calling thread, logging disk reads, disk writes and network use.
	// It does the same for the whole VM, where a leaked SQLite cursor or database is logged and
	// then ends the process through penaltyDeath.
	@SuppressLint("NewApi")
	 public void manageException()
	 {
	     StrictMode.setThreadPolicy(new   StrictMode.ThreadPolicy.Builder()
	     .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
	     StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
	     .detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());
	 }
    // Sets a WebView up for heavy caching, with DOM storage, a database and the app cache all
    // under files/webcache and JavaScript on. The final LOAD_CACHE_ELSE_NETWORK overrides the
    // earlier LOAD_DEFAULT, so cached pages are used even when stale. Data_Save_Interval is first
    // loaded from data_local_pull while it is still 0, defaulting to 1000*3600 = 3600000.
    @SuppressLint("SetJavaScriptEnabled")
    public static void initWebViewCache(WebView mWebView,Context context) 
	{  
    	if(AllPublicData.Data_Save_Interval==0)
    		AllPublicData.Data_Save_Interval=RouterList.get().value("data_local_pull").callBack(Integer.class, 1000*3600, "Data_Save_Interval");
    	
    	if(Build.VERSION.SDK_INT >= 16) 	
    	{
    	   // Stops file URLs from reading other file or any-origin content. These setters exist
    	   // only from API 16.
    	   mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false); 
    	   mWebView.getSettings().setAllowFileAccessFromFileURLs(false); 
    	}
    	
    	mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        // clearWebViewCache deletes this same path, so the two must stay in step.
        String cacheDirPath = context.getFilesDir().getAbsolutePath()+"/webcache";
        mWebView.getSettings().setDatabasePath(cacheDirPath);  
        mWebView.getSettings().setAppCachePath(cacheDirPath);
        mWebView.getSettings().setAppCacheEnabled(true);
        
        mWebView.setSaveEnabled(false);
        
        //设置支持javascript 
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);//放开图片自动加载  如果设为true图片将不会加载
        mWebView.getSettings().setAppCacheEnabled(true);
	    //优先使用缓存:  
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); 
        mWebView.buildDrawingCache(true);
        mWebView.setDrawingCacheEnabled(true);  
        
 } 
    // Deletes the two WebView database files by name, then recursively removes cache/webviewCache
    // and the files/webcache directory used by initWebViewCache. A failed database delete is
    // logged and the directory removal still runs.
    public void clearWebViewCache(Context context){
    	try
        {
    		context.deleteDatabase( "webview.db" );
            context.deleteDatabase( "webviewCache.db" );    		
        }
        catch( Exception e ) 
        {
            Log.e(TAG, "", e);
        }

        //WebView 缓存文件  
        File appCacheDir = new File( context.getFilesDir().getAbsolutePath()+"/webcache" );    
        File webviewCacheDir = new File(context.getCacheDir().getAbsolutePath()+"/webviewCache");      
        //删除webview 缓存目录  
        if(webviewCacheDir.exists()){  
            deleteFile(webviewCacheDir);  
        }   
        //删除webview 缓存 缓存目录  
        if(appCacheDir.exists()){  
            deleteFile(appCacheDir);  
        }
    }
    // Deletes depth-first, emptying each directory before its own delete. Failed deletes are
    // ignored.
    public static void deleteFile(File file) {           
        if (file.exists()) { //判断文件是否存在    
            if (file.isFile()) { //判断是否是文件    
                file.delete(); //删除文件    
            } else if (file.isDirectory()) { //否则如果它是一个目录    
                File[] files = file.listFiles(); //声明目录下所有的文件 files[];    
                for (int i = 0;files != null && i < files.length;i ++) { //遍历目录下所有的文件    
                    deleteFile(files[i]); //把每个文件用这个方法进行迭代    
                }    
            }    
            file.delete(); //删除文件夹   
        }    
    }  
    // Renames only an existing regular file. The boolean from renameTo is discarded, so callers
    // can't tell whether the move happened.
    public static void renameFile(String filen,String newfilen) {    
    	File newFile = new File(newfilen);
        File file = new File(filen);
        if (file.exists()) { //判断文件是否存在    
            if (file.isFile()) { //判断是否是文件    
            	file.renameTo(newFile);
            } 
        }    
    }  

}
