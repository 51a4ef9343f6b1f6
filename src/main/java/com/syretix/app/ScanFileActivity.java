/*
 * Shows, in a grid, the sorted names of the files in a per-variant subfolder of the public
 * Downloads folder. The layout and the grid id are resolved by name through the Application.
 */
package com.syretix.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the files that snapshot downloads saved, in Downloads/<variant>.
 */
public class ScanFileActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ISecApplication app = (ISecApplication) getApplicationContext();
		setContentView(app.getResId("activity_scan_file", "layout"));
		GridView grid = findViewById(app.getResId("gridview", "id"));

		// The folder name is the package name with this prefix removed: com.syretix.app.eachs.x
		// gives x, and a package without the prefix is used whole.
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				getPackageName().replace("com.syretix.app.eachs.", ""));
		List<String> names = new ArrayList<String>();
		// list() gives null when the folder is missing or can't be read, and the grid is then
		// empty.
		String[] files = dir.list();
		if (files != null)
		{
			Arrays.sort(files);
			names.addAll(Arrays.asList(files));
		}
		grid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}
}
