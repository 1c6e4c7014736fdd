/*
 * In onCreate, the application loads the stored UserSetting. It also derives screen metrics and
 * width/height scale factors into static fields that adapters read when sizing rows. It wraps one
 * private SharedPreferences file for string storage. It saves, loads and deletes .txt files in a
 * cache folder that it resolves anew on each call. The static state is valid only after onCreate
 * has run.
 */
package tw.com.fm971.hakka.entities;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.renvelix.lib.StorageUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import tw.com.fm971.hakka.R;
import tw.com.fm971.hakka.helper.SettingHelper;

public class HakkaRadioApp extends Application {

    public static double ResizeHRate = 1.0;
    /**
     * Screen width divided by the template width from the layout_width string resource. It stays
     * 1.0 until onCreate runs.
     */
    public static double ResizeWRate = 1.0;
    

	public static int ViewW;
	/**
	 * Screen height minus the status bar height, so ResizeHRate is based only on the area below
	 * the status bar.
	 */
	public static int ViewH;
	/**
	 * Null until onCreate runs. ProgramAdapter reads its scaledDensity and densityDpi when
	 * computing text sizes.
	 */
	public static DisplayMetrics dm;
	public static final String shared_preferences_name = "HakkaRadioProfile";


	@Override
	public void onCreate() {
		super.onCreate();		

		// 設定使用者資訊
		SettingHelper mSettingHelper = new SettingHelper(getApplicationContext());
		mUserSetting = mSettingHelper.GetUserSetting();


		dm = getResources().getDisplayMetrics();
		ViewW = dm.widthPixels;
		ViewH = dm.heightPixels-getStatusBarHeight();

		// Scale factors relative to the layout template size
		int TemplateW=Integer.parseInt(getResources().getString(R.string.layout_width));
		int TemplateH=Integer.parseInt(getResources().getString(R.string.layout_height));
		// For example, a 1080 px wide screen over a template width of 640 gives ResizeWRate
		// 1.6875. A 150-unit dimension then becomes 254 px after rounding up.
		ResizeWRate =ViewW/(double)TemplateW;
		ResizeHRate =ViewH/(double)TemplateH;
	
	}


/** ApplicationContext **/
	private static HakkaRadioApp instance;	
	/**
	 * Android creates the Application through this constructor, which records the instance for
	 * getInstance.
	 */
	public HakkaRadioApp(){
		instance = this;
	}
	public static HakkaRadioApp getInstance(){
		if (instance==null){
			instance = new HakkaRadioApp();
		}
		return instance;
	}

/** User Setting **/
private static UserSetting mUserSetting;
public UserSetting GetUserSetting() {
	return mUserSetting;
}
private int getNavigationBarHeight() {  
    Resources resources = this.getResources(); 
    int resourceId = resources.getIdentifier("navigation_bar_height", 
            "dimen", "android"); 
    if (resourceId > 0) { 
        return resources.getDimensionPixelSize(resourceId); 
    } 
    return 0; 
}
/**
 * Looks up the platform's status_bar_height dimension and returns 0 when the resource id is not
 * found.
 */
private int getStatusBarHeight() {  
    int result = 0;  
    int resourceId =  
            this.getResources().getIdentifier("status_bar_height",  
                    "dimen", "android");  
    if (resourceId > 0) {  
        result = this.getResources().getDimensionPixelSize(resourceId);  
    }  
    return result;  
}

/** Get Shared Preference **/
	public SharedPreferences getSharedPreferences(){
        return getSharedPreferences(shared_preferences_name, MODE_PRIVATE);
    }
	
/** Get String from shared preference **/
	public String getString(String key){
		SharedPreferences sharedPreferences = getSharedPreferences();
		return sharedPreferences.getString(key, null);
	}

/** Set String to shared preference **/
	public void setString(String key, String value){
		SharedPreferences sharedPreferences = getSharedPreferences();
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    // The key is removed and rewritten in the same editor. commit writes synchronously before
	    // returning.
	    editor.remove(key);
	    editor.putString(key, value);
	    editor.commit();
	}

/**Saving File To Device**/
	public String cacheFolder;
	public boolean saveFile(String text,String fileName)
    {
        try
        {
        	cacheFolder = StorageUtils
        			.makeFilePathWithRootPath(getApplicationContext(),
        					getResources().getString(R.string.local_cache_folder_content_texts));
            // The folder and its .nomedia marker are created only when external storage is mounted
            // and the path is non-empty. The write below runs regardless, and returns false
            // through the IOException catch if it cannot open the file.
            if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            {
                if (!TextUtils.isEmpty(cacheFolder))
                {
                    File folder = new File(cacheFolder);
                    if (!folder.exists())
                    {
                        folder.mkdirs();
                    }
                    // 尝试创建.nomedia文件
                    File nomediaFile = new File(cacheFolder + ".nomedia");
                    try
                    {
                        if (!nomediaFile.exists()) nomediaFile.createNewFile();
                    }
                    catch (IOException e){ }
                }
            }

            // 創建檔案處理                                                                              
            File file = new File(cacheFolder + fileName + ".txt");
            // Deleting any existing file first makes the append-mode stream below act as an
            // overwrite.
            if (file.exists())
            {
                file.delete();
            }
            FileOutputStream outStream = new FileOutputStream(file, true);
            OutputStreamWriter OutWriter = new OutputStreamWriter(outStream);
            try {
                OutWriter.write(text);
            } finally {
                OutWriter.close();
            }

            return true;

        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    /**Loading File From Local Device**/
	public String loadFile(String fileName)
	{
		try
		{
			cacheFolder = StorageUtils
        			.makeFilePathWithRootPath(getApplicationContext(),
        					getResources().getString(R.string.local_cache_folder_content_texts));

			File file = new File(cacheFolder + fileName + ".txt");
	
			FileInputStream in = new FileInputStream(file);
			
		    // Only the first line is returned, or null for an empty file. A missing file throws
		    // FileNotFoundException and also yields null.
		    BufferedReader reader = new BufferedReader(new InputStreamReader(in),23 * 1024);
			String str;
			try {
				str = reader.readLine();
			} finally {
				reader.close();
			}
			return str;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
	
	}

	/**Delete File From Local Device**/
	public void delFile(String fileName)
	{
		try
		{
			cacheFolder = StorageUtils
        			.makeFilePathWithRootPath(getApplicationContext(),
        					getResources().getString(R.string.local_cache_folder_content_texts));
			// 創建檔案處理
			File file = new File(cacheFolder + fileName + ".txt");
	
			// Any exception while resolving the path or deleting is caught and ignored, so callers
			// get no signal of failure.
			if(file.exists())
				file.delete();
		}
		catch (Exception e)
		{
		}
	
	}	


}
