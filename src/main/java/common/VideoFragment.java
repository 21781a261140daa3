/*
 * Lists the device's video folders. reloadVideos reads each video's file path from the index and
 * adds its parent folder once, filling two parallel lists: full paths and folder names. The
 * adapter shows the names list itself, so a reload only refills that list and calls
 * notifyDataSetChanged. A tap reads both lists at the tapped position and sends them to the video
 * list screen.
 */
package common;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.velravik.tiktikvideoplayer.FragmentVideo.Activity.ActivityVideoList;
import com.velravik.tiktikvideoplayer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The home screen's content: the device's video folders, one per row. A tap opens the folder's
 * video list, started by the activity for request code 1002.
 */
public class VideoFragment extends Fragment implements AdapterView.OnItemClickListener {

    public ListView folderList;
    /**
     * Parallel to folderNames: the same index is the same folder, held as its path with a trailing
     * slash.
     */
    public ArrayList<String> folderPaths = new ArrayList<>();
    public ArrayList<String> folderNames = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        folderList = view.findViewById(R.id.folder_list);
        folderList.setOnItemClickListener(this);
        // The adapter wraps folderNames itself rather than a copy, so the clear and refill in
        // reloadVideos are what the list shows.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, folderNames);
        reloadVideos();
        refreshLayout();
        return view;
    }

    /** Queries the device's video index and groups the videos by folder, in the index's order. */
    public void reloadVideos() {
        folderPaths.clear();
        folderNames.clear();
        // Sorted by file path, so a folder's videos come together; the contains check below keeps
        // each folder to one row either way.
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATA);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // For example, /sdcard/Movies/a.mp4 gives the path /sdcard/Movies/ and the name
                // Movies.
                File folder = new File(cursor.getString(0)).getParentFile();
                String folderPath = folder.getPath() + "/";
                if (!folderPaths.contains(folderPath)) {
                    folderPaths.add(folderPath);
                    folderNames.add(folder.getName());
                }
            }
            cursor.close();
        }
        // Null only when this runs before onCreateView has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** Shows the folder list again. */
    public void refreshLayout() {
        if (folderList != null) {
            folderList.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(requireActivity(), ActivityVideoList.class);
        intent.putExtra("FolderPath", folderPaths.get(position));
        intent.putExtra("FolderName", folderNames.get(position));
        // Started from the activity rather than the fragment, so the result for 1002 reaches the
        // activity's onActivityResult.
        requireActivity().startActivityForResult(intent, 1002);
    }
}
