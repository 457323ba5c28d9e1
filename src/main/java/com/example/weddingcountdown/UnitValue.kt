/*
 * Pairs a countdown amount with the unit key that pluralUnit turns into a label.
 */
package com.example.weddingcountdown

data class UnitValue(val value: Int, val unit: String)
