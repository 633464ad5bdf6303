/*
 * Shows a list of DownloadItems in a RecyclerView, one row per item with a name, a posted-by line
 * and a thumbnail loaded through Picasso. The adapter reads the caller's list on every bind.
 * clear, removeItem and insertItem change that list first and then send the matching notify call,
 * so the rows and the list stay in step.
 */
package info.alvora.ProADM.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.siyamed.shapeimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import info.alvora.ProADM.R;
import info.alvora.ProADM.utils.DownloadItems;

import java.io.File;
import java.util.ArrayList;

public  class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>{
    /**
     * The same list object the constructor received, so a change on either side is seen by both. A
     * change made outside this class's methods needs its own notify call.
     */
    private ArrayList<DownloadItems> items;
    public Context context;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView postByView;
        public RoundedImageView imageView;

        public MyViewHolder(View view) {
            super(view);

            nameView = view.findViewById(
                    R.id.textView_name);
            postByView = view.findViewById(
                    R.id.textView_PostBy);
            imageView = view.findViewById(
                    R.id.imageView_downloaded);

        }
    }

    public MyAdapter(ArrayList<DownloadItems> items,Context context) {
        this.items = items;
        this.context=context;
    }

    // Create a new custom ViewHolder with new views
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                           int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_listview_downloads,
                        parent, false);
        return new MyViewHolder(itemView);
    }

    // Replace the content of an existing viewholder
    @Override
    public void onBindViewHolder(MyViewHolder holder,
                                 int position) {


        holder.nameView.setText(items.get(position).getName());
        holder.postByView.setText(items.get(position).getPostBy());
        // Items of type "image" point at a local file whose path lacks its extension: a path of
        // /x/pic loads the file /x/pic.jpeg. Every other type passes its path to Picasso
        // unchanged, as a string.
        if (items.get(position).getType().equals("image")){

            Uri uri = Uri.fromFile(new File(items.get(position).getPath()+".jpeg"));
            Picasso.with(context)
                    .load(uri)
                    .fit().centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.imageView);

        }else{
            Picasso.with(context)
                    .load(items.get(position).getPath())
                    .fit().centerCrop()
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.imageView);

        }


    }

    // Return the size arraylist
    @Override
    public int getItemCount() {
        return items.size();
    }
    public void clear() {
        int size = getItemCount();
        // size is read once before the loop and the front item is removed that many times, then a
        // single range notification removes all the rows together; an empty list gives a size of
        // 0.
        for (int i = 0; i < size; i++) {
            items.remove(0);
        }
        notifyItemRangeRemoved(0, size);
    }
    public void removeItem(int position) {
        // position must lie in 0..size-1, or ArrayList throws before any notification is sent.
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void insertItem(int position, DownloadItems data) {
        // position may be 0..size; the new item goes in before the item at that index.
        items.add(position, data);
        notifyItemInserted(position);
    }


}
