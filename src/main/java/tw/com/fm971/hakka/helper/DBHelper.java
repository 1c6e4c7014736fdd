/*
 * Manages a local SQLite database with a favorites table and an alarm table, which are created on
 * first open from triples of name, type and constraint. The other methods are thin wrappers that
 * take an already open SQLiteDatabase. They insert, update and delete rows keyed on one column
 * equality, and create, alter, drop or clear tables. checkValue reports whether a raw query
 * returns any row.
 */
package tw.com.fm971.hakka.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "radioCSBC";
	/**
	 * Raising this number makes the framework call onUpgrade on existing installs.
	 */
	private static final int DB_VERSION = 2;
	
	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		String[][] tbData = new String[6][3];
		tbData[0] = new String[]{"Id","INTEGER","primary key autoincrement"};
		tbData[1] = new String[]{"program_name","TEXT",""};
		tbData[2] = new String[]{"djs","TEXT",""};
		tbData[3] = new String[]{"type","TEXT",""};
		tbData[4] = new String[]{"time_start","TEXT",""};
		tbData[5] = new String[]{"time_end","TEXT",""};
		
		CreateTable("favoriteTb",tbData,db);
		
		String[][] tbAlarm = new String[7][3];
		tbAlarm[0] = new String[]{"Id","INTEGER","primary key autoincrement"};
		tbAlarm[1] = new String[]{"program_name","TEXT",""};
		tbAlarm[2] = new String[]{"djs","TEXT",""};
		tbAlarm[3] = new String[]{"type","TEXT",""};
		tbAlarm[4] = new String[]{"body","TEXT",""};
		tbAlarm[5] = new String[]{"dayOfWeek","INTEGER",""};
		tbAlarm[6] = new String[]{"time_start","TEXT",""};
		
		CreateTable("alarmTb",tbAlarm,db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        
		if(newVersion > oldVersion){

			db.beginTransaction();
            boolean success = false;
            
			// Only an old version of 1 sets success; for any other old version the transaction
			// ends without being marked successful, so it rolls back.
			switch(oldVersion){
			case 1:
				// upgrading from version 1 clears the stored favorites
				DeleteTableRecord("favoriteTb", db);
				
				success = true;
			
			}

			if(success){
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		}
		else{
			// Re-running onCreate leaves existing tables alone because CreateTable uses IF NOT
			// EXISTS.
			onCreate(db);
		}
        
    }


	/**
	 * Joins each triple as name, type and constraint separated by spaces, with commas between
	 * columns; the first triple of favoriteTb yields CREATE TABLE IF NOT EXISTS favoriteTb (Id
	 * INTEGER primary key autoincrement, followed by the other columns.
	 */
	public void CreateTable(String tbName,String[][] columnName,SQLiteDatabase db){

		String stmt = "CREATE TABLE IF NOT EXISTS "+tbName+" (";
		
		for(int i=0;i<columnName.length;i++){
			
			if(i==0){
				stmt = stmt+columnName[i][0]+" "+columnName[i][1]+" "+columnName[i][2];
			}
			else{
				stmt = stmt+","+columnName[i][0]+" "+columnName[i][1]+" "+columnName[i][2];
			}
		}
		
		stmt = stmt + ");";

		db.execSQL(stmt);

	}
	
	/**
	 * Issues one ALTER TABLE ADD COLUMN per triple outside any transaction, so columns added
	 * before a failing one remain.
	 */
	public void UpdateTableSchema(String tbName,String[][] columnName,SQLiteDatabase db){
		for(int i=0;i<columnName.length;i++){

			String stmt = "ALTER TABLE "+ tbName + " ADD COLUMN " 
					+ columnName[i][0]+" "+columnName[i][1]+" "+columnName[i][2] + ";";
			
			db.execSQL(stmt);
		}
	}
	
	public void DeleteTable(String tbName,SQLiteDatabase db){

		String stmt = "DROP TABLE IF EXISTS "+tbName + ";";
		
		db.execSQL(stmt);
	}
	
	/**
	 * Each pair is a column name then its value, stored as text; returns the new row id, or -1
	 * when the insert fails.
	 */
	public long InsertRow(String tbName,String[][] columnNameValue,SQLiteDatabase db){

		ContentValues values = new ContentValues();


		for(int i=0;i<columnNameValue.length;i++){
			values.put(columnNameValue[i][0], columnNameValue[i][1]);
		}

		return db.insert(tbName, null, values);
	}
	
	public void UpdateRow(String tbName,String[][] columnNameValue,String where,String[] whereArg,SQLiteDatabase db){
		
		ContentValues values = new ContentValues();
		
		for(int i=0;i<columnNameValue.length;i++){
			values.put(columnNameValue[i][0], columnNameValue[i][1]);
		}

		// where is a single column name turned into column = ?, so whereArg must hold exactly one
		// value.
		db.update(tbName,values,where + " = " + "?",whereArg);
		
	}
	
	/**
	 * Removes every row but keeps the table and its schema.
	 */
	public void DeleteTableRecord(String tbName,SQLiteDatabase db){
		String stmt = "delete from '"+tbName+"'";
		db.execSQL(stmt);
	}
	
	public void DeleteRow(String tbName,String where,String[] whereArg,SQLiteDatabase db){
		
		db.delete(tbName, where + " = " + "?", whereArg);
	}
	
	/**
	 * True only when the query yields at least one row; an SQLException is printed and reported as
	 * false.
	 */
	public boolean checkValue(String sql,SQLiteDatabase db){
		try
		{
			Cursor mCur = db.rawQuery(sql, null);
			mCur.moveToFirst();
			try {
				if(mCur.getCount()>0) return true;
			} finally {
				mCur.close();
			}
		}
		catch (SQLException mSQLException) 
		{
	         mSQLException.printStackTrace();
	    }
	
		return false;
	}

}
