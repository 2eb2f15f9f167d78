// Stand-in for the MSA device-identifier SDK (OAID): the identifiers a supporting device gives.
package com.bun.miitmdid.interfaces

interface IdSupplier {
    val isSupported: Boolean
    val oaid: String
}
