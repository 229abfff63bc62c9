/*
 * Value holder for an operator's email, name and auth token; the token may be omitted and then
 * defaults to empty.
 */
package com.telvonex.aicamera

data class OperatorSession(
    val email: String,
    val name: String,
    val authToken: String = ""
)
