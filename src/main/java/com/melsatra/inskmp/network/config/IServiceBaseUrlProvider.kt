package com.melsatra.inskmp.network.config

/**
 * Service base URL provider interface
 * Developers implement this interface to provide base URLs for different services
 */
interface IServiceBaseUrlProvider {
    /**
     * Get the base URL for the specified service type
     *
     * @param serviceType The service type
     * @return The base URL for the service
     */
    fun getBaseUrl(serviceType: ServiceType): String
}
