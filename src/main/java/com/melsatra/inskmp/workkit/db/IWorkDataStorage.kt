/*
 * Contract for per-work metadata storage: look up by work or by location, usage and name key, save
 * with optional extra bytes, delete, and list a folder through a string predicate.
 */
package com.melsatra.inskmp.workkit.db

import com.melsatra.inskmp.editsdk.work.v2.IWorkV2
import com.melsatra.inskmp.editsdk.work.v2.WorkMetaData

interface IWorkDataStorage {

    fun queryWorkMetaData(work: IWorkV2): WorkMetaData?

    fun queryWorkMetaDataByKey(location: String, usage: String, workName: String): WorkMetaData? = null

    fun saveWorkMetaData(work: IWorkV2, data: WorkMetaData, extraData: ByteArray?)

    fun deleteWorkMetaData(work: IWorkV2)

    fun listWorkMetaDataForFolder(folderPath: String, fileFilter: (String) -> Boolean): List<WorkMetaData>
}
