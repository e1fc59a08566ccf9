/*
 * Builds the EditorDB implementation over one SqlDriver and defines its version-1 schema. Callers
 * reach both through extensions on KClass<EditorDB>. Each instance hands its driver to its
 * transacter and to both query objects, and playerAdapter goes only to PlayerQueries.
 */
package com.melsatra.inskmp.editor.editsdk

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import com.melsatra.inskmp.editor.EditorDB
import com.melsatra.inskmp.editor.Player
import com.melsatra.inskmp.editor.PlayerQueries
import com.melsatra.inskmp.editor.TeamQueries
import kotlin.reflect.KClass

/**
 * Returns the same Schema object on every call.
 */
internal fun KClass<EditorDB>.getSchema(): SqlSchema<QueryResult.Value<Unit>> = EditorDBImpl.Schema

internal fun KClass<EditorDB>.newInstance(driver: SqlDriver, playerAdapter: Player.Adapter): EditorDB =
    EditorDBImpl(driver, playerAdapter)

/**
 * Private, so newInstance is the only way to build one.
 */
private class EditorDBImpl(
  driver: SqlDriver,
  playerAdapter: Player.Adapter,
) : TransacterImpl(driver), EditorDB {
  override val playerQueries: PlayerQueries = PlayerQueries(driver, playerAdapter)

  override val teamQueries: TeamQueries = TeamQueries(driver)

  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    override val version: Long
      get() = 1

    // The columns are those that PlayerQueries reads and writes.
    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // The team table is created first, and player.team refers to team.id. Team names must be
      // unique, and won_cup starts at 0 unless a value is given.
      driver.execute(null, """
          |CREATE TABLE team (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  name TEXT UNIQUE NOT NULL,
          |  coach TEXT NOT NULL,
          |  captain INTEGER,
          |  won_cup INTEGER NOT NULL DEFAULT 0
          |)
          """.trimMargin(), 0)
      // In player, number, age and weight are required, while team may be null, which leaves the
      // player without a team.
      driver.execute(null, """
          |CREATE TABLE player (
          |  id INTEGER PRIMARY KEY AUTOINCREMENT,
          |  first_name TEXT NOT NULL,
          |  last_name TEXT NOT NULL,
          |  number INTEGER NOT NULL,
          |  team INTEGER,
          |  age INTEGER NOT NULL,
          |  weight REAL NOT NULL,
          |  FOREIGN KEY (team) REFERENCES team(id)
          |)
          """.trimMargin(), 0)
      return QueryResult.Unit
    }

    // Runs no statements and calls none of the callbacks, whatever the old and new versions are.
    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Unit
  }
}
