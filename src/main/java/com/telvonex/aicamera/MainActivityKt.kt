/*
 * Declares top-level compile-time constants: two boolean gate flags set to true and an integer
 * limit of 120,000.
 */
package com.telvonex.aicamera

const val LOGIN_GATE_ENABLED = true

const val SUBSCRIPTION_GATE_ENABLED = true

const val MAX_PLAN_ATTACHMENT_CHARS = 120_000
