/*
 * Empty marker type that every ad's event listener extends.
 */
package com.td.core.base.ad

interface BaseAdEventListener
