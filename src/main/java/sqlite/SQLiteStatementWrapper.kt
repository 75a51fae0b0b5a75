/*
 * Adds statement execution to the program wrapper, forwarding execute, insert, update/delete and
 * single-value queries straight to the platform SQLiteStatement.
 */
package sqlite

import android.database.sqlite.SQLiteStatement

import androidx.sqlite.db.SupportSQLiteStatement

/**
 * The same statement is passed up to the parent, so binds and executes act on one object.
 */
class SQLiteStatementWrapper(
    override val delegate: SQLiteStatement
) : SQLiteProgramWrapper(delegate), SupportSQLiteStatement {

    override fun execute() {
        delegate.execute()
    }

    override fun executeInsert(): Long {
        return delegate.executeInsert()
    }

    override fun executeUpdateDelete(): Int {
        return delegate.executeUpdateDelete()
    }

    override fun simpleQueryForLong(): Long {
        return delegate.simpleQueryForLong()
    }

    override fun simpleQueryForString(): String? {
        // Nullable because the platform returns null when the first column of the first row is
        // NULL.
        return delegate.simpleQueryForString()
    }
}
