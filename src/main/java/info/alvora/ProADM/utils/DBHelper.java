package info.alvora.ProADM.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives raw access to "download.db". The schema and data come from a copy of the asset file, not
 * from onCreate.
 */
public class DBHelper extends SQLiteOpenHelper {


    private static String DB_NAME = "download.db";
    private SQLiteDatabase database;
    String value = "";
    private final Context context;
    private String dbPath;


    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.context = context;

        // Every existence check, copy and open below uses this directory plus DB_NAME.
        dbPath = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Returns true if the database exists.
     *
     * @return true if the database exists
     */
    private boolean databaseExists() //To check whether Database already exists or not
    {
        File dbFile = new File(dbPath + DB_NAME);
        return dbFile.exists();
    }


    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDatabase() throws IOException {

        InputStream myInput = context.getAssets().open(DB_NAME);
        String outFileName = dbPath + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public Cursor rawQuery(String sql) {
        Cursor c = null;
        String path = dbPath + DB_NAME;


        try {
            // Opens the handle on the first call and reuses it after, as execute does. It returns
            // null when the open or the query throws, so callers must check.
            if (database == null) database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
            c = database.rawQuery(sql, null);

        } catch (Exception ex) {
            Log.e("Err", ex.toString());
        }

        return c;
    }

    public void createDatabaseIfNeeded() throws IOException {
        boolean dbExist = databaseExists();
        // An existing file is kept as it is, so a newer asset is never copied over it.
        if (dbExist) {
            //nothing needs to be done here - Database already exists
        } else {
            //This is how we can create an empty database file
            // It is closed again, so no handle is open on the file while the asset is copied over it.
            this.getReadableDatabase().close();

            // getReadableDatabase above has already created the databases directory and an empty
            // file, so the FileOutputStream has somewhere to write.
            copyDatabase();
        }
    }

    public void execute(String sql) {
        String path = dbPath + DB_NAME;
        // Reuses the handle already open, including one opened by rawQuery. SQL errors are
        // logged and swallowed, so callers cannot see them.
        if (database == null) database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        try {
            database.execSQL(sql);
        } catch (Exception ex) {
            Log.e("Error", ex.toString());
        }
    }

    /**
     * Left empty because the schema comes from the copied asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
