/*
 * Builds one list of Instagram downloads. onCreateView reads every row of the data table, highest
 * id first, and keeps the rows whose type column equals the type given by the subclass. It shows
 * them through MyAdapter, or shows the empty view when none match. Rows get their tap and
 * long-press handlers as they attach, and each handler asks the subclass's filePath for the file
 * to open or share. The two subclasses therefore differ only in the type string and the file
 * suffix.
 */
package info.alvora.ProADM;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.alvora.ProADM.adapter.MyAdapter;
import info.alvora.ProADM.utils.DBHelper;
import info.alvora.ProADM.utils.DownloadItems;
import info.alvora.ProADM.utils.Methods;

import java.io.IOException;
import java.util.ArrayList;

/**
 * One tab of instalist: the Instagram downloads of one type ("image" or "video") in download.db,
 * newest first. A tap opens the downloaded file, a long press shares it.
 */
public abstract class FragmentDownloads extends Fragment {
    private final String type;

    /**
     * Subclasses pass "image" or "video" from a public no-argument constructor, the form Android
     * needs to recreate a fragment.
     */
    FragmentDownloads(String type) {
        this.type = type;
    }

    /**
     * The file a row was downloaded to.
     */
    abstract String filePath(DownloadItems item);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler);
        final Methods methods = new Methods(getActivity());
        final ArrayList<DownloadItems> items = new ArrayList<>();
        DBHelper dbHelper = new DBHelper(getActivity());
        try {
            // A failure here is only printed, and the query below still runs.
            dbHelper.createDatabaseIfNeeded();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Cursor c = dbHelper.rawQuery("select * from data order by id desc");
        while (c.moveToNext()) {
            // The filtering is done here, not in SQL, so every row is read; a row with a null type
            // never matches, because equals is called on the field.
            if (type.equals(c.getString(c.getColumnIndex("type")))) {
                items.add(new DownloadItems(c.getString(c.getColumnIndex("name")), c.getString(c.getColumnIndex("by")),
                        c.getString(c.getColumnIndex("image")), c.getString(c.getColumnIndex("video")), type,
                        c.getString(c.getColumnIndex("temp_url"))));
            }
        }
        c.close();
        // With zero items this hides the list and shows the empty view.
        methods.switchViews(view.findViewById(R.id.empty), recyclerView, items.size());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new MyAdapter(items, getActivity()));
        // Handlers are set on attach, and the position is looked up at click time, so a recycled
        // row always maps to the item it shows now.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        methods.openFile(filePath(items.get(recyclerView.getChildAdapterPosition(row))));
                    }
                });
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        methods.shareFile(filePath(items.get(recyclerView.getChildAdapterPosition(row))), type);
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        return view;
    }
}
