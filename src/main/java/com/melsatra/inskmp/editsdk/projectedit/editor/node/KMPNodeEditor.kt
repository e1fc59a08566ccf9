/*
 * Inserts, copies and removes clip nodes in the dependency's clip metadata list, and pairs each
 * insert or removal with a cut-scene change. Each edit copies the current list into a mutable one,
 * changes it and writes it back through the dependency's setter. An added node appends a NONE cut
 * scene at the tail; a removed node drops the tail cut scene, whatever the node's index.
 */
package com.melsatra.inskmp.editsdk.projectedit.editor.node

import com.melsatra.inskmp.editsdk.base.editor.BaseDefaultConfigProjectEditor
import com.melsatra.inskmp.editsdk.clipedit.IClipEditMetaData
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LocalLottieCutScene
import com.melsatra.inskmp.editsdk.projectedit.base.cutscene.LottieCutScene
import com.melsatra.inskmp.foundation.log.LogUtil

class KMPNodeEditor : BaseDefaultConfigProjectEditor<INodeEditDependencyV2>(), IKMPNodeEditor {

    override fun addNode(index: Int, node: IClipEditMetaData) {
        val dependency = dependency ?: return

        // No bounds check here, so an index outside 0..size makes add throw
        // IndexOutOfBoundsException.
        val clipEditModules = dependency.editMetaDataListValue.toMutableList()
        clipEditModules.add(index, node)
        dependency.setEditMetaDataListValue(clipEditModules)

        addCutScene()
    }

    override fun copyNode(index: Int): IClipEditMetaData? {
        val dependency = dependency ?: return null

        val clip = dependency.createCopyClipEditModule(index)
        if (clip == null) {
            LogUtil.i("PlayerV2EditModule", "copyNode playerClipEditBean is null, index = $index")
            return null
        }
        // A copied module that is not an IClipEditMetaData throws ClassCastException here.
        return (clip as IClipEditMetaData)
    }

    override fun removeNode(index: Int) {
        val dependency = dependency ?: return

        val clipEditModules = dependency.editMetaDataListValue.toMutableList()
        // An out-of-range index changes nothing: with 3 nodes, removeNode(5) leaves both nodes and
        // cut scenes untouched.
        if (index in 0 until clipEditModules.size) {
            clipEditModules.removeAt(index)
            dependency.setEditMetaDataListValue(clipEditModules)

            deleteCutScene()
        }
    }

    private fun addCutScene() {
        val dependency = dependency ?: return

        val cutSceneList = dependency.cutSceneListValue.toMutableList()
        cutSceneList.add(LocalLottieCutScene(LottieCutScene.Type.NONE))
        dependency.cutSceneListValue = cutSceneList
    }

    private fun deleteCutScene() {
        val dependency = dependency ?: return

        val cutSceneList = dependency.cutSceneListValue.toMutableList()
        cutSceneList.removeLastOrNull()
        dependency.cutSceneListValue = cutSceneList
    }
}
