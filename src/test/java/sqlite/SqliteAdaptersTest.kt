/*
 * Robolectric tests for two SQLite adapters: FrameworkOpenHelperFactory, which builds a
 * SupportSQLiteOpenHelper from a Configuration, and SQLiteStatementWrapper, which wraps a compiled
 * framework statement. The first test opens the same file twice and checks that the creation
 * callback runs once and that data survives; it also checks where a no-backup database is stored.
 * The second binds each value type, runs an insert and an update, and reads every row back as one
 * string.
 */
package sqlite

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SqliteAdaptersTest {

    @Test
    fun factoryHelperCreatesDatabaseOnceAndReopensIt() {
        val ctx = RuntimeEnvironment.getApplication()
        var created = 0
        // Schema version 1; created counts onCreate calls across every helper built from this
        // callback.
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                created++
                db.execSQL("CREATE TABLE t (v TEXT)")
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        // Each call builds a new helper over the same callback; noBackup moves the file into the
        // no-backup files directory instead of the usual database path.
        fun open(name: String, noBackup: Boolean = false) = FrameworkOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(ctx).name(name).callback(callback)
                .noBackupDirectory(noBackup).build())
        open("t.db").apply {
            writableDatabase.execSQL("INSERT INTO t VALUES (?)", arrayOf("kept"))
            close()
        }
        val again = open("t.db")
        again.readableDatabase.query("SELECT v FROM t").use {
            assertTrue(it.moveToFirst())
            assertEquals("kept", it.getString(0))
        }
        again.close()
        assertEquals(1, created)
        assertTrue(ctx.getDatabasePath("t.db").exists())
        // Reading writableDatabase opens the database so that its file exists for the check below.
        open("n.db", true).apply { writableDatabase; close() }
        assertTrue(File(ctx.noBackupFilesDir, "n.db").exists())
    }

    @Test
    fun statementWrapperInsertsAndUpdatesThroughBoundValues() {
        // A null path gives an in-memory database, so nothing is written to disk.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY, n TEXT, q INTEGER, r REAL, b BLOB)")
        val insert = SQLiteStatementWrapper(db.compileStatement("INSERT INTO t (n, q, r, b) VALUES (?, ?, ?, ?)"))
        insert.bindString(1, "a")
        insert.bindLong(2, 3)
        insert.bindDouble(3, 1.5)
        insert.bindBlob(4, byteArrayOf(7))
        // executeInsert returns the new rowid, and an empty table's INTEGER PRIMARY KEY starts at
        // 1.
        assertEquals(1L, insert.executeInsert())
        // After clearBindings every parameter is NULL, so row 2 has only n set to b.
        insert.clearBindings()
        insert.bindString(1, "b")
        assertEquals(2L, insert.executeInsert())
        insert.close()
        // Once closed, the wrapper's statement cannot run again and throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { insert.executeInsert() }
        val update = SQLiteStatementWrapper(db.compileStatement("UPDATE t SET q = ?, r = ? WHERE n = ?"))
        update.bindLong(1, 9)
        update.bindNull(2)
        update.bindString(3, "a")
        // Returns the number of changed rows; only the row with n = a matches.
        assertEquals(1, update.executeUpdateDelete())
        val rows = SQLiteStatementWrapper(db.compileStatement(
            "SELECT group_concat(n || ifnull(q, '-') || ifnull(r, '-') || ifnull(hex(b), '-'), ' ') FROM t"))
        // Row a gives a, 9, a dash for the nulled r, then 07 from hex(b). Row b gives b and two
        // dashes, because hex(NULL) yields an empty string, not NULL.
        assertEquals("a9-07 b--", rows.simpleQueryForString())
        db.close()
    }
}
