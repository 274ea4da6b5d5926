/*
 * Reuses FavoriteActivity with the flag cleared before onCreate, so it lists all rows.
 */
package dev.cyvinia.nstatusrus;

/**
 * The launcher: lists every status; tapping one opens ViewActivity at it.
 */
public class MainActivity extends FavoriteActivity
{
	public MainActivity()
	{
		favorites = false;
	}
}
