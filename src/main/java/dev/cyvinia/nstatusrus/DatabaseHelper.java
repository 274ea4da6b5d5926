/*
 * Opens the app's SQLite file of statuses and fills it on first creation by running each statement
 * of the data.sql asset in order. Later opens reuse the stored file, so changes such as favorite
 * marks persist.
 */
package dev.cyvinia.nstatusrus;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.util.Scanner;

public class DatabaseHelper extends SQLiteOpenHelper
{
	private Context context;

	public DatabaseHelper(Context context)
	{
		super(context, "statuses.db", null, 1);
		this.context = context;
	}

	/**
	 * Makes the database from assets/data.sql on first use; later uses keep it as it is.
	 */
	public void initializeDataBase()
	{
		getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		try
		{
			// Statements are split at a semicolon followed by a newline, so each statement must
			// end its line with ";" and none may contain ";\n" in its text.
			Scanner script = new Scanner(context.getAssets().open("data.sql"), "UTF-8").useDelimiter(";\n");
			while (script.hasNext())
				db.execSQL(script.next());
			script.close();
		}
		catch (IOException e)
		{
			// A missing or unreadable asset stops the app rather than leaving an empty database.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
