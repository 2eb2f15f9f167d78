/*
 * Immutable data holder of integer and string fields; the nullable fields default to null and may
 * be omitted, while every other field must be supplied at construction.
 */
package com.prisanex.xeffect.api.store.enity

data class Phead(
    val pversion: Int,
    val aid: String,
    val gadid: String,
    val goid: String,
    val uid: String? = null,
    val cid: Int,
    val pname: String,
    val cversion: Int,
    val cversionname: String,
    val channel: Int,
    val local: String,
    val lang: String,
    val accountId: Long? = null,
    val entranceId: Int,
    val official: Int,
    val hasmarket: Int,
    val net: String? = null,
    val emails: String? = null,
    val userSource: String? = null,
    val needAvoid: Int? = null
)
