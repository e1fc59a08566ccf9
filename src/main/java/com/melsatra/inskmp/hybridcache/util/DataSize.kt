package com.melsatra.inskmp.hybridcache.util

/** Inline value class for compact byte-size representation and conversion. */
@JvmInline
public value class DataSize(public val bytes: Long) : Comparable<DataSize> {
    /** Size in kilobytes (truncated integer division). */
    public val inKb: Long get() = bytes / 1024

    /** Size in megabytes (truncated integer division). */
    public val inMb: Long get() = bytes / (1024 * 1024)

    override fun compareTo(other: DataSize): Int = bytes.compareTo(other.bytes)

    override fun toString(): String = when {
        // Truncates: 1536 bytes prints "1KB", 1.5 MiB prints "1MB".
        bytes >= 1024 * 1024 -> "${inMb}MB"
        bytes >= 1024 -> "${inKb}KB"
        else -> "${bytes}B"
    }

    /**
     * Truncates toward zero: 1000 bytes times 0.3333 gives 333 bytes.
     */
    public operator fun times(factor: Double): DataSize = DataSize((bytes * factor).toLong())

    public companion object {
        public fun bytes(n: Long): DataSize = DataSize(n)
        public fun kb(n: Long): DataSize = DataSize(n * 1024)
        public fun mb(n: Long): DataSize = DataSize(n * 1024 * 1024)
        // Exact only for n up to 8_589_934_591; larger n wraps around Long without error.
        public fun gb(n: Long): DataSize = DataSize(n * 1024 * 1024 * 1024)
    }
}
