/*
 * Three named cases, None, Force and CurrentNotOriginal, for callers to choose between.
 */
package com.melsatra.inskmp.business.quickedit.viewmodel

enum class SyncRecordCondition {
    None,
    Force,
    CurrentNotOriginal,
}
