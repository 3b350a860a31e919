package com.valtator.openrtb.request

import kotlinx.serialization.Serializable

/**
 * A unit of information from a data provider; all fields default to null.
 */
@Serializable
public class Segment(
    //id of the segment
    @JvmField public var id: String? = null,
    //name of the segment
    @JvmField public var name: String? = null,
    //value of the segment
    @JvmField public var value: String? = null,
)
