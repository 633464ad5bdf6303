/*
 * Keeps a small SQLite file copied from the app's assets and reads or writes two values in its
 * setting table. Callers run ensureDatabase, which copies the asset only when the file cannot be
 * opened, and then openDatabase, which sets the db handle that every getter, updater and close
 * depend on.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ads_db extends SQLiteOpenHelper {

	public final String dbDirectory;
	public final String dbFileName = "db_ads.db";

	private final Context context;

	public SQLiteDatabase db;


	public  ads_db(Context context) {
		super(context, "db_ads", null, 1);
		this.context = context;
		// Takes the parent folder of the databases path and adds a trailing slash, so dbDirectory
		// + dbFileName is the full path of the copied file.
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
		// Opening the helper's own database creates the databases folder if needed, so the
		// FileOutputStream in the copy has a directory to write into.
		this.getReadableDatabase();
		try {
			copyDatabaseFromAssets();
		} catch (IOException e) { }
	}


	/**
	 * Checks if the db_ads.db file exists on the device.
	 */
	public boolean databaseExists() {
		SQLiteDatabase checkDb = null;
		try {
			// A file that cannot be opened makes this throw, which leaves checkDb null and the
			// result false; a handle that does open is closed at once, because only existence is
			// being tested.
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
		db.close();
	}



	/**
	 * Copies the db_ads.db file from assets into the databases folder.
	 */
	public void copyDatabaseFromAssets() throws IOException {
		OutputStream out;
		InputStream in;

		// Opening the output truncates any file already at the path; the copy ends when read
		// returns -1 at the end of the asset.
		out = new FileOutputStream(dbDirectory + dbFileName);
		byte[] buffer = new byte[1024];
		int bytesRead;

		in = context.getAssets().open("db_ads.db");

		while ((bytesRead = in.read(buffer)) > 0) {
			out.write(buffer, 0, bytesRead);
		}
		in.close();
		out.flush();
		out.close();
	}

	///////////////////////////////////ADS
	public String getVideo() {
		// Reads by position from the first row, so the result depends on the column order of
		// setting; an empty table makes getString throw.
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(1);
		cursor.close();

		return query_result;
	}
	public String getFull() {
		Cursor cursor = db.rawQuery("SELECT * FROM setting", null);
		cursor.moveToPosition(0);
		String query_result = cursor.getString(2);
		cursor.close();

		return query_result;
	}

	public void updateVideo(String val){
		// With no WHERE clause, every row of setting gets the new value.
		db.execSQL("UPDATE setting SET video=?", new Object[]{val});
	}
	public void updateFull(String val){
		db.execSQL("UPDATE setting SET full=?", new Object[]{val});
	}

}
