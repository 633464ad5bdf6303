/*
 * Binds one row of a download-task list to its views and repaints that row for each download
 * state. The constructor reads the language setting from the database before bindViews runs, and
 * the repaint methods pick the English resources when it is 1 and the _fa resources otherwise.
 * Callers set id and position through setIdAndPosition, then repaint with updateProgress,
 * showDownloading or showCompleted according to the FileDownloadStatus value, while showSize and
 * showSpeed fill in the size and speed labels. showSize also stores the formatted size in the
 * database, and updateProgress reads that same size label back to decide whether start is allowed.
 */
package info.alvora.ProADM.view;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.liulishuo.filedownloader.model.FileDownloadStatus;

import info.alvora.ProADM.DemoApplication;
import info.alvora.ProADM.R;
import info.alvora.ProADM.database;

public class TaskItemViewHolder extends RecyclerView.ViewHolder {
    TextView taskName;
    TextView statusText;
    ProgressBar progressBar;
    public Button actionButton, removeButton;
    public Button okButton, deleteButton;
    public TextView deleteText;
    TextView sizeText, percentText;
    private TextView speedText;
    public LinearLayout deleteLayout;
    /**
     * language holds the parsed setting: 1 selects English text, and the repaint methods treat any
     * other value as the _fa variant.
     */
    int language,position;
    public int id;
    /**
     * Created during field initialization from the application context, so it already exists when
     * the constructor body opens it.
     */
    database db = new database(DemoApplication.appContext);
    private ImageView formatIcon;

    TaskItemViewHolder(View view) {
        super(view);
        // The database is ensured and opened before getLanguage is read, and language is set
        // before bindViews because bindViews chooses the delete prompt from it; parseInt throws
        // NumberFormatException if the stored value is not a decimal integer.
        db.ensureDatabase();
        db.openDatabase();
        language = Integer.parseInt(db.getLanguage());
        bindViews();
    }

    private View findView(int viewId) {
        return itemView.findViewById(viewId);
    }

    void bindViews() {
        taskName = (TextView) findView(R.id.task_name_tv);
        percentText = (TextView) findView(R.id.darsad);
        statusText = (TextView) findView(R.id.task_status_tv);
        progressBar = (ProgressBar) findView(R.id.task_pb);
        actionButton = (Button) findView(R.id.task_action_btn);
        removeButton = (Button) findView(R.id.item_del);
        okButton=(Button)findView(R.id.item_ok);
        deleteButton = (Button) findView(R.id.item_delete);
        deleteText = (TextView) findView(R.id.item_delete_txt);
        deleteLayout = (LinearLayout)findView(R.id.delete_layout);
        sizeText = (TextView) findView(R.id.size_tv);
        speedText = (TextView) findView(R.id.speed_tv);
        formatIcon = (ImageView) findView(R.id.task_format);
        // Only values 1 and 2 change the prompt; any other language leaves the text the layout
        // already has.
        if (language == 1)
        deleteText.setText("Sure to Delete?");
        if (language == 2) {
            deleteText.setText("آیتم حذف شود؟");
        }


    }

    // length is in KB; a non-positive size marks the link as invalid
    void showSize(double length) {
        // The size is saved under the id from db.getLastTaskId(), the task added last, not under
        // this row's.
        String taskId = db.getLastTaskId();
        // Values strictly between 0 and 1024 stay in KB; anything else is divided by 1024, so 2048
        // gives 2.00 MB, exactly 1024 gives 1.00 MB, and 1048576 gives d = 1024 and so 1.00 GB.
        if (length < 1024 && length > 0) {
            sizeText.setText("Size: " + String.format("%.2f", length) + " KB");
        } else {
            double d = (length / 1024);
            if (d < 1024 && d > 0) {
                sizeText.setText("Size: " + String.format("%.2f", d) + " MB");
            } else if (d >= 1024) {
                sizeText.setText("Size: " + String.format("%.2f", d / 1024) + " GB");
            } else {
                // Reached only when d is not positive, that is when length is zero or negative:
                // the stored size becomes "000", and the method returns before the label text can
                // be stored as the size.
                db.setDownloadSize(taskId, "000");
                // This check reads the setting again as a string rather than using the language
                // field, so the invalid label follows the database value at the time of the call.
                if (db.getLanguage().equals("1"))
                    sizeText.setText("Invalid Link");
                else sizeText.setText("لینک نامعتبر");
                sizeText.setTextColor(ContextCompat.getColor(DemoApplication.appContext, R.color.colorAccent));
                if (language == 1) {
                    statusText.setText(R.string.tasks_manager_demo_status_error);
                    actionButton.setText(R.string.clear);
                } else {
                    statusText.setText(R.string.tasks_manager_demo_status_error_fa);
                    actionButton.setText(R.string.clear_fa);
                }
                actionButton.setEnabled(true);
                actionButton.setBackgroundResource(R.drawable.btn_cansel);
                return;
            }
        }
        actionButton.setEnabled(true);
        actionButton.setBackgroundResource(R.drawable.btn_ok);
        // Stores the whole label as the size for taskId, including the "Size: " prefix and the
        // unit.
        db.setDownloadSize(taskId, sizeText.getText().toString());
    }

    void showSpeed(int speed) {
        // The speed is printed as a whole number with no unit conversion.
        speedText.setText(String.format("%d KB/s", speed));

    }
     void setIdAndPosition(int id,int position){
        this.id = id;
        this.position = position;
    }

    void updateProgress(int status, long current, long max) {
        // The percent is computed in float, so current 512 of max 2048 gives 0.25 * 100 = 25; when
        // either value is not positive, the bar is set to 0 of 1 and no division takes place.
        if (current > 0 && max > 0) {
            progressBar.setMax(100);
            progressBar.setProgress((int) (current / (float) max * 100));
        } else {
            progressBar.setMax(1);
            progressBar.setProgress(0);
        }
        // Only error and paused have their own branches; every other status falls to the
        // not-downloaded text in default.
        switch (status) {
            case FileDownloadStatus.error: {
                if (language==1){

                    statusText.setText(R.string.tasks_manager_demo_status_error);
                }
                else {

                    statusText.setText(R.string.tasks_manager_demo_status_error_fa);
                }
                removeButton.setVisibility(View.VISIBLE);
                break;

            }
            case FileDownloadStatus.paused: {
                if (language==1){
                statusText.setText(R.string.tasks_manager_demo_status_paused);}
                else {
                    statusText.setText(R.string.tasks_manager_demo_status_paused_fa);

                }
                removeButton.setVisibility(View.VISIBLE);
                actionButton.setEnabled(true);
                // The percent label is refreshed only in this branch, from the bar value set
                // above, so the other statuses keep whatever percent text the row last showed.
                percentText.setText(progressBar.getProgress()+" %");
                actionButton.setBackgroundResource(R.drawable.btn_ok);
                break;
            }
            default: {
                if (language==1){
                    statusText.setText(R.string.tasks_manager_demo_status_not_downloaded);
                }
                else statusText.setText(R.string.tasks_manager_demo_status_not_downloaded_fa);

                removeButton.setVisibility(View.VISIBLE);
                // Keeps start disabled when showSize has marked the link with its "Invalid Link"
                // label, in either language.
                if (sizeText.getText().toString().equals("Invalid Link") || sizeText.getText().toString().equals("لینک نامعتبر")){
                    actionButton.setEnabled(false);
                    actionButton.setBackgroundResource(R.drawable.btn_cansel);
                }else {
                    actionButton.setEnabled(true);
                    actionButton.setBackgroundResource(R.drawable.btn_ok);
                }
                break;
            }
        }
        // Runs after every branch, so the action button reads start for error and paused as well
        // as for the default case.
        if (language == 1){
        actionButton.setText(R.string.start);}
        else {
            actionButton.setText(R.string.start_fa);
        }
        removeButton.setVisibility(View.VISIBLE);
        // The icon choice depends on taskName already holding the file name.
        showFormatIcon();
    }

    void showCompleted() {
        // A max of 1 with progress 1 fills the bar whatever the byte counts were.
        progressBar.setMax(1);
        progressBar.setProgress(1);
        if (language==1){
            statusText.setText(R.string.tasks_manager_demo_status_completed);
            actionButton.setText(R.string.clear);
        }
        else
            { statusText.setText(R.string.tasks_manager_demo_status_completed_fa);
                actionButton.setText(R.string.clear_fa);}
        actionButton.setEnabled(true);
        actionButton.setBackgroundResource(R.drawable.btn_cansel);
        showFormatIcon();
    }

    void showDownloading(int status, long current, long max) {
        actionButton.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        // Uses the same float percent as updateProgress and writes it to both the button and the
        // percent label.
        progressBar.setProgress((int) (current / (float) max * 100));
        actionButton.setText(progressBar.getProgress() + " %");
        percentText.setText(progressBar.getProgress()+" %");
        switch (status) {
            case FileDownloadStatus.pending: {
                if (language==1){
                statusText.setText(R.string.tasks_manager_demo_status_pending);}
                else statusText.setText(R.string.tasks_manager_demo_status_pending_fa);
                break;
            }
            case FileDownloadStatus.started: {
                if (language==1){
                statusText.setText(R.string.tasks_manager_demo_status_started);}
                else statusText.setText(R.string.tasks_manager_demo_status_started_fa);
                break;
            }
            case FileDownloadStatus.connected: {
                if (language==1){
                statusText.setText(R.string.tasks_manager_demo_status_connected);}
                else statusText.setText(R.string.tasks_manager_demo_status_connected_fa);
                break;
            }
            case FileDownloadStatus.progress: {
                if (language==1){
                statusText.setText(R.string.tasks_manager_demo_status_progress);}
                else statusText.setText(R.string.tasks_manager_demo_status_progress_fa);
                break;
            }
            default:
                // Any other status is shown through a format resource that receives the raw status
                // number.
                statusText.setText(DemoApplication.appContext.getString(R.string.tasks_manager_demo_status_downloading, status));
                break;
        }
        // While a download runs, the remove button and the delete confirmation layout are hidden;
        // updateProgress makes the remove button visible again.
        removeButton.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
        if (language==1){
        actionButton.setText(R.string.pause);
        }
        else actionButton.setText(R.string.pause_fa);
    }

    void showFormatIcon() {

        String name = taskName.getText().toString();
        formatIcon.setVisibility(View.VISIBLE);
        // Matches by substring rather than by suffix and tests the groups in order, so the first
        // group found anywhere in the name wins: "clip.mp4.zip" gets the zip icon. A name that
        // matches no group gets f_other.
        if (name.contains(".zip") || name.contains(".tar") || name.contains(".rar") || name.contains(".7z")) {
            formatIcon.setImageResource(R.drawable.f_zip);
        } else if (name.contains(".bmp") || name.contains(".jpg") || name.contains(".png") || name.contains(".jpeg") || name.contains(".gif")) {
            formatIcon.setImageResource(R.drawable.f_image);
        } else if (name.contains(".mkv") || name.contains(".3gp") || name.contains(".mp4") || name.contains(".flv") || name.contains(".avi") || name.contains(".wmv") || name.contains(".mov")) {
            formatIcon.setImageResource(R.drawable.f_video);
        } else if (name.contains(".pdf")) {
            formatIcon.setImageResource(R.drawable.f_pdf);
        } else if (name.contains(".mp3") || name.contains(".wav") || name.contains(".ogg") || name.contains(".mpeg")) {
            formatIcon.setImageResource(R.drawable.f_music);
        }else if (name.contains(".php") || name.contains(".html") || name.contains(".asp") || name.contains(".xml")) {
            formatIcon.setImageResource(R.drawable.f_url);
        } else formatIcon.setImageResource(R.drawable.f_other);

    }

}
