/*
 * Opens the tasks SQLite database at schema version 2 and creates its single table, with column
 * names taken from TasksManagerModel's constants. An upgrade from version 1 to 2 empties that
 * table but keeps it.
 */
package info.alvora.ProADM.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TasksManagerDBOpenHelper extends SQLiteOpenHelper {
    public TasksManagerDBOpenHelper(final Context context) {
        super(context, "tasksmanager.db", null, 2);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Only the id is an INTEGER key; status, path and file size are all stored as text.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TasksManagerModel.TABLE_NAME + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR, %s VARCHAR )"
                , TasksManagerModel.ID, TasksManagerModel.NAME, TasksManagerModel.URL, TasksManagerModel.STATUS, TasksManagerModel.PATH,TasksManagerModel.FILESIZE));
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        if (oldVersion == 1 && newVersion == 2) {
            db.delete(TasksManagerModel.TABLE_NAME, null, null);

        }
    }
}
