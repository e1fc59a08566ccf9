package com.melsatra.inskmp.network.config

/**
 * Service type enum
 * Defines different service types
 */
enum class ServiceType {
    /**
     * Cloud basic services
     */
    CLOUD_BASE,
    
    /**
     * Cloud benefit services
     */
    CLOUD_BENEFIT,
    
    /**
     * Cloud storage services
     */
    CLOUD_STORAGE,
    
    /**
     * Open API services
     */
    OPEN_API
}
