/*
 * Runs the player SQL statements: two read queries over player joined to team, and an insert that
 * finds the team by its name. The reads return Query objects that watch both tables. The insert
 * notifies only player listeners after it executes, which still reruns both reads because each of
 * them watches player. The Player.Adapter given at construction converts number, age and weight
 * between Kotlin types and stored Long or Double values, in both directions.
 */
package com.melsatra.inskmp.editor

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PlayerQueries(
  driver: SqlDriver,
  private val playerAdapter: Player.Adapter,
) : TransacterImpl(driver) {
  /**
   * The inner join drops players whose team is null or matches no team; cursor indices 0 to 11
   * must follow the SELECT column order.
   */
  public fun <T : Any> selectAll(mapper: (
    id: Long,
    first_name: String,
    last_name: String,
    number: Int,
    team: Long?,
    age: Int,
    weight: Float,
    id_: Long,
    name: String,
    coach: String,
    captain: Long?,
    won_cup: Boolean,
  ) -> T): Query<T> = Query(-853633246, arrayOf("player", "team"), driver, "Player.sq",
      "selectAll", """
  |SELECT player.id, player.first_name, player.last_name, player.number, player.team, player.age, player.weight, team.id, team.name, team.coach, team.captain, team.won_cup
  |FROM player
  |JOIN team ON player.team = team.id
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      playerAdapter.numberAdapter.decode(cursor.getLong(3)!!),
      cursor.getLong(4),
      playerAdapter.ageAdapter.decode(cursor.getLong(5)!!),
      playerAdapter.weightAdapter.decode(cursor.getDouble(6)!!),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10),
      cursor.getBoolean(11)!!
    )
  }

  public fun selectAll(): Query<SelectAll> = selectAll { id, first_name, last_name, number, team,
      age, weight, id_, name, coach, captain, won_cup ->
    SelectAll(
      id,
      first_name,
      last_name,
      number,
      team,
      age,
      weight,
      id_,
      name,
      coach,
      captain,
      won_cup
    )
  }

  /**
   * Returns raw strings; number is cast to text in SQL, so no adapter is applied here.
   */
  public fun <T : Any> forTeam(team_id: Long, mapper: (
    first_name: String,
    last_name: String,
    number: String,
    teamName: String,
  ) -> T): Query<T> = ForTeamQuery(team_id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun forTeam(team_id: Long): Query<ForTeam> = forTeam(team_id) { first_name, last_name,
      number, teamName ->
    ForTeam(
      first_name,
      last_name,
      number,
      teamName
    )
  }

  public fun insertPlayer(
    first_name: String,
    last_name: String,
    number: Int,
    name: String,
    age: Int,
    weight: Float,
  ): QueryResult<Long> {
    // If no team has the given name, the subquery yields NULL and the player is stored without a
    // team.
    val result = driver.execute(-944206403, """
        |INSERT INTO player (first_name, last_name, number, team, age, weight)
        |VALUES (?, ?, ?, (SELECT id FROM team WHERE name = ?), ?, ?)
        """.trimMargin(), 6) {
          // Bind indices are zero-based and must follow the placeholder order; the count of 6
          // matches them.
          bindString(0, first_name)
          bindString(1, last_name)
          bindLong(2, playerAdapter.numberAdapter.encode(number))
          bindString(3, name)
          bindLong(4, playerAdapter.ageAdapter.encode(age))
          bindDouble(5, playerAdapter.weightAdapter.encode(weight))
        }
    // Runs after the insert so that listeners rerun against the new row.
    notifyQueries(-944206403) { emit -> emit("player") }
    return result
  }

  private inner class ForTeamQuery<out T : Any>(
    public val team_id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on both tables reruns this query when either a player or a team changes.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("team", "player", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("team", "player", listener = listener)
    }

    // A team_id of -1 matches the players of every team.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(314889763, """
    |SELECT first_name, last_name, CAST (number AS TEXT), team.name AS teamName
    |FROM player
    |JOIN team ON player.team = team.id
    |WHERE team.id = ? OR ? = -1
    """.trimMargin(), mapper, 2) {
      // The same id is bound twice because the WHERE clause uses two placeholders.
      bindLong(0, team_id)
      bindLong(1, team_id)
    }

    override fun toString(): String = "Player.sq:forTeam"
  }
}
