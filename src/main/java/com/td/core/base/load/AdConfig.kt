/*
 * Empty open base type for an ad's load settings.
 */
package com.td.core.base.load

open class AdConfig
