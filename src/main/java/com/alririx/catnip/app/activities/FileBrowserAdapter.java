package com.alririx.catnip.app.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alririx.catnip.R;
import com.alririx.catnip.app.util.DateConverter;
import com.alririx.catnip.app.util.FontManager;

import java.util.List;

/**
 * Adapter that lists file names with custom fonts and text formatting.
 */
public class FileBrowserAdapter extends ArrayAdapter<String> {
	/**
	 * The file browser activity owning this adapter.
	 */
	final FileBrowserActivity activity;
	/**
	 * Context of the adapter.
	 */
	final Context context;
	/**
	 * LayoutInflater used to instantiate all the view items.
	 */
	private final LayoutInflater inflater;
	/**
	 * Resource id of the layout that represents each item.
	 */
	private final int itemLayout;
	/**
	 * Names of files to be displayed in the listView.
	 */
	private final List<String> files;

	/**
	 * Simple constructor.
	 * 
	 * @param activity
	 *            the file browser activity owning this adapter.
	 * @param context
	 *            context of the adapter.
	 * @param itemLayout
	 *            Resource id of the layout that represents each item.
	 * @param files
	 *            list containing all the file names to be displayed.
	 */
	public FileBrowserAdapter(FileBrowserActivity activity, Context context,
			int itemLayout, List<String> files) {
		super(context, itemLayout, files);
		this.activity = activity;
		this.context = context;
		this.itemLayout = itemLayout;
		this.files = files;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(itemLayout, null);
		}
		if (files.get(position) != null) {
			TextView file = (TextView) convertView
					.findViewById(R.id.file_browser_item_file_name);
			file.setText(DateConverter.truncate(
					files.get(position),
					40));
			file.setTypeface(FontManager.getInstance(context).getNormalFont());
			file.setTextColor(activity.getResources()
					.getColor(R.color.theme_white));
		}
		return convertView;
	}
}
