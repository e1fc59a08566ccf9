package com.melsatra.inskmp.business.editor.recordsection

/**
 * The edit state of a record section, handed to [RecordSectionEditor.onRecordSectionEditStateUpdated]
 * and [RecordSectionEditor.resetRecordSectionEditData]; this editor keeps none of it.
 */
class RecordSectionEditState
