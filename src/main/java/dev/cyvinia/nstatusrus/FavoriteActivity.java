/*
 * Lists statuses from the data table and opens ViewActivity at the tapped one. onCreate queries
 * either favorites or all rows, depending on the favorites flag. It keeps each row's _id beside
 * its text, so a tap can pass the row's id rather than its list position.
 */
package dev.cyvinia.nstatusrus;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the favorite statuses; MainActivity lists all of them through the same code.
 */
public class FavoriteActivity extends ListActivity
{
	/**
	 * The flag is read in onCreate, so a subclass must set it in its constructor, before onCreate
	 * runs.
	 */
	protected boolean favorites = true;
	/**
	 * ids.get(i) is the _id of the row shown at list position i. Both lists are filled in the same
	 * loop, which keeps them aligned.
	 */
	private ArrayList<Integer> ids = new ArrayList<Integer>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DatabaseHelper myDbHelper = new DatabaseHelper(this);
		myDbHelper.initializeDataBase();
		// With favorites on, the bound value is 1 and only marked rows pass; with it off, the
		// value is 0 and rows flagged 0 or 1 both pass, so every status is listed.
		Cursor cursor = myDbHelper.getReadableDatabase().rawQuery("SELECT _id, data FROM data WHERE favorite >= ?", new String[] {favorites ? "1" : "0"});
		ArrayList<String> texts = new ArrayList<String>();
		while (cursor.moveToNext())
		{
			ids.add(cursor.getInt(0));
			// Quotes are stored escaped as \" in the data and are unescaped only for display.
			texts.add(cursor.getString(1).replace("\\\"", "\""));
		}
		cursor.close();
		myDbHelper.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		Intent view = new Intent(this, ViewActivity.class);
		// Only the favorites list sends this extra; the launcher's intents never carry it.
		if (favorites)
			view.putExtra("favorite", true);
		view.putExtra("id", ids.get(position));
		startActivity(view);
	}
}
