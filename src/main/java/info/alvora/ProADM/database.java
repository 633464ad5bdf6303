/*
 * Wraps a SQLite file copied from assets that holds a settings row, an idmaker table with two
 * counters, and a table of download records. ensureDatabase copies the asset when the file cannot
 * be opened, and openDatabase sets the db handle that every query uses, so any getter called
 * before openDatabase fails. Settings are read by column position from the first row and written
 * by column name to all rows. Downloads are counted, then read one cell at a time by row position
 * and column index, and each read runs its query again.
 */
package info.alvora.ProADM;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class database extends SQLiteOpenHelper {

	public final String dbDirectory;
	public final String dbFileName = "setting.db";

	private final Context context;

	public SQLiteDatabase db;

	/**
	 * Static, so it is shared by every instance and holds the result of whichever count method ran
	 * last on any of them.
	 */
	public static int resultCount;

	public  database(Context context) {
		super(context, "setting", null, 1);
		this.context = context;
		// The parent folder of setting.db plus a trailing slash; every file path below is built by
		// appending dbFileName.
		this.dbDirectory = context.getDatabasePath(dbFileName).getParent() + "/";
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	// Copies the bundled database from assets if it is not on the device yet.
	public void ensureDatabase() {
		if (databaseExists()) {
			return;
		}
		// Opening the helper's own database, named setting, creates the databases folder before
		// the copy writes setting.db into it; an IOException from the copy is caught and the
		// method returns normally.
		this.getReadableDatabase();
		try {
			copyDatabaseFromAssets();
		} catch (IOException e) { }
	}


	/**
	 * Checks if the setting.db file exists on the device.
	 */
	public boolean databaseExists() {
		SQLiteDatabase checkDb = null;
		try {
			// Throws when the file cannot be opened, which leaves checkDb null; a handle that does
			// open is closed again at once.
			checkDb = SQLiteDatabase.openDatabase(
					dbDirectory + dbFileName,
					null,
					SQLiteDatabase.OPEN_READONLY
			);

		} catch (SQLException e) { }
		if (checkDb != null) {
			checkDb.close();
			return true;
		} else {
			return false;
		}
	}

	public void openDatabase() {
		db = SQLiteDatabase.openDatabase(dbDirectory  + dbFileName, null,
				SQLiteDatabase.OPEN_READWRITE);
	}


	@Override
	public void close() {
		// Closes only the handle from openDatabase, so openDatabase must have run first or db is
		// null.
		db.close();
	}



	/**
	 * Copies the setting.db file from assets into the databases folder.
	 */
	public void copyDatabaseFromAssets() throws IOException {
		OutputStream out;
		InputStream in;

		// Truncates any file already at the path, then copies the asset in 1024-byte chunks until
		// read returns -1.
		out = new FileOutputStream(dbDirectory + dbFileName);
		byte[] buffer = new byte[1024];
		int bytesRead;

		in = context.getAssets().open("setting.db");

		while ((bytesRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, bytesRead);
		}
		in.close();
		out.flush();
		out.close();
	}

	///////////////////////////////////LANGUAGE
	public String getLanguage() {
		// The setting table is read by position: column 0 here and 1 to 12 in the getters below,
		// following the table's own column order; with no rows, getString throws
		// CursorIndexOutOfBoundsException.
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(0);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////INSTA AUTO
	public String getInstaAuto() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(1);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////PART COUNT
	public String getPartCount() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(2);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////MAX SPEED
	public String getMaxSpeed() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(3);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////TIMING
	public String getTiming() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(4);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////START TIME
	public String getStartTime() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(5);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////END TIME
	public String getEndTime() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(6);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////SAVE FOLDER
	public String getSaveFolder() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(7);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////cshow
	public String getCshow() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(8);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////DOWNLOAD FOLDER
	public String getDownloadFolder() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(9);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////DOWNLOAD OPTION
	public String getDownloadOption() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(10);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////MAX COUNT
	public String getMaxCount() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(11);
		cursor.close();

		return query_result;
	}

	///////////////////////////////////LAUNCH COUNT
	public String getLaunchCount() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(12);
		cursor.close();

		return query_result;
	}


	///////////////////////////////////DOWNLOADS
	public int countAllDownloads() {
		// count(*) always yields exactly one row, so moveToFirst succeeds even on an empty table
		// and the result is 0.
		Cursor cursor = db.rawQuery("select count(*) from downloads", null);
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countReadyDownloads() {
		Cursor cursor = db.rawQuery("select count(*) from downloads where status='ready'", null);
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countFinished() {
		// Runs the same query as countCompletedDownloads, so both return the same number.
		Cursor cursor = db.rawQuery("select count(*) from downloads where status='completed'", null);
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countCompletedDownloads() {
		Cursor cursor = db.rawQuery("select count(*) from downloads where status='completed'", null);
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countCompletedByName(String nameTerm) {
		// The term is wrapped in percent signs, so it matches anywhere in the name; a % or _
		// inside the term acts as a wildcard, SQLite's LIKE ignores ASCII case, and an empty term
		// counts every completed row.
		Cursor cursor = db.rawQuery("select count(*) from downloads where name like ? and status='completed'", new String[]{"%" + nameTerm + "%"});
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countBySource(String s) {
		// Matches s2 exactly; the count gives the number of positions that getDownloadBySource can
		// read for the same value.
		Cursor cursor = db.rawQuery("select count(*) from downloads where s2=?", new String[]{s});
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countCompletedBySource(String s) {
		Cursor cursor = db.rawQuery("select count(*) from downloads where s2=? and status='completed'", new String[]{s});
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public int countReadyBySource(String s) {
		Cursor cursor = db.rawQuery("select count(*) from downloads where s2=? and status='ready'", new String[]{s});
		cursor.moveToFirst();
		resultCount = cursor.getInt(0);
		cursor.close();

		return resultCount;
	}

	public String getDownload(int pos, int column) {
		// Each call reruns the full query and returns a single cell, so reading n rows of m
		// columns runs n times m queries; a pos past the last row or a bad column index makes
		// getString throw, and without ORDER BY, positions follow the order SQLite returns.
		Cursor cursor = db.rawQuery("SELECT * FROM downloads", null);
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}
	public String getDownloadByKey(String key) {
		// Returns column 7 of the first row whose s1 equals key; with no match, getString throws.
		Cursor cursor = db.rawQuery("SELECT * FROM downloads WHERE s1=?", new String[]{key});
		cursor.moveToPosition(0);
		String query_result = cursor.getString(7);
		cursor.close();

		return query_result;
	}

	public String getDownloadBySource(int pos, int column, String s) {
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where s2=?", new String[]{s});
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getAnyCompletedDownload(int pos, int column) {
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where status='completed'", null);
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getCompletedDownload(int pos, int column) {
		// Ordering by id DESC puts the row with the largest id at position 0, unlike the other
		// position-based getters, which have no ORDER BY.
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where status='completed' order by id DESC", null);
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getCompletedDownloadByName(int pos, int column, String nameTerm) {
		// Uses the same LIKE pattern as countCompletedByName, so that method's count gives the
		// valid range of pos here.
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where name like ? and status='completed'", new String[]{"%" + nameTerm + "%"});
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getCompletedDownloadBySource(int pos, int column, String s) {
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where s2=? and status='completed'", new String[]{s});
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getReadyDownload(int pos, int column) {
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where status='ready'", null);
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getReadyDownloadBySource(int pos, int column, String s) {
		Cursor cursor = db.rawQuery("SELECT * FROM downloads where s2=? and status='ready'", new String[]{s});
		cursor.moveToPosition(pos);
		String query_result = cursor.getString(column);
		cursor.close();

		return query_result;
	}

	public String getLastTaskNumber() {
		// Only the first row of idmaker is read, and the value comes back as text.
		Cursor cursor = db.rawQuery("SELECT * FROM idmaker ", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(0);
		cursor.close();

		return query_result;
	}
	public String getLastTaskId() {
		Cursor cursor = db.rawQuery("SELECT * FROM idmaker ", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(1);
		cursor.close();

		return query_result;
	}
	////////////////////////////////////////////UPDATE
	public void setLang(String val){
		// Without a WHERE clause each setter writes every row of setting, so row 0, the only row
		// the getters read, holds the value just set.
		db.execSQL("UPDATE setting SET Lang=?", new Object[]{val});
	}
	public void setInstaAuto(String val){
		db.execSQL("UPDATE setting SET instaAuto=?", new Object[]{val});
	}
	public void setPartCount(String val){
		db.execSQL("UPDATE setting SET partCount=?", new Object[]{val});
	}
	public void setMaxSpeed(String val){
		db.execSQL("UPDATE setting SET maxSpeed=?", new Object[]{val});
	}
	public void setTiming(String val){
		db.execSQL("UPDATE setting SET timing=?", new Object[]{val});
	}
	public void setStartTime(String val){
		db.execSQL("UPDATE setting SET startTime=?", new Object[]{val});
	}
	public void setEndTime(String val){
		db.execSQL("UPDATE setting SET endTime=?", new Object[]{val});
	}
	public void setSaveFolder(String val){
		db.execSQL("UPDATE setting SET saveFolder=?", new Object[]{val});
	}
	public void setCshow(String val){
		db.execSQL("UPDATE setting SET cshow=?", new Object[]{val});
	}
	public void setLaunchCount(String val){
		db.execSQL("UPDATE setting SET launchCount=?", new Object[]{val});
	}
	/**
	 * getLastTaskNumber reads last back as column 0, and getLastTaskId reads last2 as column 1.
	 */
	public void setLastTaskNumber(String val){
		// Like the setting updates, this writes every row of idmaker.
		db.execSQL("UPDATE idmaker SET last=?", new Object[]{val});
	}
	public void setLastTaskId(String val){
		db.execSQL("UPDATE idmaker SET last2=?", new Object[]{val});
	}
	//////////////////////////////////////////INSERT
	public void insertDownload(String name, String path, String url,String status, String s1, String s2, String hajm){

		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("path", path);
		values.put("url", url);
		values.put("status", status);
		values.put("s1", s1);
		values.put("s2", s2);
		values.put("hajm", hajm);
		// id is passed as the null-column hack and is not set, so the table supplies it; the row
		// id that insert returns is not used.
		db.insert("downloads", "id", values);

	}

	public void setDownloadStatus(String status, String s){
		// Matches records by s1 and updates every row with that value, whereas deleteDownload
		// matches by id.
		db.execSQL("UPDATE downloads SET status=? where s1=?", new Object[]{status, s});
	}

	public void setDownloadSize(String s, String size){
		// The arguments are bound in the reverse of the parameter order: size fills hajm and s is
		// matched against s1.
		db.execSQL("UPDATE downloads SET hajm=? WHERE s1=?", new Object[]{size, s});
	}

	public void deleteDownload(String s){
		// Deletes by id, unlike the status and size updates, which match s1.
		db.execSQL("DELETE FROM downloads where id=?", new Object[]{s});
	}

	public void deleteAllDownloads(){
		// Removes every download record but leaves setting and idmaker untouched.
		db.execSQL("DELETE FROM downloads");
	}

}
