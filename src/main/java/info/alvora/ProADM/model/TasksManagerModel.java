/*
 * Holds one download row and turns it into ContentValues. The keys are the same column constants
 * TasksManagerDBOpenHelper uses to create the table, so the keys line up with the table's columns.
 * Status and file size can only be set, not read back.
 */
package info.alvora.ProADM.model;

import android.content.ContentValues;

public class TasksManagerModel {
    public static final String TABLE_NAME = "tasksmanger";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String URL = "url";
    public static final String STATUS = "status";
    /**
     * The column name differs from the field name fileSize, but the table is created and written
     * through this constant, so the two always agree.
     */
    public static final String FILESIZE = "hajm";
    public static final String PATH = "path";
    private int id;
    private String status;
    private String name;
    private String url;
    private String path;

    private String fileSize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * The id is put too, so an insert with these values sets the INTEGER PRIMARY KEY itself
     * instead of letting SQLite assign one. Null fields are stored as SQL NULL.
     */
    public ContentValues toContentValues() {
        final ContentValues cv = new ContentValues();
        cv.put(ID, id);
        cv.put(NAME, name);
        cv.put(URL, url);
        cv.put(PATH, path);
        cv.put(STATUS, status);
        cv.put(FILESIZE, fileSize);
        return cv;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
