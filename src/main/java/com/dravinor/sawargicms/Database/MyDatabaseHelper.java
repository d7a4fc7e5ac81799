/*
 * Stores bookmarked entries in a local SQLite table named favorite, with five text columns: id,
 * title, episode, image path and link. tambahFavourite inserts one row, readAllDataFavorite
 * returns a cursor over every row, and deleteOneRowFavorite removes rows by link. The insert and
 * delete methods report their outcome with a Toast on the stored context. The table declares no
 * key, so the same entry can be stored more than once.
 */
package com.dravinor.sawargicms.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import androidx.annotation.Nullable;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "anime_lover.db";
    /**
     * Raising this number runs onUpgrade, which drops the table and discards every saved favorite.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_FAVORITE = "favorite";
    private static final String COLUMN_ID_FAVORITE = "id_favorite";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_EPS = "eps";
    private static final String COLUMN_GAMBAR = "gambar";
    private static final String COLUMN_LINK = "link";

    /**
     * Used for the Toast messages; the same context is also passed to SQLiteOpenHelper.
     */
    private final Context context;

    public MyDatabaseHelper(@Nullable Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns are created in this order, which fixes the cursor indices readers use: 0 id, 1
        // title, 2 eps, 3 gambar, 4 link.
        String queryFavorite =
                "CREATE TABLE " + TABLE_FAVORITE +
                        " (" + COLUMN_ID_FAVORITE + " TEXT, " +
                        COLUMN_TITLE + " TEXT, " +
                        COLUMN_EPS + " TEXT, " +
                        COLUMN_GAMBAR + " TEXT, " +
                        COLUMN_LINK + " TEXT); ";

        db.execSQL(queryFavorite);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Existing rows are not migrated, so any version change empties the favorites.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITE);
        onCreate(db);
    }

    public void tambahFavourite(String id_favorite, String title, String eps, String gambar, String link) {
        // On first use, getWritableDatabase creates the file and runs onCreate.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ID_FAVORITE, id_favorite);
        cv.put(COLUMN_TITLE, title);
        cv.put(COLUMN_EPS, eps);
        cv.put(COLUMN_GAMBAR, gambar);
        cv.put(COLUMN_LINK, link);

        // insert returns the new row id, or -1 when the insert fails.
        long result = db.insert(TABLE_FAVORITE, null, cv);
        if (result == -1) {
            Toast.makeText(context, "Failed to Save", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Successfully to Save", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns every column in table order; the caller owns the cursor and must close it.
     */
    public Cursor readAllDataFavorite() {
        String query = "SELECT * FROM " + TABLE_FAVORITE;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        if (db != null) {
            cursor = db.rawQuery(query, null);
        }
        return cursor;
    }


    public void deleteOneRowFavorite(String link) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on link, so every row with that link is removed. delete returns the number of
        // rows removed; when nothing matches, that number is 0 and the success branch runs.
        long result = db.delete(TABLE_FAVORITE, "link = ?", new String[]{link});
        if (result == -1) {
            Toast.makeText(context, "Failed to Delete.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "Successfully Deleted.", Toast.LENGTH_SHORT).show();
        }
    }

}
