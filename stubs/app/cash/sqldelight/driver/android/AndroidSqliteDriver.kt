// Stand-in for SQLDelight's Android driver (app.cash.sqldelight:android-driver), which is published
// only as an Android AAR: the database file lives at the context's database path and is run by
// SQLDelight's JDBC SQLite driver; the schema is created on first open and migrated by version.
package app.cash.sqldelight.driver.android

import android.content.Context
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.util.Properties

class AndroidSqliteDriver(
    schema: SqlSchema<QueryResult.Value<Unit>>,
    context: Context,
    name: String?,
) : SqlDriver by JdbcSqliteDriver(
    if (name == null) JdbcSqliteDriver.IN_MEMORY
    else "jdbc:sqlite:" + context.getDatabasePath(name).also { it.parentFile?.mkdirs() }.absolutePath,
    Properties(),
    schema,
)
