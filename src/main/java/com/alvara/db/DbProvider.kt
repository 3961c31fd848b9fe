/*
 * Keeps favourite mod ids in one SQLite table in mods.db. insert and delete add or remove a single
 * id, and favIds reads them all back as a set, which MainViewModel uses to mark the fetched list.
 */
package com.alvara.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alvara.model.Mod

/** The favourite mods, by id. */
class DbProvider(context: Context) : SQLiteOpenHelper(context.applicationContext, "mods.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // id is the primary key, so each favourite appears once.
        db.execSQL("CREATE TABLE fav (id TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun insert(mod: Mod) {
        // CONFLICT_REPLACE means that starring a mod already stored replaces its row instead of
        // failing.
        writableDatabase.insertWithOnConflict(
            "fav", null, ContentValues().apply { put("id", mod.id) }, SQLiteDatabase.CONFLICT_REPLACE,
        )
    }

    fun delete(mod: Mod) {
        // Deleting an id that is not stored affects no rows and raises no error.
        writableDatabase.delete("fav", "id = ?", arrayOf(mod.id))
    }

    /**
     * Mod ids are non-null, so the first null from the generator can only mean moveToNext ran out;
     * use closes the cursor afterwards.
     */
    fun favIds(): Set<String> =
        readableDatabase.query("fav", arrayOf("id"), null, null, null, null, null).use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toSet()
        }
}
