/*
 * RecyclerView adapter that shows a list of files and folders, one row per entry, with an icon, a
 * name and, for files only, a readable size. The caller supplies the list with setFiles and
 * receives taps and long presses through OnFileItemListener. Rows are bound on demand, so the list
 * and the listener are read only when a row is displayed or tapped.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.snatik.storage.Storage;

import java.io.File;
import java.util.List;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Storage storage;
    private List<File> files;

    private OnFileItemListener listener;

    /**
     * The Storage helper is used only to format file sizes as readable text.
     */
    public FilesAdapter(Context context) {
        storage = new Storage(context);
    }

    public void setOnFileItemListener(OnFileItemListener listener) {
        this.listener = listener;
    }

    /**
     * The list is kept by reference, not copied, and no change notification is sent, so the caller
     * must notify the adapter after replacing it.
     */
    public void setFiles(List<File> files) {
        this.files = files;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_line_view, parent, false);
        return new FileViewHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both click handlers capture the File for this position, so a recycled row always reports
        // the file it currently shows.
        final File file = files.get(position);
        final FileViewHolder fileHolder = (FileViewHolder) holder;
        fileHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                listener.onFileClick(file);
            }
        });
        fileHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                listener.onFileLongClick(file);
                // Returning true consumes the long press, so an ordinary click does not also fire
                // afterwards.
                return true;
            }
        });
        fileHolder.nameView.setText(file.getName());
        fileHolder.iconView.setImageResource(file.isDirectory() ? R.drawable.ic_folder_primary_24dp : R.drawable.ic_file_primary_24dp);
        // Folders show no size, and binding returns early after hiding the size view.
        if (file.isDirectory()) {
            fileHolder.sizeView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back explicitly because a recycled row may last have shown a folder,
        // which left its size view hidden.
        fileHolder.sizeView.setVisibility(View.VISIBLE);
        fileHolder.sizeView.setText(storage.getReadableSize(file));
    }

    /**
     * Returns 0 before setFiles is called, so an empty RecyclerView can be attached safely.
     */
    public int getItemCount() {
        return files != null ? files.size() : 0;
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView iconView;

        FileViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            sizeView = itemView.findViewById(R.id.size);
            iconView = itemView.findViewById(R.id.icon);
        }
    }

    public interface OnFileItemListener {
        void onFileClick(File file);

        void onFileLongClick(File file);
    }
}
