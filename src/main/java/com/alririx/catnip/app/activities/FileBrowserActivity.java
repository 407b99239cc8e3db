/*
 * A list-based file picker that starts in the public Downloads folder and returns the full path of
 * a chosen dictionary file. navigateTo refills the shared entries list in place and tells the
 * adapter; onListItemClick builds the parent or child path from currentPath and either opens that
 * directory or, for a file with the dictionary extension, returns its path with RESULT_OK and
 * finishes. Names starting with a dot are not listed, and ".." is listed first whenever the
 * directory has a parent.
 */
package com.alririx.catnip.app.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.FontManager;
import com.alririx.catnip.app.views.StyledToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class FileBrowserActivity extends ListActivity {
    /**
     * Last directory that was actually read; it changes only when navigation succeeds, so an
     * unreadable target leaves the user in the previous directory.
     */
    private String currentPath;
    private List<String> entries;
    private ArrayAdapter<String> adapter;

    private void initViews() {
        setContentView(R.layout.activity_file_browser);

        TextView title = (TextView) findViewById(R.id.file_browser_title);
        title.setTypeface(FontManager.getInstance(this).getNormalFont());
    }

    private void navigateTo(String targetPath) {
        final TextView titleView = (TextView) findViewById(R.id.file_browser_title);
        // The title is set before the read check, so it shows the target path even when the
        // directory turns out unreadable and the list keeps its old entries.
        titleView.setText(normalizePath(targetPath));

        File dir = new File(targetPath);
        if(!dir.canRead()) {
            StyledToast.makeHighlightedToast(
                    this,
                    getResources().getString(R.string.toast_error_could_not_read_dictionary),
                    Toast.LENGTH_SHORT).show();
        } else {
            currentPath = targetPath;
            entries.clear();

            File parentFile = new File(targetPath);
            // ".." always goes in at index 0; onListItemClick relies on position 0 to tell it
            // apart from other entries.
            if(parentFile.getParent() != null)
                entries.add("..");

            // listFiles gives null on an I/O error, leaving only ".." (if any); entries keep the
            // order listFiles returns, unsorted.
            File[] files = dir.listFiles();
            if(files != null) {
                for(File file: files) {
                    if(!file.getName().startsWith(".")) {
                        // only add visible items
                        entries.add(file.getName());
                    }
                }
            }

            // Refresh
            adapter.notifyDataSetChanged();
        }
    }

    // Remove unnecessary portions in the given path
    private String normalizePath(String target) {
        // Resolves "." and ".." with a stack. Example: "/a/./b/../c/" splits into "", "a", ".",
        // "b", "..", "c"; empty and "." pieces are skipped, ".." pops "b", so the stack holds a, c
        // and the result is "/a/c". A ".." at the root is dropped, so "/.." becomes "/".
        Stack<String> parts = new Stack<String>();

        // Split the path up into components
        String[] components = target.split("/");
        StringBuilder newPath = new StringBuilder();

        // Add to stack
        for (String piece: components) {
            // This piece is not meaningful
            if (piece == null || piece.length() == 0 || piece.equals(".")) {
                continue;
            }

            // If moving up
            if (piece.equals("..")) {
                if (parts.size() > 0) {
                    parts.pop();
                }
            }
            // This is a directory to access, push to stack
            else {
                parts.push(piece);
            }
        }

        if (parts.isEmpty()) {
            newPath.append("/");
        } else {
            // Reconstruct the path string
            while (!parts.isEmpty()) {
                // Popping yields the last component first, so each one is inserted at the front to
                // rebuild the path in order.
                newPath.insert(0, parts.pop());
                newPath.insert(0, "/");
            }
        }

        return newPath.toString();
    }

    private void initList() {
        currentPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();

        // The adapter holds this very list, so navigateTo must clear and refill it rather than
        // assign a new one.
        entries = new ArrayList<String>(0);
        adapter = new FileBrowserAdapter(this, this, R.layout.file_browser_menu_list_item, entries);
        setListAdapter(adapter);

        navigateTo(currentPath);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        initList();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        final String item = (String)getListAdapter().getItem(position);
        String parent;

        // A ".." anywhere but position 0 is treated as an ordinary name; getParent() is never null
        // here because ".." is listed only when a parent exists.
        if(item.equals("..") && position == 0)
            parent = new File(currentPath).getParent();
        else {
            // Avoids a doubled separator when currentPath ends in one, as the root "/" does.
            if (currentPath.endsWith(File.separator))
                parent = currentPath + item;
            else
                parent = currentPath + File.separator + item;
        }

        final File file = new File(parent);
        if(file.isDirectory()) {
            // Open directory
            navigateTo(parent);
        } else {
            // Return the selected dictionary file
            if (parent.endsWith(getResources().getString(R.string.DICTIONARY_FILE_EXTENSION))) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(getString(R.string.EXTRA_SELECTED_FILE_NAME), parent);
                setResult(RESULT_OK, returnIntent);
                finish();
            } else {
                StyledToast.makeHighlightedToast(this,
                        getResources().getString(R.string.toast_error_not_dictionary_file),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
