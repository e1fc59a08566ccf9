/*
 * Holds one process-wide EditorDB that doSetup builds from the factory's driver, so doSetup must
 * run before editorDB is read; ready reports whether it has run.
 */
package com.melsatra.inskmp.editsdk.db

import app.cash.sqldelight.adapter.primitive.FloatColumnAdapter
import app.cash.sqldelight.adapter.primitive.IntColumnAdapter
import com.melsatra.inskmp.editor.EditorDB
import com.melsatra.inskmp.editor.Player

object KMPDBManager {

    private var editorDbRef: EditorDB? = null

    /**
     * Throws NullPointerException if read before doSetup has been called.
     */
    val editorDB: EditorDB
        get() = editorDbRef!!

    fun doSetup(factory: KMPSQLDelightDriverFactory) {
        editorDbRef = EditorDB(
            factory.createEditorDriver(),
            Player.Adapter(
                IntColumnAdapter,
                IntColumnAdapter,
                FloatColumnAdapter,
            ),
        )
    }

    val ready: Boolean
        get() {
            return editorDbRef != null
        }
}
