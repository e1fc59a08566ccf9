package com.melsatra.inskmp.editor

/**
 * id_ is team.id, renamed because player.id already takes the name id.
 */
public data class SelectAll(
  public val id: Long,
  public val first_name: String,
  public val last_name: String,
  public val number: Int,
  public val team: Long?,
  public val age: Int,
  public val weight: Float,
  public val id_: Long,
  public val name: String,
  public val coach: String,
  public val captain: Long?,
  public val won_cup: Boolean,
)
