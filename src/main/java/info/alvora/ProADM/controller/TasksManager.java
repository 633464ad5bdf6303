/*
 * A process-wide singleton that keeps three things: the download task models loaded from the
 * tasksmanger table, the live FileDownloader tasks keyed by id, and one service connect listener.
 * getModel derives a save path from a url, reuses the model with the matching generated id or
 * inserts a new row, and adds the new model to the in-memory list. startService binds the
 * FileDownloader service and registers a listener that refreshes a fragment on connect or
 * disconnect. release drops that listener and the live tasks but keeps the models.
 */
package info.alvora.ProADM.controller;

import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadConnectListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import info.alvora.ProADM.FragmentCurrent;
import info.alvora.ProADM.model.TasksManagerModel;
import info.alvora.ProADM.view.TaskItemViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class TasksManager {

    /**
     * Live tasks keyed by their download id; attachHolder looks them up here to tag each one with
     * a row's view holder.
     */
    private final SparseArray<BaseDownloadTask> tasks = new SparseArray<>();

    private final TasksManagerDBController dbController = new TasksManagerDBController();
    private List<TasksManagerModel> models;
    private FileDownloadConnectListener connectListener;

    /**
     * The JVM builds the instance when this holder class is first initialized by getInstance, so
     * creation is lazy and happens once.
     */
    private static final class HolderClass {
        private static final TasksManager instance = new TasksManager();
    }

    public static TasksManager getInstance() {
        return HolderClass.instance;
    }

    private TasksManager() {
        // Models are read from the table only here; after that, this list and the table are
        // changed together by the methods below.
        models = dbController.getAllTasks();
        ensureLoaded();
    }

    private void ensureLoaded() {
        //noinspection ResultOfMethodCallIgnored
        models.size(); // ensure created.
    }

    /**
     * The id is generated from url and path, so the same pair maps to the same model. A model
     * found in memory is returned without touching the database, and a failed insert returns null
     * without adding to the list.
     */
    private TasksManagerModel getOrCreateModel(final String url, final String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return null;
        final int id = com.liulishuo.filedownloader.util.FileDownloadUtils.generateId(url, path);

        TasksManagerModel model = findModelById(id);
        if (model != null) return model;

        model = dbController.insertTask(url, path);
        if (model != null) {
            models.add(model);
        }

        return model;
    }

    private String generateFileName(final String url) {
        if (TextUtils.isEmpty(url)) return null;

        // The file name is guessed from the url and its extension, then placed under
        // FileDownloader's default save root.
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return com.liulishuo.filedownloader.util.FileDownloadUtils.generateFilePath(com.liulishuo.filedownloader.util.FileDownloadUtils.getDefaultSaveRootPath(),
                URLUtil.guessFileName(url, null, extension));
    }

    private void registerListener(final WeakReference<FragmentCurrent> fragmentWeakReference) {
        // Only one listener is kept: the previous one is removed before the new one is made, so
        // repeated calls don't stack refreshes.
        if (connectListener != null) FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        connectListener = new FileDownloadConnectListener() {

            @Override
            public void connected() {
                // The fragment is held weakly; if it has already been collected, the event is
                // ignored.
                if (fragmentWeakReference == null
                        || fragmentWeakReference.get() == null) {
                    return;
                }
                fragmentWeakReference.get().refreshList();

            }

            @Override
            public void disconnected() {
                if (fragmentWeakReference == null
                        || fragmentWeakReference.get() == null) {
                    return;
                }
                fragmentWeakReference.get().refreshList();
            }
        };
        FileDownloader.getImpl().addServiceConnectListener(connectListener);
    }

    private TasksManagerModel findModelById(int id) {
        TasksManagerModel model = null;
        for (TasksManagerModel taskModel : models) {
            if (taskModel.getId() == id) {
                model = taskModel;
                break;
            }
        }
        return model;
    }

    private void clearTasks() {
        tasks.clear();
    }

    private void unregisterListener() {
        FileDownloader.getImpl().removeServiceConnectListener(connectListener);
        connectListener = null;
    }

    public int getStatus(int id, String path) {
        return FileDownloader.getImpl().getStatus(id, path);
    }

    public long getTotalBytes(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    public long getSoFarBytes(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public boolean isReady() {
        return FileDownloader.getImpl().isServiceConnected();
    }

    public TasksManagerModel getModel(String url) {
        return getOrCreateModel(url, generateFileName(url));
    }

    public void removeTask(int id) {
        tasks.remove(id);
    }

    public void removeModel(int position, int id) {
        // position indexes the in-memory list and id the table row; the caller must pass both for
        // the same model, or memory and table drift apart.
        models.remove(position);
        dbController.deleteTask(id);
    }

    public boolean isDownloaded(int status) {
        return status == FileDownloadStatus.completed;
    }

    public void attachHolder(int id, TaskItemViewHolder holder) {
        final BaseDownloadTask task = tasks.get(id);
        // Nothing happens when no task is stored under id; otherwise the holder becomes the task's
        // tag.
        if (task == null) return;
        task.setTag(holder);
    }

    /**
     * Stored under the value of task.getId(). A later task with the same key replaces the earlier one.
     */
    public void addTask(BaseDownloadTask task) {
        tasks.put(task.getId(), task);
    }

    /**
     * The listener is registered only inside this branch. If isServiceConnected() already returns true, the given
     * fragment is not registered.
     */
    public void startService(WeakReference<FragmentCurrent> fragment) {
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
            registerListener(fragment);
        }
    }

    public void release() {
        // Models and the table are left as they are; only the listener and the live tasks go.
        unregisterListener();
        clearTasks();
    }

    public void clearAll() {
        // Clears memory and table alike; the live tasks and the listener stay.
        models.clear();
        dbController.clearTasks();
    }

    public TasksManagerModel getModelAt(int position) {
        return models.get(position);
    }

    public List<TasksManagerModel> getModels() {
        // Returns the live list, not a copy, so changes made through it bypass the database.
        return models;
    }

    public int getModelCount() {
        return models.size();
    }

}
