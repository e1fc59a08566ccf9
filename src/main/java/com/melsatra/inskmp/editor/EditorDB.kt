/*
 * Exposes the player and team query objects over one transacter; instances come from invoke, which
 * needs a driver and the player column adapters.
 */
package com.melsatra.inskmp.editor

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.melsatra.inskmp.editor.editsdk.getSchema
import com.melsatra.inskmp.editor.editsdk.newInstance

interface EditorDB : Transacter {
  val playerQueries: PlayerQueries

  val teamQueries: TeamQueries

  companion object {
    public val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = EditorDB::class.getSchema()

    /**
     * Schema and invoke both delegate to editsdk helpers and pass them this interface's class.
     */
    public operator fun invoke(driver: SqlDriver, playerAdapter: Player.Adapter): EditorDB =
        EditorDB::class.newInstance(driver, playerAdapter)
  }
}
