/*
 * Fragment that lists the active download tasks held by TasksManager and reacts to app events.
 * When the page is created, it reads the maximum speed from the database, sets the FileDownloader
 * save folder to Download/IDM, and hands itself to TasksManager through a WeakReference. When
 * MainActivity triggers a refresh with a direct URL, it records the row index for that URL, looks
 * up the remote size on a background AsyncTask, and writes the size into that row through
 * FileSizeInterface. Broadcast receivers for START_DOWNLOAD and CANCEL_DOWNLOAD start or pause
 * every task. Both receivers are registered in onCreateView and unregistered in onDestroy.
 */
package info.alvora.ProADM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import info.alvora.ProADM.controller.TasksManager;
import info.alvora.ProADM.view.TaskItemAdapter;
import info.alvora.ProADM.view.TaskItemViewHolder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentCurrent extends Fragment  implements FileSizeInterface {

    private View rootView = null;
    RecyclerView recyclerView;
    TaskItemAdapter taskAdapter;

    database database;
    /**
     * Row position that will receive the next size result; it is set just before a size lookup
     * starts.
     */
    int taskIndex;
    Context context;

    EstimateFileSize estimateTask;
    FileSizeInterface sizeListener;


    int maxSpeed;


    @Override
    public void onFileSizeReady(double size) {
        taskAdapter.showSize(size, taskIndex);
    }


    @Override
    public void onDestroy() {
        // Releases the shared task manager before the adapter is cleared and the receivers are
        // unregistered.
        TasksManager.getInstance().release();
        taskAdapter = null;

        getActivity().unregisterReceiver(startReceiver);
        getActivity().unregisterReceiver(cancelReceiver);

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Re-create the view so the task list is rebuilt when the page is shown
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();

        }
    }


    /**
     * May be called from a background thread, so the adapter is notified on the UI thread.
     */
    public void refreshList() {
        if (taskAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again because onDestroy can set the adapter to null between posting
                    // this runnable and running it.
                    if (taskAdapter != null)
                        taskAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Finds a file's size by opening a connection and reading the Content-Length header, without
     * downloading the body.
     */
    private class EstimateFileSize extends AsyncTask<String, Void, Double> {

        FileSizeInterface listener = null;

        @Override
        protected Double doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                if (Debug.isDebuggerConnected())
                    Debug.waitForDebugger();

                URL url = new URL(urls[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Converts bytes to kilobytes, e.g. 2048000 bytes gives 2000.0; if the server
                // sends no length, getContentLength returns -1 and the result is about -0.001.
                return (double) connection.getContentLength() / 1024;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            // Reached only after an IOException, so a failed lookup reports 0.0.
            return 0.0;
        }


        protected void notifyListener(Double result) {
            if (listener != null)
                listener.onFileSizeReady(result);
            else
                Log.e("ApiAccess", "You have not assigned IApiAccessResponse delegate");
        }

        @Override
        protected void onPostExecute(Double result) {
            notifyListener(result);
        }
    }

    /**
     * Starts every visible task by simulating a press of its action button.
     */
    BroadcastReceiver startReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            autoStartTasks();
            Toast.makeText(context, "Download Started Automatically...!", Toast.LENGTH_LONG).show();
        }
    };



    BroadcastReceiver cancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            FileDownloader.getImpl().pauseAll();
            // Every row is redrawn after pausing, so each one shows its paused state.
            for (int v=0; v < TasksManager.getInstance().getModels().size() ; v++) {

                taskAdapter.notifyItemChanged(v);
            }

            Toast.makeText(context, "All Downloads Paused Automatically...!", Toast.LENGTH_LONG).show();
        }
    };


    public void autoStartTasks() {
        // Only rows whose holders the adapter has created are started.
        for (TaskItemViewHolder taskItemViewHolder : taskAdapter.holders) {
            taskItemViewHolder.actionButton.performClick();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_current, container, false);


        // Depends on DemoApplication.appContext already being set by the application's onCreate.
        database = new database(DemoApplication.appContext);
        database.ensureDatabase();
        database.openDatabase();

        context = getActivity();
        taskIndex = 0;

        // Sets the default FileDownloader save folder to the same Download/IDM folder that
        // DownloadFile uses.
        String path = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + "IDM";
        FileDownloadUtils.setDefaultSaveRootPath(path);


        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        taskAdapter = new TaskItemAdapter(TasksManager.getInstance().getModels());

        // The stored value must be a whole number, otherwise parseInt throws NumberFormatException
        // and the view is not created.
        maxSpeed = Integer.parseInt(database.getMaxSpeed());
        taskAdapter.setMaxSpeed(maxSpeed);
        recyclerView.setAdapter(taskAdapter);

        // The weak reference stops the task manager from keeping this fragment alive after it is
        // destroyed.
        TasksManager.getInstance().startService(new WeakReference<FragmentCurrent>(this));

        sizeListener = this;

        getActivity().registerReceiver(startReceiver, new IntentFilter("START_DOWNLOAD"));
        getActivity().registerReceiver(cancelReceiver, new IntentFilter("CANCEL_DOWNLOAD"));

        ((MainActivity) getActivity()).setRefreshListener(new MainActivity.FragmentRefreshListener() {
            @Override
            public void refresh() {

                // A new task is created on every refresh because an AsyncTask instance can be
                // executed only once.
                estimateTask = new EstimateFileSize();
                estimateTask.listener = sizeListener;

                if(!MainActivity.directUrl.isEmpty())
                {
                    // The count is read before getModel is called for the URL, e.g. with 3 tasks
                    // the size goes to row 3.
                    taskIndex = TasksManager.getInstance().getModelCount();
                    estimateTask.execute(MainActivity.directUrl);

                    TasksManager.getInstance().getModel(MainActivity.directUrl);
                    taskAdapter.notifyDataSetChanged();

                }
            }
        });

        return rootView;
    }

}
