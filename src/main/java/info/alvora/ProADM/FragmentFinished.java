/*
 * Shows finished downloads stored in the local database as a list whose rows let the user open,
 * delete, copy the link of, or share each file. refreshList reads every finished row by index and
 * column number into string maps, then builds a new adapter whose getView binds each row's text,
 * type icon and four button handlers. The delete handler removes the row by id and calls
 * refreshList again, which replaces the whole adapter. refreshList relies on listView and
 * database, which onCreateView sets before its first call; setUserVisibleHint calls refreshList
 * again whenever the page becomes visible.
 */
package info.alvora.ProADM;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentFinished extends Fragment {
    private ListView listView;
    /**
     * Created and opened in onCreateView; shared by refreshList and every click handler built
     * inside the adapter.
     */
    database database;
    /**
     * Rebuilds the list from scratch on every call: rows are re-read from the database and a fresh
     * adapter replaces the old one.
     */
    public void refreshList() {
        int count = database.countFinished();
        // With no finished downloads the list is hidden, and the zero-length arrays below produce
        // an empty adapter.
        if (count == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        final String name[] = new String[count];
        String id[] = new String[count];
        String path[] = new String[count];
        String url[] = new String[count];
        String size[]=new String[count];
        // Rows are read by index 0 to count-1, and the second argument picks a column: 0 is the
        // id, 1 the name, 2 the path, 4 the url and 5 the size.
        for (int i = 0; i < count; i++) {
            name[i] = database.getCompletedDownload(i, 1);
            id[i] = database.getCompletedDownload(i, 0);
            path[i] = database.getCompletedDownload(i, 2);
            url[i] = database.getCompletedDownload(i, 4);
            size[i]=database.getCompletedDownload(i,5);
        }
        // Final so the anonymous adapter and its listeners can read it; each map is keyed "name",
        // "id2", "path" and "url", which the handlers look up by position.
        final List<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < count; i++) {
            final HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", name[i]);
            map.put("id2", id[i]);
            map.put("path", path[i]);
            map.put("url", url[i]);
            items.add(map);
        }

        // The from/to pair maps "name" to item_name, but the getView override below sets every
        // field itself.
        SimpleAdapter adapter = new SimpleAdapter(

                getActivity(),                     /**    Context context,                                                              **/
                items,                          /**    List<? extends Map<String, ?>> data,                                          **/
                R.layout.item_finished,             /**    int resource,                                                                 **/
                new String[]{"name"}, /**    String[] from,                                                                **/
                new int[]{R.id.item_name}       /**    int[] to                                                                      **/

        )
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A recycled row is reused as is; a new one is inflated only when the list has
                // none to recycle.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) getActivity().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.item_finished, null);
                }

                TextView Item_name = convertView.findViewById(R.id.item_name);
                Item_name.setText(items.get(position).get("name"));
                TextView Item_address = convertView.findViewById(R.id.item_address);
                Item_address.setText(items.get(position).get("path"));

                Button Item_open = convertView.findViewById(R.id.item_open);
                Button Item_clear = convertView.findViewById(R.id.item_clear);
                Button Item_copy = convertView.findViewById(R.id.item_copy);
                Button Item_share = convertView.findViewById(R.id.item_share);
                // Language code "2" replaces the four button labels; any other value keeps the
                // labels from the layout.
                if (database.getLanguage().equals("2")) {
                    Item_open.setText("نمایش");
                    Item_clear.setText("حذف");
                    Item_copy.setText("کپی لینک");
                    Item_share.setText("ارسال");
                }
                ImageView Item_format = convertView.findViewById(R.id.item_format);
                String f = items.get(position).get("name");
                int format;
                // The icon is picked by substring match anywhere in the name, and the first
                // matching group wins, so "clip.mp4.zip" gets the archive icon because archives
                // are tested before video.
                if (f.contains(".zip") || f.contains(".tar") || f.contains(".rar") || f.contains(".7z")) {
                    format = R.drawable.f_zip;
                } else if (f.contains(".bmp") || f.contains(".jpg") || f.contains(".png") || f.contains(".jpeg") || f.contains(".gif")) {
                    format = R.drawable.f_image;
                } else if (f.contains(".mkv") || f.contains(".3gp") || f.contains(".mp4") || f.contains(".flv") || f.contains(".avi") || f.contains(".wmv") || f.contains(".mov")) {
                    format = R.drawable.f_video;
                } else if (f.contains(".pdf")) {
                    format = R.drawable.f_pdf;
                } else if (f.contains(".mp3") || f.contains(".wav") || f.contains(".ogg") || f.contains(".mpeg")) {
                    format = R.drawable.f_music;
                } else if (f.contains(".php") || f.contains(".html") || f.contains(".asp") || f.contains(".xml")) {
                    format = R.drawable.f_url;
                } else {
                    format = R.drawable.f_other;
                }
                Item_format.setImageResource(format);
                // Listeners are set again on every bind, so a recycled row's buttons act on the
                // position it shows now.
                Item_open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String path = items.get(position).get("path");
                        // The file is located by name under the external Download/IDM folder
                        // rather than by the stored path column.
                        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Download" + File.separator + "IDM"
                                + File.separator + items.get(position).get("name"));
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String extension = Helper.getFileExtension(file.getAbsolutePath());
                            String webType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            // The authority is the package name plus ".provider", so it must match
                            // a FileProvider declared for that authority; the read flag lets the
                            // receiving app open the content URI.
                            Uri uri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName()+".provider",file);
                            intent.setDataAndType(uri, webType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Intent in;
                            if (items.get(position).get("name").contains(".apk")) {
                                in = new Intent(Intent.ACTION_VIEW);
                                in.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
                                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            } else {
                                in = new Intent(getActivity(), ViewTextActivity.class);
                                in.putExtra("name", file.getName());
                                in.putExtra("path", file.getAbsolutePath());
                            }
                            startActivity(in);
                        }
                    }
                });
                Item_copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the stored url column, not the local path.
                        ClipData clip = ClipData.newPlainText("url", items.get(position).get("url"));
                        clipboard.setPrimaryClip(clip);
                        // Unlike the button labels, the toast checks for code "1" and shows the
                        // other-language text for every other value.
                        if (database.getLanguage().equals("1")) {
                            Toast.makeText(getActivity(), "Link Copied to Clipboard", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getActivity(), "لینک دانلود کپی شد", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                Item_clear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by the row id, then refreshList rebuilds the list so positions
                        // held by other rows' listeners are replaced.
                        database.deleteDownload(items.get(position).get("id2"));
                        refreshList();
                    }
                });
                Item_share.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        File file=new File(Environment.getExternalStorageDirectory()+File.separator+"Download"+File.separator+"IDM"+File.separator+ items.get(position).get("name"));
                        Intent i = new Intent(Intent.ACTION_SEND);
                        // Sharing goes through a chooser with a generic type and only when the
                        // file is still on disk; otherwise a toast in the current language reports
                        // it missing.
                        if(file.exists()){
                            i.setType("*/*");
                            i.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getAbsolutePath()));
                            startActivity(Intent.createChooser(i, "Share File"));
                        }else {
                            if(database.getLanguage().equals("1")) {
                                Toast.makeText(getActivity(), "This file not existed or deleted!!!", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getActivity(),"این فایل وجود ندارد یا حذف شده است!!!",Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_finished, null);
        listView = v.findViewById(R.id.search_listview);
        // ensureDatabase is called before openDatabase; both run each time the view is created,
        // before the first refreshList.
        database = new database(getActivity());
        database.ensureDatabase();
        database.openDatabase();
        refreshList();
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible the list is rebuilt, so rows added since the last
        // build appear.
        if (isVisibleToUser) {
            refreshList();
        }
    }
}
