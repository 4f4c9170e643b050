/*
 * Names the stages of SDK init; tests set them directly.
 */
package com.td.core.constants

enum class InitState {
    PENDING, PROGRESS, SUCCESS
}
