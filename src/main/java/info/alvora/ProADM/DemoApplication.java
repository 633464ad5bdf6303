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

    public static Context appContext;

    database appDatabase;
    @Override
    public void onCreate() {
        super.onCreate();

        appContext = this;

        FirebaseApp.initializeApp(appContext);
        MobileAds.initialize(
                this,
                getResources().getString(R.string.App_ID)
        );
        FirebaseMessaging.getInstance().a("ProADM");
        FirebaseMessaging.getInstance().a("all");


        appDatabase = new database(appContext);
        appDatabase.open();
        appDatabase.initialize();


        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(
                new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .b(15_000)
                        .a(15_000)
                        .proxy(Proxy.NO_PROXY)))
                .commit();

        ThreadDebugger.install(ThreadDebuggers
                        .create()
                        .add("OkHttp")
                        .add("okio")
                        .add("Binder")
                        .add(FileDownloadUtils.j("Network"), "Network")
                        .add(FileDownloadUtils.j("Flow"), "FlowSingle")
                        .add(FileDownloadUtils.j("EventPool"), "Event")
                        .add(FileDownloadUtils.j("LauncherTask"), "LauncherTask")
                        .add(FileDownloadUtils.j("BlockCompleted"), "BlockCompleted")
                , 2000
                , new ThreadDebugger.ThreadChangedCallback() {
                });
    }
}
