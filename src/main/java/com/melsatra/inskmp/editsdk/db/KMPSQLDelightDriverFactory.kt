/*
 * Creates the Android SQLite driver for the editor database, opening the file named by
 * EDITOR_DB_NAME through the given Context with EditorDB.Schema.
 */
package com.melsatra.inskmp.editsdk.db

import android.content.Context
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.android.AndroidSqliteDriver
import com.melsatra.inskmp.editor.EditorDB

class KMPSQLDelightDriverFactory(
    private val context: Context
) {
    private companion object {
        const val EDITOR_DB_NAME = "editor.db"
    }

    /**
     * Each call returns a new driver.
     */
    fun createEditorDriver(): SqlDriver {
        return AndroidSqliteDriver(
            EditorDB.Schema,
            context,
            EDITOR_DB_NAME
        )
    }

}
