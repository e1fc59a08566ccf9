/*
 * Holds one player row; Adapter converts its typed columns to their stored values.
 */
package com.melsatra.inskmp.editor

import app.cash.sqldelight.ColumnAdapter

public data class Player(
  public val id: Long,
  public val first_name: String,
  public val last_name: String,
  public val number: Int,
  public val team: Long?,
  public val age: Int,
  public val weight: Float,
) {
  /**
   * Maps number and age to Long and weight to Double, both when binding and when reading.
   */
  public class Adapter(
    public val numberAdapter: ColumnAdapter<Int, Long>,
    public val ageAdapter: ColumnAdapter<Int, Long>,
    public val weightAdapter: ColumnAdapter<Float, Double>,
  )
}
