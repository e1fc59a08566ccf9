/*
 * One row of the forTeam query; number arrives as text.
 */
package com.melsatra.inskmp.editor

public data class ForTeam(
  public val first_name: String,
  public val last_name: String,
  public val number: String,
  public val teamName: String,
)
