/*
 * Describes a serializable regulations object with a COPPA byte and a nested extension of optional
 * privacy strings; every property has a default value.
 */
package com.valtator.openrtb.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public class Regs(
    @JvmField public var coppa: Byte = 0,
    @JvmField public var ext: Extension = Extension(),
) {
    /**
     * The property gpp_sids is read and written under the key gpp_sid, and every field here
     * defaults to null.
     */
    @Serializable
    public class Extension(
        @JvmField public var gdpr: Byte? = null,
        @JvmField public var us_privacy: String? = null,
        @JvmField public var gpp: String? = null,
        @SerialName("gpp_sid")
        @JvmField public var gpp_sids: String? = null,
    )
}
