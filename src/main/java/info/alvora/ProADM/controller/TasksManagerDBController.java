/*
 * Stores download task records in the tasksmanger SQLite table. For each new task it also writes a
 * download row and counters through the app's database class. insertTask builds a model whose id
 * comes from url and path, sorts the guessed file name into a numeric type and bumps the stored
 * task number; getAllTasks reads every row back into models, and deleteTask and clearTasks remove
 * them.
 */
package info.alvora.ProADM.controller;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import info.alvora.ProADM.DemoApplication;
import info.alvora.ProADM.database;
import info.alvora.ProADM.model.TasksManagerDBOpenHelper;
import info.alvora.ProADM.model.TasksManagerModel;

import java.util.ArrayList;
import java.util.List;

public class TasksManagerDBController {

    String tag="";
    private final SQLiteDatabase db;

    TasksManagerDBController() {
        db = new TasksManagerDBOpenHelper(DemoApplication.appContext).getWritableDatabase();
    }
    database appDatabase;
    /**
     * Returns null for an empty url or path. The last task number must be an integer, or parseInt
     * throws. The next number is stored as the model's status.
     */
    TasksManagerModel insertTask(final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return null;
        }

        final int id = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, path);
        // A new database object is created, ensured and opened on every insert, and closed before
        // the method returns.
        appDatabase = new database(DemoApplication.appContext);
        appDatabase.ensureDatabase();
        appDatabase.openDatabase();
        // Example: a stored last number of 7 gives 8, which becomes both the model's status and
        // the new stored last number.
        int taskNumber = Integer.parseInt(appDatabase.getLastTaskNumber());
        taskNumber ++;
        final TasksManagerModel model = new TasksManagerModel();
        model.setId(id);
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        model.setName(URLUtil.guessFileName(url, null, extension));
        model.setUrl(url);
        model.setPath(path);
        model.setStatus(taskNumber+"");
        // The result of the tasksmanger insert only decides the return value; the download row and
        // the counters below are written either way.
        final boolean succeed = db.insert("tasksmanger", null,
                model.toContentValues()) != -1;
        int type=1;
        String name=URLUtil.guessFileName(url, null, extension);
        // The checks use contains, so the first matching group wins: a.tar.gz is an archive (4),
        // photo.jpeg is an image (3) before the audio check can match .mpeg, and clip.mpeg is
        // audio (2). A name that matches nothing gets 7.
        if (name.contains(".zip")||name.contains(".tar")||name.contains(".rar")||name.contains(".7z")
                                               ){
                       //archive
            type=4;
        }else if (name.contains(".bmp")||name.contains(".jpg")||name.contains(".png")||name.contains(".jpeg")||name.contains(".gif")
                                                   ){
       //image
            type=3;
        }else if (name.contains(".mkv")||name.contains(".3gp")||name.contains(".mp4")||name.contains(".flv")||name.contains(".avi")
                ||name.contains(".wmv")||name.contains(".mov")){
            type=1;
//video
        }else if (name.contains(".pdf")){
            type=6;
//pdf
        }else if (name.contains(".mp3")||name.contains(".wav")||name.contains(".ogg")||name.contains(".mpeg")){
            type=2;
//audio
        }else if (name.contains(".php")||name.contains(".html")||name.contains(".asp")||name.contains(".xml")){
            type=5;
//web
        }
        else {
            type=7;
//others
        }
        appDatabase.insertDownload(URLUtil.guessFileName(url, null, extension),path,url,"ready", "" + id,
                "" + type,this.tag);

        appDatabase.setLastTaskNumber(taskNumber + "");
        appDatabase.setLastTaskId(id + "");
        appDatabase.close();

        if (succeed) {
            return model;
        }
        return null;
    }

    List<TasksManagerModel> getAllTasks() {
        List<TasksManagerModel> models = new ArrayList<>();
        TasksManagerModel model;
        // Rows come sorted by status descending and are read from the last one backwards, so the
        // list ends up in ascending status order; an empty table returns an empty list.
        Cursor c = db.rawQuery("SELECT * FROM tasksmanger ORDER BY status DESC", null);

        try {
            if (!c.moveToLast()) return models;
            do {
                model = new TasksManagerModel();
                model.setId(c.getInt(c.getColumnIndex("id")));
                model.setName(c.getString(c.getColumnIndex("name")));
                model.setUrl(c.getString(c.getColumnIndex("url")));
                model.setPath(c.getString(c.getColumnIndex("path")));
                model.setStatus(c.getString(c.getColumnIndex("status")));
                // The hajm column fills the model's file size.
                model.setFileSize(c.getString(c.getColumnIndex("hajm")));
                models.add(model);

            } while (c.moveToPrevious());
        } finally {
            if (c != null) c.close();
        }

        return models;
    }

    public boolean deleteTask(final int id) {
        // id is an int, so it is concatenated straight into the where clause, for example id=42.
        int success = db.delete("tasksmanger", "id=" + id, null);
        return success > 0;
    }

    public void clearTasks() {
        db.execSQL("delete from tasksmanger");
    }

}
