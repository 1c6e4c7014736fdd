/*
 * Stores one UserSetting object in a private app file using Java serialization, and each save
 * overwrites it. The constructor writes a default UserSetting when the file is missing, so later
 * reads find one. GetUserSetting returns null when the file cannot be opened or deserialized.
 */
package tw.com.fm971.hakka.helper;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import tw.com.fm971.hakka.entities.UserSetting;

	public class SettingHelper {
		
		/**
		 * Name of the private file holding the serialized setting.
		 */
		private final String Key = "HakkaRadioUser";
		private Context mContext;
		
		public SettingHelper(Context context){
			
			this.mContext = context;
			
			FileInputStream fis;
			try {
				try {
					// Opening here only tests that the file exists; the stream is closed at once.
					fis = mContext.openFileInput(Key);
					fis.close();
				} catch (FileNotFoundException e) {
					// no stored setting yet, write a default one
					try {
						UserSetting userSetting = new UserSetting();
						
						FileOutputStream fos = mContext.openFileOutput(Key,Context.MODE_PRIVATE);
						ObjectOutputStream oos = new ObjectOutputStream(fos);
						oos.writeObject(userSetting);
						oos.close();
						fos.close();
						} catch (FileNotFoundException e1) {
							
						}
				}
			} catch (IOException e2) {
				
			}
			
		} 
		
		/**
		 * Replaces the stored object; returns false if opening or writing the file throws an
		 * IOException.
		 */
		public boolean SetUserSetting(UserSetting userSetting){
			
			boolean isSuccess = false;
			
			try{
				FileOutputStream fos = mContext.openFileOutput(Key,Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(userSetting);
				oos.close();
				fos.close();
				isSuccess = true;
			} catch (IOException e) {
				
			}
			
			return isSuccess;
		}
		
		public UserSetting GetUserSetting(){
			
			UserSetting userSetting = null;
			FileInputStream fis = null;
			
			try {
				fis = mContext.openFileInput(Key);
				ObjectInputStream ois = new ObjectInputStream(fis);
				try {
					// A missing class or an I/O failure leaves userSetting null.
					userSetting = (UserSetting)ois.readObject();
				} catch (ClassNotFoundException e1) {
					e1.printStackTrace();
				}
				
				fis.close();
			} catch (IOException e) {
				try {
					if (fis != null) fis.close();
				} catch (IOException e2) {
				}
			}
			
			return userSetting;
		}
	}
