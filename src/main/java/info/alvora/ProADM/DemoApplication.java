/*
 * Runs once at process start to set up app-wide services in order: it publishes the application
 * context, starts Firebase and the ads SDK, and subscribes to two messaging topics. It then
 * prepares the shared database and configures FileDownloader's HTTP connections. Finally, it
 * installs a ThreadDebugger that watches the network and FileDownloader thread pools. Fragments
 * such as FragmentCurrent depend on appContext being set here before they build their own database
 * handles.
 */
package info.alvora.ProADM;

import android.app.Application;
import android.content.Context;

import cn.dreamtobe.threaddebugger.ThreadDebugger;
import cn.dreamtobe.threaddebugger.ThreadDebuggers;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.net.Proxy;

public class  DemoApplication extends Application {

    /**
     * Set in onCreate before any Activity or Fragment is created, so other classes can read it
     * without holding their own Context.
     */
    public static Context appContext;

    database appDatabase;
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        // Firebase must be initialized before the FirebaseMessaging calls below use getInstance.
        FirebaseApp.initializeApp(appContext);
        MobileAds.initialize(
                this,
                getResources().getString(R.string.App_ID)
        );
        FirebaseMessaging.getInstance().subscribeToTopic("ProADM");
        FirebaseMessaging.getInstance().subscribeToTopic("all");


        // ensureDatabase is called before openDatabase, so the database exists before it is
        // opened.
        appDatabase = new database(appContext);
        appDatabase.ensureDatabase();
        appDatabase.openDatabase();


        // Every FileDownloader task uses this connection setup: 15-second connect and read
        // timeouts, and a direct connection that ignores any system proxy.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(
                new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000)
                        .readTimeout(15_000)
                        .proxy(Proxy.NO_PROXY)))
                .commit();

        // Thread pools are registered by FileDownloader's own pool names with short labels; the
        // callback overrides nothing.
        ThreadDebugger.install(ThreadDebuggers
                        .create()
                        .add("OkHttp")
                        .add("okio")
                        .add("Binder")
                        .add(FileDownloadUtils.getThreadPoolName("Network"), "Network")
                        .add(FileDownloadUtils.getThreadPoolName("Flow"), "FlowSingle")
                        .add(FileDownloadUtils.getThreadPoolName("EventPool"), "Event")
                        .add(FileDownloadUtils.getThreadPoolName("LauncherTask"), "LauncherTask")
                        .add(FileDownloadUtils.getThreadPoolName("BlockCompleted"), "BlockCompleted")
                , 2000
                , new ThreadDebugger.ThreadChangedCallback() {
                });
    }
}
