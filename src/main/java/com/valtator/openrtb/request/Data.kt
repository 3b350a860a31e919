package com.valtator.openrtb.request

import kotlinx.serialization.Serializable

/**
 * All fields default to null, so an empty Data serializes with no provider or segments.
 */
@Serializable
public class Data(
    //id of the provider
    @JvmField public var id: String? = null,
    //name of the provider
    @JvmField public var name: String? = null,
    /**
     * Array of segment objects that convey specific units of information from the provider.
     */
    @JvmField public var segment: Set<Segment>? = null,
)
