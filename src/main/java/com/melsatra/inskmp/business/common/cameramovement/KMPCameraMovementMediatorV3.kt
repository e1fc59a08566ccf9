/*
 * Holds a dependency and a view model that are handed in through init, which must run before
 * either field is read.
 */
package com.melsatra.inskmp.business.common.cameramovement

class KMPCameraMovementMediatorV3 {
    private lateinit var dependency: IKMPCameraMovementMediatorDependencyV3
    private lateinit var viewModel: IKMPCameraMovementViewModel

    /**
     * Both fields are lateinit, so reading them before this call throws; calling it again replaces
     * both.
     */
    fun init(
        dependency: IKMPCameraMovementMediatorDependencyV3,
        viewModel: IKMPCameraMovementViewModel,
    ) {
        this.dependency = dependency
        this.viewModel = viewModel
    }

}
