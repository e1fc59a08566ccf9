/*
 * Gives transactions over the driver through TransacterImpl and declares no queries of its own.
 */
package com.melsatra.inskmp.editor

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class TeamQueries(
  driver: SqlDriver,
) : TransacterImpl(driver)
