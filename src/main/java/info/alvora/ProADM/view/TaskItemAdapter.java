/*
 * Binds each download row of a RecyclerView to a TaskItemViewHolder. It reads row count, models
 * and live status from the TasksManager singleton, and per-id link text and language from a local
 * database object. Binding registers the holder with TasksManager, shows an invalid-link, loading,
 * progress or completed state, and starts a FileDownloader task for a valid row whose progress bar
 * is at zero. One shared listener, downloadListener, turns task callbacks into speed, progress and
 * status text on the matching holder; on completion it records the status and removes the row. The
 * action button's click handler picks pause, start or clear by its current label.
 */
package info.alvora.ProADM.view;

import android.content.Context;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import info.alvora.ProADM.DemoApplication;
import info.alvora.ProADM.R;
import info.alvora.ProADM.controller.TasksManager;
import info.alvora.ProADM.database;
import info.alvora.ProADM.model.TasksManagerModel;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TaskItemAdapter extends RecyclerView.Adapter {
    /**
     * Holders bound so far. Each is added at the end of bindHolder and dropped again in
     * onViewRecycled or clearHolders; showSize searches it by position.
     */
    public final Set<TaskItemViewHolder> holders;
    /**
     * Only bindHolder reads rows from this list. Row count and clicks go through TasksManager's
     * models, so both must hold the same rows in the same order.
     */
    public List<TasksManagerModel> models;
    /**
     * Upper limit on the speed shown; -1 means no limit. It is 0 until setMaxSpeed is called, and
     * with 0 any positive speed is shown as 0.
     */
    private int maxSpeed;
    /**
     * Read once in the constructor: 1 selects the plain string resources and any other value the
     * _fa ones.
     */
    int language = 0;


    /**
     * Opened in the constructor and swapped for a freshly opened handle each time a download
     * completes.
     */
    database db = new database(DemoApplication.appContext);


    /**
     * The database is opened first because the language value is parsed from it. parseInt throws
     * NumberFormatException if getLanguage() does not return digits.
     */
    public TaskItemAdapter(final List<TasksManagerModel> models) {

        db.ensureDatabase();
        db.openDatabase();
        language = Integer.parseInt(db.getLanguage());

        this.models = models;
        this.holders = new HashSet<>();

    }

    /**
     * Tells RecyclerView that the row at position is gone and that holders.size() rows from
     * position onward need rebinding.
     */
    private void removeItem(int position) {
        holders.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, holders.size());
    }


    /**
     * Every holder shares the one clickListener; the clicked row is found later from the tag that
     * bindHolder puts on the button.
     */
    public TaskItemViewHolder createHolder(ViewGroup parent, int viewType) {
        TaskItemViewHolder holder = new TaskItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_manager, parent, false));
        holder.actionButton.setOnClickListener(this.clickListener);
        return holder;
    }

    /**
     * Does nothing when there are no holders; otherwise reports that many rows as removed,
     * starting at row 0.
     */
    public void clearHolders() {
        final int size = holders.size();
        if (size > 0) {
            holders.clear();
            notifyItemRangeRemoved(0, size);
        }
    }

    /**
     * Only the first holder at the position is updated.
     */
    public void showSize(double size, int position) {
        for (TaskItemViewHolder holder : holders) {
            if (holder.position == position) {
                holder.showSize(size);
                return;
            }
        }
    }

    /**
     * -1 turns off the limit applied in the listener's progress, paused and error callbacks.
     */
    public void setMaxSpeed(final int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }


    public void bindHolder(final TaskItemViewHolder holder, final int position) {
        // position indexes this adapter's own models list.
        TasksManagerModel model = models.get(position);
        holder.setIdAndPosition(model.getId(), position);
        // The tag lets clickListener get back from the clicked button to this holder.
        holder.actionButton.setTag(holder);

        holder.taskName.setText(model.getName());

        // Must run after setIdAndPosition, so the holder is registered under the values just set.
        TasksManager.getInstance().attachHolder(holder.id, holder);


        // Re-enabled on every bind, because a recycled holder may still be disabled from the
        // loading branch below.
        holder.actionButton.setEnabled(true);

        // "000" marks a link that could not be resolved
        if (db.getDownloadByKey("" + model.getId()).equals("000")) {
            holder.sizeText.setTextColor(ContextCompat.getColor(DemoApplication.appContext, R.color.colorAccent));
            if (db.getLanguage().equals("1")) {
                holder.sizeText.setText("Invalid Link");
            } else {
                holder.sizeText.setText("لینک نامعتبر");
            }
        } else {
            holder.sizeText.setTextColor(ContextCompat.getColor(DemoApplication.appContext, R.color.mdtp_accent_color_dark));
            holder.sizeText.setText(db.getDownloadByKey("" + model.getId()));
        }

        // removeButton only reveals the confirmation layout; deleteButton hides it again without
        // removing anything, and only okButton removes the row.
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.deleteLayout.setVisibility(View.VISIBLE);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.deleteLayout.setVisibility(View.GONE);
            }
        });


        holder.okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses the id and position stored on the holder by its latest bind.
                holder.showCompleted();
                TasksManager.getInstance().removeTask(holder.id);
                TasksManager.getInstance().removeModel(holder.position, holder.id);

            }
        });


        // Until TasksManager reports ready, the row shows a loading label with its action button
        // disabled; the status checks run only once it is ready.
        if (TasksManager.getInstance().isReady()) {
            final int status = TasksManager.getInstance().getStatus(model.getId(), model.getPath());

            // Pending, started and connected are tested before the file checks, because at those
            // stages the file may not exist yet. A row counts as not downloaded only when neither
            // model.getPath() nor its temp path (FileDownloadUtils.getTempPath) exists.
            if (status == FileDownloadStatus.pending || status == FileDownloadStatus.started || status == FileDownloadStatus.connected) {

                // start task, but file not created yet
                holder.showDownloading(status, TasksManager.getInstance().getTotalBytes(model.getId())
                        , TasksManager.getInstance().getSoFarBytes(model.getId()));
            } else if (!new File(model.getPath()).exists() && !new File(FileDownloadUtils.getTempPath(model.getPath())).exists()) {

                // not exists file
                holder.updateProgress(status, 0L, 0L);
            } else if (TasksManager.getInstance().isDownloaded(status)) {

                // exists file
                holder.showCompleted();
            } else if (status == FileDownloadStatus.progress) {

                // downloading
                holder.showDownloading(status, TasksManager.getInstance().getTotalBytes(model.getId())
                        , TasksManager.getInstance().getSoFarBytes(model.getId()));
            } else {

                // Remaining statuses show progress from the byte counts TasksManager holds for
                // this id.
                holder.updateProgress(status, TasksManager.getInstance().getTotalBytes(model.getId())
                        , TasksManager.getInstance().getSoFarBytes(model.getId()));
            }

        } else {

            if (language == 1) {
                holder.statusText.setText(R.string.tasks_manager_demo_status_loading);
            } else {
                holder.statusText.setText(R.string.tasks_manager_demo_status_loading_fa);
            }
            holder.actionButton.setEnabled(false);
        }




        // Rows carrying the "000" marker get a clear label, which clickListener maps to removing
        // the row.
        if (db.getDownloadByKey("" + model.getId()).equals("000")) {
            if (db.getLanguage().equals("1")) {
                holder.actionButton.setText(R.string.clear);
            } else {
                holder.actionButton.setText(R.string.clear_fa);
            }
        }




        // A valid row whose progress bar is still 0 starts downloading as soon as it is bound,
        // without a click. The model is read through TasksManager at holder.position, and
        // setCallbackProgressTimes(100) limits the progress callbacks to about 100 over the
        // download.
        if (!db.getDownloadByKey("" + model.getId()).equals("000")){
            if (holder.progressBar.getProgress()==0){
                final TasksManagerModel model1 = TasksManager.getInstance().getModelAt(holder.position);
                final BaseDownloadTask task = FileDownloader.getImpl().create(model1.getUrl())
                        .setPath(model1.getPath()).setCallbackProgressTimes(100);
                task.setListener(downloadListener);

                TasksManager.getInstance().addTask(task);
                TasksManager.getInstance().attachHolder(holder.id, holder);

                task.start();
            }
        }
        // Added last, so showSize and recycling only see holders whose binding has finished.
        this.holders.add(holder);
    }

    @Override
    public int getItemCount() {
        // The count comes from TasksManager rather than from models, so a removeModel there
        // shrinks the list at the next notify.
        return TasksManager.getInstance().getModelCount();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((TaskItemViewHolder) holder, position);
    }

    /** A recycled holder shows no row, so starting or pausing all rows must not click it. */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        holders.remove(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Shared by every task this adapter creates. Each callback first finds its row through
     * checkCurrentHolder and returns early if that yields null.
     */
    public FileDownloadListener downloadListener = new FileDownloadSampleListener() {

        private TaskItemViewHolder checkCurrentHolder(final BaseDownloadTask task) {
            // The holder comes from the task's tag, not from the holders set.
            final TaskItemViewHolder holder = (TaskItemViewHolder) task.getTag();
            // When the holder's id no longer equals the task's getId() value, the update is
            // dropped so it cannot touch a row bound to something else.
            if (holder.id != task.getId()) {
                return null;
            }

            return holder;
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // Only the status label changes here; the progress shown stays as the bind or pending
            // callback left it.
            super.started(task);

            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }


            if (language == 1) {
                holder.statusText.setText(R.string.tasks_manager_demo_status_started);
            } else {
                holder.statusText.setText(R.string.tasks_manager_demo_status_started_fa);
            }


        }


        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }


            holder.showDownloading(FileDownloadStatus.pending,
                    soFarBytes, totalBytes);

            if (language == 1) {
                holder.statusText.setText(R.string.tasks_manager_demo_status_pending);
            } else {
                holder.statusText.setText(R.string.tasks_manager_demo_status_pending_fa);
            }
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }


            holder.showDownloading(FileDownloadStatus.connected,
                    soFarBytes, totalBytes);

            if (language == 1) {
                holder.statusText.setText(R.string.tasks_manager_demo_status_connected);
            } else {
                holder.statusText.setText(R.string.tasks_manager_demo_status_connected_fa);
            }
        }



        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            // After the row shows the error, the task is dropped from TasksManager, so pressing
            // start later builds a new task through clickListener.
            super.error(task, e);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }


            // Speed is capped at maxSpeed unless maxSpeed is -1. For example, maxSpeed 500 with
            // getSpeed() at 800 shows 500.
            holder.showSpeed((maxSpeed != -1 && task.getSpeed() > maxSpeed) ? maxSpeed : task.getSpeed());
            holder.updateProgress(FileDownloadStatus.error, task.getSoFarBytes(), task.getTotalBytes());
            TasksManager.getInstance().removeTask(task.getId());


        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            // Progress goes through showDownloading, while the paused and error callbacks use
            // updateProgress with their own status.
            holder.showSpeed((maxSpeed != -1 && task.getSpeed() > maxSpeed) ? maxSpeed : task.getSpeed());
            holder.showDownloading(FileDownloadStatus.progress,
                    soFarBytes, totalBytes);

        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }


            holder.showSpeed((maxSpeed != -1 && task.getSpeed() > maxSpeed) ? maxSpeed : task.getSpeed());
            holder.updateProgress(FileDownloadStatus.paused, soFarBytes, totalBytes);

            if (language == 1) {
                holder.statusText.setText(R.string.tasks_manager_demo_status_paused);
            } else {
                holder.statusText.setText(R.string.tasks_manager_demo_status_paused_fa);
            }

            // Dropped here as on error, so resuming through the start label creates a new task for
            // the same URL and path.
            TasksManager.getInstance().removeTask(task.getId());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // Replaces the adapter's db field with a freshly opened handle, so later binds use
            // this one too. The handle it replaces is closed.
            db.close();
            db = new database(DemoApplication.appContext);
            db.ensureDatabase();
            db.openDatabase();
            super.completed(task);

            TaskItemViewHolder holder = checkCurrentHolder(task);
            if (holder == null) {
                return;
            }

            Vibrator vibrator = (Vibrator) DemoApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);

            // Vibrates for 800 ms to signal the finished download.
            vibrator.vibrate(800);
            // The status is stored as "completed" under the task's getId() value before the model is
            // removed. notifyDataSetChanged comes last so the list redraws after the removal.
            db.setDownloadStatus("completed",""+task.getId());
            holder.showCompleted();
            TasksManager.getInstance().removeTask(task.getId());
            TasksManager.getInstance().removeModel(holder.position,holder.id);

            notifyDataSetChanged();
        }
    };


    /**
     * The action is chosen by the button's current text. A pause label pauses by holder.id, a
     * start label builds and starts a new task for the model at holder.position, and a clear or
     * trash label removes the row. Any other text does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() == null) {
                return;
            }
            TaskItemViewHolder holder = (TaskItemViewHolder) v.getTag();

            // createHolder gives this listener only to the action button, a TextView, so the cast
            // holds.
            TextView tv = (TextView) v;

             if (tv.getText().equals(v.getResources().getString(R.string.pause)) || tv.getText().equals(v.getResources().getString(R.string.pause_fa))){

                // FileDownloader then calls the listener's paused callback, which updates the row
                // and drops the task from TasksManager.
                FileDownloader.getImpl().pause(holder.id);
             } else if (tv.getText().equals(v.getResources().getString(R.string.start)) || tv.getText().equals(v.getResources().getString(R.string.start_fa)) ){
                // Same task setup as the auto-start in bindHolder: 100 progress callbacks,
                // downloadListener, and the holder attached by id before start.
                final TasksManagerModel model1 = TasksManager.getInstance().getModelAt(holder.position);
                final BaseDownloadTask task = FileDownloader.getImpl().create(model1.getUrl())
                        .setPath(model1.getPath()).setCallbackProgressTimes(100);
                task.setListener(downloadListener);

                TasksManager.getInstance().addTask(task);
                TasksManager.getInstance().attachHolder(holder.id, holder);

                task.start();
            } else if (tv.getText().equals(v.getResources().getString(R.string.clear)) || tv.getText().equals(v.getResources().getString(R.string.clear_fa)) || tv.getText().equals(v.getResources().getString(R.string.trash))){
                // Takes the row out of the view, then removes its model and task from TasksManager
                // by the holder's stored position and id.
                removeItem(holder.position);
                TasksManager.getInstance().removeModel(holder.position,holder.id);
                TasksManager.getInstance().removeTask(holder.id);
             }


        }
    };
}
