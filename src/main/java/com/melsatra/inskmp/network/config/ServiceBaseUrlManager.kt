package com.melsatra.inskmp.network.config

/**
 * Service base URL manager
 */
object ServiceBaseUrlManager {

    /**
     * Null until a provider is set, and getBaseUrl returns null meanwhile.
     */
    private var serviceBaseUrlProvider: IServiceBaseUrlProvider? = null

    /**
     * Set service base URL provider
     */
    fun setServiceBaseUrlProvider(provider: IServiceBaseUrlProvider) {
        // A later call replaces the previous provider.
        serviceBaseUrlProvider = provider
    }

    /**
     * Get base URL for the specified service type
     */
    fun getBaseUrl(serviceType: ServiceType): String? {
        return serviceBaseUrlProvider?.getBaseUrl(serviceType)
    }
}
